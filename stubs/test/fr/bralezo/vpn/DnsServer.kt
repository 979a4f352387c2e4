// Stand-in for the VPN's DNS server: a UDP responder on 127.0.0.1:53 that answers each query
// with a header-only reply (the query's ID, QR set, RCODE 1 format error, all counts 0).
package fr.bralezo.vpn

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

class DnsServer {
    private val socket = DatagramSocket(InetSocketAddress("127.0.0.1", 53))

    init {
        Thread {
            val buf = ByteArray(512)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buf, buf.size)
                try { socket.receive(packet) } catch (e: Exception) { break }
                if (packet.length < 12) continue
                val reply = ByteArray(12)
                reply[0] = buf[0]
                reply[1] = buf[1]
                reply[2] = 0x80.toByte()
                reply[3] = 0x01
                socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
            }
        }.apply { isDaemon = true }.start()
    }

    fun stop() = socket.close()
}
