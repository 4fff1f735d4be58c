/*
 * Reads access cards on C-One devices through a serial port. The constructor powers the peripheral
 * only on such devices. The first start() powers the descriptor, obtains a serial instance, turns
 * off flow control and opens the port two seconds later at 9600 baud. An Observable then polls
 * endlessly on a new thread: each subscription reads whatever is queued, emits it and throws so
 * that retry() subscribes again. stop() only clears isScanning, so polling continues while reads
 * are dropped, and parseData turns a frame into pacs and a bit count.
 */
package selratia.credoid.readers

import android.content.Context
import android.os.Handler
import android.os.Looper
import fr.norvodor.lib.interactors.iclass.IClassFrame
import fr.norvodor.sdk.core.Defines
import fr.norvodor.sdk.power.PowerManager
import fr.norvodor.sdk.power.api.peripheral.Descriptor
import fr.norvodor.sdk.power.impl.cone.ConePeripheral
import fr.norvodor.sdk.serial.SerialCom
import fr.norvodor.sdk.serial.SerialFactory
import fr.norvodor.sdk.utils.helpers.OsHelper
import fr.norvodor.sdk.utils.io.InstanceListener
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import selratia.credoid.ReadingListener

class COneReader {
    private var ctx: Context
    private var readingListener: ReadingListener? = null

    private var serial: SerialCom? = null

    /**
     * Emits true in setPort once the serial port has been configured.
     */
    private val subject = BehaviorSubject.create<Boolean>()

    /**
     * Lets initScanning run at most once per instance; stop() never resets it.
     */
    var initCalled = false
    var isScanning = false


    /**
     * Runs on every resubscription, reading exactly queueStatus bytes when any are queued and
     * emitting them as one array.
     */
    private val observableOnSubcribe = ObservableOnSubscribe<ByteArray> {
        observableEmitter = it

        val queueStatus = serial?.queueStatus

        if (queueStatus != null && queueStatus > 0) {
            val dataRead = ByteArray(queueStatus)
            serial?.receive(100, queueStatus, dataRead)
            observableEmitter.onNext(dataRead)
        }

        // Throwing while still subscribed makes retry() poll the port again
        if (!disposable.isDisposed) {
            throw Exception()
        }

        // Reached only once the subscription has been disposed.
        observableEmitter.onComplete()
    }

    lateinit var observable: Observable<ByteArray>
    lateinit var observableEmitter: ObservableEmitter<ByteArray>

    lateinit var disposable: Disposable

    /**
     * Off a C-One device no listener is kept, so no read can reach the activity.
     */
    constructor(context: Context,listener: ReadingListener) {
        ctx = context
        if (OsHelper.isCone()) {
            readingListener = listener
            PowerManager.get().power(ctx, ConePeripheral.RFID_HID_ICLASSPROX_GPIO, true)
        }
    }

    fun parseData(map: HashMap<String, Any>, bytesArray: ByteArray) {
        val iClassFrame = IClassFrame(bytesArray, true)
        val pacs = iClassFrame.pacs
        val byteLength = iClassFrame.frame[13]
        val padBits = iClassFrame.frame[14]
        // Worked example: byteLength 5 and padBits 6 give (5 - 1) * 8 - 6 = 26 bits.
        val bits = (byteLength - 1) * 8 - padBits

        map["pacs"] = pacs
        map["bitLength"] = bits
    }

    fun start() {
        this.isScanning = true
        // isScanning is set before this guard, so a repeated start() re-enables delivery without
        // reopening the port.
        if (initCalled || !OsHelper.isCone()) {
            return
        }
        this.initCalled = true
        initScanning()
    }

    fun stop() {
        if (!OsHelper.isCone()) return
        this.isScanning = false
    }


    private fun initScanning()
    {
        val descriptor = ConePeripheral.RFID_HID_ICLASSPROX_GPIO.descriptor
        // The serial reader is set up only after power-on succeeds; power errors go to the empty
        // handler and leave the reader idle.
        descriptor.power(ctx, true).subscribe({
            initSerialReader(descriptor)
        }, { })
    }

    private fun initSerialReader(descriptor: Descriptor) {
        descriptor.power(ctx, true)
        SerialFactory.getDirectInstance(ctx, object : InstanceListener<SerialCom> {
            override fun onCreated(serialCom: SerialCom) {
                setPort(serialCom)
                val handler = Handler(Looper.getMainLooper())
                // Opens the port two seconds later on the main looper, after setPort has
                // configured it.
                handler.postDelayed({ openPort(Defines.SerialDefines.ASK_READER_PORT, 9600) }, 2000)
            }

            override fun onDisposed(serialCom: SerialCom) {}
        })
    }

    private fun setPort(serialPort: SerialCom?) {
        serial = serialPort
        serialPort?.setRts(false)
        serialPort?.setXonXoff(false)
        serialPort?.setHardwareFlowControl(false)
        subject.onNext(true)
    }

    private fun openPort(portName: String?, baudRate: Int) {
        val init = serial?.open(portName, baudRate)
        // Only an open result of 0 starts polling; any other value leaves the reader without a
        // subscription.
        if (init!! == 0) {
            observable = Observable.create(observableOnSubcribe)
            observable
                    .subscribeOn(Schedulers.newThread())
                    .retry()
                    .subscribe(object : Observer<ByteArray> {
                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                        }

                        override fun onNext(v: ByteArray) {
                            if (!isScanning) return
                            // ignore all-zero responses
                            var empty = true
                            // Stops at the first nonzero byte: [0,0,7] is delivered, [0,0,0] is
                            // dropped, and an empty array also counts as empty.
                            for (b in v) {
                                empty = empty && b.toInt() == 0
                                if (!empty) break
                            }
                            if (!empty) {
                                readingListener?.onRead("C-ONE", v)
                            }
                        }

                        // Left empty because retry() absorbs every error before it reaches this
                        // observer.
                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
        }
    }


}
