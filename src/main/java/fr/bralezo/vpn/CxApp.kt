package fr.bralezo.vpn

import android.app.Application

class CxApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Core.init(this)
    }
}
