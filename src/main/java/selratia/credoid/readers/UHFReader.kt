/*
 * Runs a UHF RFID reader on Access devices and reports each inventoried tag ID to a
 * ReadingListener. The reader instance arrives asynchronously in init, and start, stop and setup
 * do nothing until then. start reconnects over the serial port, applies session and power from
 * Settings, and begins an event-driven inventory whose tags reach onRead through
 * caenRfidEventListener. stop removes that listener, aborts the inventory and disconnects.
 */
package selratia.credoid.readers

import android.content.Context
import com.valrinor.RFIDLibrary.CAENRFIDEventListener
import com.valrinor.RFIDLibrary.CAENRFIDException
import com.valrinor.RFIDLibrary.CAENRFIDLogicalSourceConstants
import com.valrinor.RFIDLibrary.CAENRFIDPort
import com.valrinor.RFIDLibrary.CAENRFIDReader
import fr.norvodor.sdk.core.Defines.SerialDefines
import fr.norvodor.sdk.power.impl.access.AccessPeripheral
import fr.norvodor.sdk.utils.core.CpcBytes
import fr.norvodor.sdk.utils.core.CpcResult.RESULT
import fr.norvodor.sdk.utils.helpers.OsHelper
import java.math.BigInteger
import selratia.credoid.ReadingListener
import timber.log.Timber

class UHFReader(context: Context, listener: ReadingListener) {
    private var ctx: Context = context
    private var readingFromLeft = false
    private var readLength: Int = 4

    // UHF reader
    private var reader: CAENRFIDReader? = null
    private val caenRfidEventListener: CAENRFIDEventListener
    private var settings: Settings? = null
    private var readingListener: ReadingListener? = null

    init {
        if (OsHelper.isAccess()) {
            AccessPeripheral.RFID_CAEN_R1270C_GPIO.on(context)
            settings = Settings(context)

            // The listener is stored only here, together with reader, so events are ignored until
            // the instance exists.
            CAENRFIDReader.getInstance(context) { instance ->
                reader = instance
                this.readingListener = listener
            }
        }
        // Built on every device so the val is always set. It makes one onRead call for each tag in
        // an event.
        caenRfidEventListener = CAENRFIDEventListener { event ->
            if (readingListener == null) return@CAENRFIDEventListener
            if (event.data.isNotEmpty()) {
                event.data.forEach { notify ->
                    readingListener!!.onRead("UHF", notify.tagID)
                }
            }
        }
    }

    /**
     * Example: with readLength 4 and readingFromLeft false, a 12-byte tag ID yields its last 4
     * bytes and bitLength 32. An array shorter than readLength is taken whole, and bitLength
     * follows its real size.
     */
    fun parseData(map: HashMap<String, Any>, bytesArray: ByteArray) {
        val tmpBytes: ByteArray
        if (readingFromLeft) {
            tmpBytes = bytesArray.take(readLength).toByteArray()
        } else {
            tmpBytes = bytesArray.takeLast(readLength).toByteArray()
        }
        val cardDataNumberHex = CpcBytes.byteArrayToString(tmpBytes).trim().replace(" ", "")

        BigInteger(cardDataNumberHex, 16).toString(10)
        map["pacs"] = tmpBytes
        map["bitLength"] = tmpBytes.size * 8
    }

    fun start() {
        if (!OsHelper.isAccess() || reader == null) return
        val t = Thread {
            // Disconnecting first closes any session left from an earlier start.
            disconnect()
            connect()
            startReading()
        }
        t.start()
    }

    fun stop() {
        if (!OsHelper.isAccess() || reader == null) return
        val t = Thread {
            stopReading()
            disconnect()
        }
        t.start()
    }

    /**
     * Calls made before the instance arrives are dropped, which leaves the defaults: the last 4
     * bytes.
     */
    fun setup(fromLeft: Boolean, length: Int) {
        if (!OsHelper.isAccess() || reader == null) return
        this.readingFromLeft = fromLeft;
        this.readLength = length;
    }

    private fun disconnect() {
        try {
            reader?.Disconnect()
        } catch (e: CAENRFIDException) {
            e.printStackTrace()
        }
    }

    private fun connect(): RESULT {
        try {
            reader?.Connect(CAENRFIDPort.CAENRFID_RS232, SerialDefines.ASK_READER_PORT)

            return init()
        } catch (e: CAENRFIDException) {
            e.printStackTrace()
        }
        return RESULT.CONNECTION_ERROR
    }

    /**
     * Session is applied before power. A failure in either returns NOT_INITIALIZED with the
     * exception as cause. settings is non-null whenever reader is, since both are set only on
     * Access devices.
     */
    private fun init(): RESULT {
        try {
            setSourceSession(settings!!.getSession())
        } catch (e: CAENRFIDException) {
            e.printStackTrace()
            return RESULT.NOT_INITIALIZED.setCause(e)
        }
        try {
            val power = settings!!.getPower()
            reader?.SetPower(power)
        } catch (e: CAENRFIDException) {
            e.printStackTrace()
            return RESULT.NOT_INITIALIZED.setCause(e)
        }
        return RESULT.OK
    }

    /**
     * Catches every exception, so calling this when no inventory is running only logs.
     */
    private fun stopReading() {
        try {
            reader?.removeCAENRFIDEventListener(caenRfidEventListener)
            reader?.InventoryAbort()
        } catch (e: Exception) {
            Timber.d("Exception stop inventory : ${e.message}")
        }
    }

    private fun startReading() {
        try {
            // Clearing first keeps the event listener from being registered twice across repeated
            // starts.
            stopReading()
            val source = reader!!.GetSource("Source_0")
            source.SetReadCycle(0)
            // Starts inventory
            reader?.addCAENRFIDEventListener(caenRfidEventListener)
            source.SetSelected_EPC_C1G2(CAENRFIDLogicalSourceConstants.EPC_C1G2_All_SELECTED)
            source.EventInventoryTag(ByteArray(0), 0, 0, 6)
        } catch (e: CAENRFIDException) {
            e.printStackTrace()
        }
    }

    private fun setSourceSession(session: String) {
        val source = reader!!.GetSource("Source_0")
        // A session string other than S0 to S3 leaves the source session unchanged.
        when (session) {
            "S0" -> source.SetSession_EPC_C1G2(CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S0)
            "S1" -> source.SetSession_EPC_C1G2(CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S1)
            "S2" -> source.SetSession_EPC_C1G2(CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S2)
            "S3" -> source.SetSession_EPC_C1G2(CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S3)
        }
    }
}
