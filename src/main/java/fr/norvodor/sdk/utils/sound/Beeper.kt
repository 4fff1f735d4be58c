/*
 * Repeats a raw sound on its own looper thread until stopped. start launches that thread only
 * while running is false, and each playback completion replays the sound after waiting interval in
 * unit. stop clears running and opens the ConditionVariable, which ends any current wait early.
 */
package fr.norvodor.sdk.utils.sound

import android.content.Context
import android.media.MediaPlayer
import android.os.ConditionVariable
import android.os.Handler
import android.os.Looper
import fr.norvodor.sdk.utils.helpers.toResUri
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class Beeper @Inject constructor(
    private val context: Context,
    private val resId: Int,
    private val interval: Long = 1,
    private val unit: TimeUnit = TimeUnit.SECONDS
) {

    private val running = AtomicBoolean(false)
    private val conditionVariable: ConditionVariable = ConditionVariable()

    fun start() {
        if (running.compareAndSet(false, true)) {
            Thread {
                // If create returns null the thread ends without sound, and running stays true, so
                // later start calls do nothing until stop.
                MediaPlayer.create(context, resId)?.let {
                    // Gives this thread a message queue so the completion work can be posted to it
                    // and run by Looper.loop.
                    Looper.prepare()
                    val handler = Handler()
                    it.setOnCompletionListener {
                        handler.post {
                            if (running.get()) {
                                it.stop()
                                // reset returns the player to idle, so the data source is set and
                                // prepared again before start.
                                it.reset()
                                // If stop opened the variable during this wait, block returns at
                                // once and the sound plays one more time; the next completion then
                                // sees running false and releases the player.
                                if (!conditionVariable.block(unit.toMillis(interval))) {
                                    conditionVariable.close()
                                }
                                it.setDataSource(context, resId.toResUri(context))
                                it.prepare()
                                it.start()
                            } else {
                                it.release()
                                conditionVariable.close()
                                // Quitting lets Looper.loop return so the thread ends.
                                Looper.myLooper()?.quit()
                            }
                        }
                    }
                    it.start()
                    Looper.loop()
                }
            }.start()
        }
    }

    fun stop() {
        running.set(false)
        conditionVariable.open()
    }
}
