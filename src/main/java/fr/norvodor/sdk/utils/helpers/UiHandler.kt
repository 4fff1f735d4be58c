/*
 * Runs code on the main thread, inline when the caller is already on it and otherwise by posting
 * to a Handler bound to the main Looper. The run variants return at once. runBlocking and
 * callBlocking park the caller on a zero-permit Semaphore, and the posted block releases it in
 * finally, so the caller resumes even if the block throws.
 */
package fr.norvodor.sdk.utils.helpers

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference

/**
 * Simple ui handler with simple excecute in thread feature.
 *
 *
 * Use the method [UiHandler.run] to execute a call in UI thread.
 */
class UiHandler : Handler(Looper.getMainLooper()) {
    fun run(runnable: Runnable) {
        if (CpcApp.isUiThread()) {
            runnable.run()
        } else {
            // The runnable runs later, after messages already queued on the main looper.
            post(runnable)
        }
    }

    fun run(runnable: () -> Any?) {
        if (CpcApp.isUiThread()) {
            runnable()
        } else {
            post { runnable() }
        }
    }

    @Throws(InterruptedException::class)
    fun runBlocking(runnable: Runnable) {
        if (CpcApp.isUiThread()) {
            runnable.run()
        } else {
            val semaphore = Semaphore(0)
            post {
                try {
                    runnable.run()
                } finally {
                    semaphore.release()
                }
            }
            // Waits until the posted block has finished on the main thread.
            semaphore.acquire()
        }
    }

    @Throws(InterruptedException::class)
    fun runBlocking(runnable: () -> Any?) {
        if (CpcApp.isUiThread()) {
            runnable()
        } else {
            val semaphore = Semaphore(0)
            post {
                try {
                    runnable()
                } finally {
                    semaphore.release()
                }
            }
            semaphore.acquire()
        }
    }

    fun <T> callBlocking(callable: () -> T): T? {
        return if (CpcApp.isUiThread()) {
            callable()
        } else {
            val resultAtomicRef = AtomicReference<T>()
            val exceptionAtomicRef = AtomicReference<Throwable?>()
            val semaphore = Semaphore(0)
            post {
                try {
                    // Only Exception is captured; any other Throwable is not passed back, and the
                    // caller then gets null.
                    resultAtomicRef.set(callable())
                } catch (e: Exception) {
                    exceptionAtomicRef.set(e)
                } finally {
                    semaphore.release()
                }
            }
            semaphore.acquire()
            // Rethrows the block's exception on the calling thread; a callable that returns null
            // also yields null here.
            exceptionAtomicRef.get()?.let { throw it }
            resultAtomicRef.get()
        }
    }
}
