/*
 * Polls an HID PC/SC reader on Access devices and reports each credential read to a
 * ReadingListener. start posts a runnable to the main looper. Each run of read connects to the
 * first listed reader and, if the ATR bytes are not all zero, sends one fixed APDU. It then
 * disconnects and reposts itself 500 ms later while isScanning is true, and stop clears that flag.
 */
package selratia.credoid.readers

import android.content.Context
import android.os.Handler
import android.os.Looper
import fr.norvodor.sdk.pcsc.ApduResponse
import fr.norvodor.sdk.power.PowerManager
import fr.norvodor.sdk.power.impl.access.AccessPeripheral
import fr.norvodor.sdk.utils.core.CpcBytes
import fr.norvodor.sdk.utils.core.CpcResult.RESULT
import fr.norvodor.sdk.utils.helpers.OsHelper
import java.math.BigInteger
import selratia.credoid.ReadingListener

class HIDReader(context: Context, listener: ReadingListener) {
    private var ctx: Context = context
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var isScanning = false

    // PCSC pacs reader
    private var reader: PcscReader? = null
    private var readingListener: ReadingListener? = null

    /**
     * On other devices reader and listener stay null, and start and stop return early there, so
     * read is never scheduled against a null reader.
     */
    init {
        if (OsHelper.isAccess()) {
            PowerManager.get().power(context, AccessPeripheral.RFID_HID_CK_MINI_USB, true)
            reader = PcscReader(context)
            readingListener = listener
        }
    }

    /**
     * Byte 2 gives the count of trailing pad bits and bytes 3 onward hold card data. Example: data
     * byte 0x0A with 2 pad bits gives hex "0A", binary "1010", padded "00001010", trimmed
     * "000010", so pacs is [0x02] and bitLength is 6.
     */
    fun parseData(map: HashMap<String, Any>, bytesArray: ByteArray) {
        val padBits = Integer.parseUnsignedInt(bytesArray[2].toString(), 16)
        val tmpBytes = bytesArray.takeLast(bytesArray.size - 3).toByteArray()
        val cardDataNumberHex = CpcBytes.byteArrayToString(tmpBytes).trim().replace(" ", "")
        var binaryString: String = BigInteger(cardDataNumberHex, 16).toString(2)
        // BigInteger drops leading zeros, so this pads back to four bits per hex digit or leading
        // zero bits would be lost from bitLength.
        for (n in 0 until cardDataNumberHex.length * 4 - binaryString.length) {
            binaryString = "0$binaryString"
        }

        // dropping the number of trailing bits given in byte 2
        binaryString = binaryString.substring(0, binaryString.length - padBits)
        // toByteArray is big-endian two's complement and prepends a 0x00 byte when the top bit is
        // set.
        map["pacs"] = BigInteger(binaryString, 2).toByteArray()
        map["bitLength"] = binaryString.length
    }

    fun start() {
        if (!OsHelper.isAccess()) return
        val t = Thread {
            isScanning = true
            // The runnable hands itself to read so read can repost the same instance, which stop
            // later cancels.
            handler.post(object : Runnable {
                override fun run() {
                    read(this)
                }
            })
        }

        t.start()
    }

    fun stop() {
        if (!OsHelper.isAccess()) return
        val t = Thread {
            isScanning = false
            handler.removeCallbacksAndMessages(null)
        }
        t.start()
    }

    internal fun read(runnable: Runnable) {
        try {
            var result: RESULT = RESULT.IGNORE
            if (reader!!.listReaders().size > 0) {
                var readerName: String = reader!!.listReaders().get(0)
                result = reader!!.connect(readerName)
            }
            if (result == RESULT.OK) {
                var atr: ByteArray = reader!!.getBytes()
                var allZero = true
                for (b in atr) {
                    if (b.toInt() != 0) {
                        allZero = false
                        break
                    }
                }
                if (!allZero) {
                    val response: ApduResponse =
                        reader!!.sendApdu("FF70076B07A005A10380010400")
                    if (response.data != null) {
                        val parsed = HashMap<String, Any>()
                        // parseData runs before onRead, so a response it cannot parse throws into
                        // the catch and is not reported.
                        parseData(parsed, response.data!!)

                        readingListener?.onRead("HID", response.data)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Disconnect has its own try so it still runs after a failed read.
        try {
            reader!!.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isScanning) {
            handler.postDelayed(runnable, 500)
        }
    }
}
