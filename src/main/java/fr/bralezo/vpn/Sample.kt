package fr.bralezo.vpn

class Sample(val rx: Double, val tx: Double)
