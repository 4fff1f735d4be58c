/*
 * Drives the two cone LEDs through ConePeripheral GPIO calls. blue, red, pink and off each set a
 * fixed on/off pair, while blink alternates the two LEDs on a timer. Every fixed-state call first
 * disposes the blink subscriptions, so the timer cannot overwrite the new state.
 */
package fr.norvodor.sdk.power.utils

import android.content.Context
import android.util.Log
import fr.norvodor.sdk.power.impl.cone.ConePeripheral
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LedCone @Inject constructor() : Led {

    @Inject
    lateinit var context: Context
    private var disposables = CompositeDisposable()

    constructor(context: Context) : this() {
        this.context = context
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it at once, so a new container is
     * made here; without this, blink after a fixed-state call would never tick.
     */
    private fun getDisposables(): CompositeDisposable {
        if (disposables.isDisposed) {
            disposables = CompositeDisposable()
        }
        return disposables
    }

    /**
     * Each call adds another 500 ms timer on a new thread, so two blink calls without a
     * fixed-state call between them run two timers.
     */
    override fun blink() {
        getDisposables().add(Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe { i: Long ->
                    Log.v("Blinker", "int $i")
                    // Even ticks light LED1 only and odd ticks light LED2 only, e.g. tick 0 gives
                    // LED1 and tick 1 gives LED2.
                    if (i % 2 == 0L) {
                        ConePeripheral.LED2_ASKEY_CONE_GPIO.off(context)
                        ConePeripheral.LED1_ASKEY_CONE_GPIO.on(context)
                    } else {
                        ConePeripheral.LED1_ASKEY_CONE_GPIO.off(context)
                        ConePeripheral.LED2_ASKEY_CONE_GPIO.on(context)
                    }
                })
    }

    override fun blue() {
        getDisposables().dispose()
        ConePeripheral.LED1_ASKEY_CONE_GPIO.on(context)
        ConePeripheral.LED2_ASKEY_CONE_GPIO.off(context)
    }

    override fun red() {
        getDisposables().dispose()
        ConePeripheral.LED1_ASKEY_CONE_GPIO.off(context)
        ConePeripheral.LED2_ASKEY_CONE_GPIO.on(context)
    }

    override fun pink() {
        getDisposables().dispose()
        ConePeripheral.LED1_ASKEY_CONE_GPIO.on(context)
        ConePeripheral.LED2_ASKEY_CONE_GPIO.on(context)
    }

    override fun off() {
        getDisposables().dispose()
        ConePeripheral.LED1_ASKEY_CONE_GPIO.off(context)
        ConePeripheral.LED2_ASKEY_CONE_GPIO.off(context)
    }
}
