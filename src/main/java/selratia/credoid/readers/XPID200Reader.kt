/*
 * Converts hex-text scan broadcasts into bytes for the listener, and splits such bytes into a bit
 * length and the remaining data. start registers the receiver and stop unregisters it, with
 * isScanning keeping either call from repeating.
 */
package selratia.credoid.readers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import selratia.credoid.ReadingListener

class XPID200Reader(private val context: Context,
                    private val listener: ReadingListener
) {
    private var isScanning = false

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent?) {
            if (intent?.action == "com.telaeris.keylink.action.keylink_scan_data") {
                val output = intent.getStringExtra("output")?:""
                val hexString = output.removePrefix("0x")
                // Integer division drops an odd trailing character, so "0x1A2B" yields the bytes
                // 0x1A and 0x2B. A missing or empty extra yields an empty array that is still
                // delivered.
                var bytesArray = ByteArray(hexString.length / 2)

                for (i in bytesArray.indices) {
                    val index = i * 2
                    // Any non-hex pair ends the handler without notifying the listener.
                    val value = hexString.substring(index, index + 2).toIntOrNull(16) ?: return
                    bytesArray[i] = value.toByte()
                }
                listener.onRead("XPID200", bytesArray)
            }
        }
    }

    // The first byte holds the bit length, the remaining bytes are the PACS data.
    fun parseData(map: HashMap<String, Any>, bytesArray: ByteArray) {
        if (bytesArray.isEmpty()) return
        // Masking keeps the value in 0..255, so byte 0x80 reads as 128, not -128.
        map["bitLength"] = bytesArray[0].toInt() and 0xff
        map["pacs"] = bytesArray.copyOfRange(1,bytesArray.size)
    }

    fun start() {
        if (isScanning) return

        val filter = IntentFilter("com.telaeris.keylink.action.keylink_scan_data")
        context.registerReceiver(receiver, filter)

        isScanning = true
    }

    fun stop() {
        if (!isScanning) return

        context.unregisterReceiver(receiver)

        isScanning = false
    }
}
