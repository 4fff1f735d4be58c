/*
 * Hosts the Flutter UI and bridges two method channels to native card readers and a temperature
 * driver. The readers are created in onCreate with the activity as their listener, and each
 * completed read lands in onRead, which keeps only the latest bytes and their device type.
 * Flutter's "init" configures the UHF reader and starts every reader once, and "dispose" stops
 * them. While started, onPause and onResume stop and restart the readers. The raw and parsed
 * result calls both take the pending bytes through getRawBytes, so each stored read is handed out
 * once.
 */
package selratia.credoid

import android.os.Bundle
import android.widget.Toast
import fr.norvodor.sdk.power.PowerManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import selratia.credoid.readers.COneReader
import selratia.credoid.readers.HIDReader
import selratia.credoid.readers.TemperatureDriver
import selratia.credoid.readers.UHFReader
import selratia.credoid.readers.XPID200Reader

class MainActivity : FlutterActivity(), ReadingListener {
    private var cOne: COneReader? = null
    private var hid: HIDReader? = null
    private var uhf: UHFReader? = null
    private var xpid200: XPID200Reader? = null

    private var temperatureDriver: TemperatureDriver? = null

    /**
     * Written by onRead and cleared by getRawBytes, initScanning and stopScanning; a newer read
     * overwrites one that Flutter has not fetched yet.
     */
    var scanResultBytes: ByteArray? = null
    /**
     * Chooses the parser in parseScanResults and is not cleared when the bytes are consumed.
     */
    var scanningDeviceType: String? = null
    /**
     * Makes repeated "init" or "dispose" calls no-ops and tells onPause/onResume whether readers
     * should be toggled.
     */
    private var initCompleted = false

    override fun onRead(type: String, data: ByteArray?) {
        scanningDeviceType = type
        scanResultBytes = data
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        temperatureDriver = TemperatureDriver()
        cOne = COneReader(this, this)
        uhf = UHFReader(this, this)
        hid = HIDReader(this, this)
        xpid200 = XPID200Reader(this, this)
    }

    /**
     * Consumes the pending bytes and fills a map through the reader matching scanningDeviceType.
     * It returns null when nothing is pending, when the bytes are empty (they are still consumed),
     * or when parsing throws, which also shows a toast. An unmatched type returns an empty map,
     * and "C-ONE" yields the keys "pacs" and "bitLength".
     */
    private fun parseScanResults(): HashMap<String, Any>? {
        try {
            val scanResults = getRawBytes() ?: return null
            if (scanResults.isNotEmpty()) {

                val parsed = HashMap<String, Any>()

                when {
                    scanningDeviceType == "HID" -> {
                        hid?.parseData(parsed, scanResults)
                    }
                    scanningDeviceType == "UHF" -> {
                        uhf?.parseData(parsed, scanResults)
                    }
                    scanningDeviceType == "C-ONE" -> { cOne?.parseData(parsed, scanResults)
                    }
                    scanningDeviceType == "XPID200" -> {
                        xpid200?.parseData(parsed, scanResults)
                    }
                }
                return parsed
            }

        } catch(e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext, "Card scanning error: ${e.message}", Toast.LENGTH_SHORT).show()
        }

        return null
    }

    /**
     * Start all readers
     */
    private fun startDevices() {
        cOne?.start()
        uhf?.start()
        hid?.start()
        xpid200?.start()
    }

    /**
     * Stop all readers
     */
    private fun stopDevices() {
        cOne?.stop()
        uhf?.stop()
        hid?.stop()
        xpid200?.stop()
    }

    private fun initScanning() {
        if (initCompleted) return
        startDevices()
        // Drops any read left over from before the readers were started.
        scanResultBytes = null
        initCompleted = true
    }

    /**
     * Stop scanning
     */
    private fun stopScanning() {
        if (!initCompleted) return
        stopDevices()
        scanResultBytes = null
        initCompleted = false
    }

    override fun onPause() {
        super.onPause()
        // Only the readers are stopped and initCompleted stays true, so onResume starts them
        // again.
        if (initCompleted) stopDevices()
    }

    override fun onResume() {
        super.onResume()
        if (initCompleted) startDevices()
    }

    override fun onDestroy() {
        super.onDestroy()
        PowerManager.get().unregisterAll()
        PowerManager.get().releaseResources()
    }

    /**
     * Hands out a copy of the pending bytes and clears the field, so a second call returns null
     * until the next onRead.
     */
    private fun getRawBytes(): ByteArray? {
        var res: ByteArray? = null
        if (scanResultBytes != null) {
            val arr = scanResultBytes as ByteArray
            res = arr.copyOf(arr.size)
            scanResultBytes = null
        }
        return res
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        initFlutterWrapper(flutterEngine)
    }

    private fun initFlutterWrapper(flutterEngine: FlutterEngine) {
        val self = this
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger , "flutter.native/norvodor").setMethodCallHandler { call, result ->
            when (call.method) {
                "init" -> {
                    // Both arguments are required, and readLength accepts any Dart number
                    // truncated to Int, so 12.0 becomes 12.
                    val readingFromLeft = call.argument<Boolean>("readingFromLeft")!!
                    val length = call.argument<Number>("readLength")!!.toInt()
                    // Runs even when scanning is already initialised, because initScanning then
                    // returns early but the UHF settings are still replaced.
                    uhf?.setup(readingFromLeft, length)
                    self.initScanning()
                    result.success(true)
                }
                "dispose" -> {
                    self.stopScanning()
                    result.success(true)
                }
                "getLatestRawScanResult" -> {
                    // Shares the pending bytes with getLatestParsedScanResult, so whichever call
                    // comes first gets the read.
                    result.success(self.getRawBytes())
                }
                "getLatestParsedScanResult" -> {
                    result.success(self.parseScanResults())
                }
                else -> result.notImplemented()
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger , "flutter.native/temperature").setMethodCallHandler { call, result ->
            when (call.method) {
                "isDeviceSupported" -> {
                    result.success(temperatureDriver?.isDeviceSupported())
                }
                "init" -> {
                    temperatureDriver?.init(self.applicationContext)
                    result.success(true)
                }
                "measureTemperature" -> {
                    result.success(temperatureDriver?.measureTemperature())
                }
                else -> result.notImplemented()
            }
        }
    }
}
