// Stand-in for WireGuard's backend interface (com.wireguard.android:tunnel), which the registry here doesn't serve.
package com.wireguard.android.backend

interface Tunnel {
    enum class State { DOWN, UP }

    fun getName(): String

    fun onStateChange(newState: State)
}
