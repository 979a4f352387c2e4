package fr.bralezo.vpn

import com.wireguard.android.backend.Tunnel

class CxTunnel : Tunnel {
    override fun getName(): String = "veloravpn"
    override fun onStateChange(newState: Tunnel.State) {}
}
