/*
 * Plays short sounds one at a time on a single worker thread. play queues a task that starts the
 * sound, sleeps timeout milliseconds, releases the player and then runs callback on that worker.
 * The player is released after the timeout rather than on completion, so timeout limits how long
 * each sound is heard.
 */
package fr.norvodor.sdk.utils.sound

import android.content.Context
import android.media.MediaPlayer
import fr.norvodor.sdk.cpcutils.R
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class Sound @Inject constructor(val context: Context) {

    private val workQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()
    /**
     * The unbounded queue holds later calls in order until the current sound's task ends.
     */
    private val threadPool = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue)

    fun playOk(timeout: Long = 300, callback: () -> Unit = {}) {
        play(R.raw.beep_ok, timeout, callback)
    }

    fun playError(timeout: Long = 500, callback: () -> Unit = {}) {
        play(R.raw.beep_nok, timeout, callback)
    }

    fun play(resId: Int, timeout: Long = 250, callback: () -> Unit = {}) {
        threadPool.execute {
            MediaPlayer.create(context, resId)?.let {
                it.start()
                Thread.sleep(timeout)
                it.release()
            }
            // Runs even when create returned null and nothing played.
            callback()
        }
    }
}
