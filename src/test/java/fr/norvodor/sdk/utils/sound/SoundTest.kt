/*
 * Checks Sound and Beeper against Robolectric's ShadowMediaPlayer. setUp gives every media source
 * a known duration and collects the shadow of each player as it is created. From those shadows the
 * tests see which raw resource or URI each player was given and whether it ended released. The
 * tests wait either on a latch counted down by completion callbacks or in a bounded loop that
 * idles the main looper.
 */
package fr.norvodor.sdk.utils.sound

import android.os.Looper
import fr.norvodor.sdk.cpcutils.R
import fr.norvodor.sdk.utils.helpers.toResUri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The OK and error beeps played by Sound, and Beeper repeating a beep until stopped.
 */
@RunWith(RobolectricTestRunner::class)
class SoundTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The create listener appends here while the test reads the list, and the list type allows
     * both at once.
     */
    private val players = CopyOnWriteArrayList<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        // Every source reports a 150 ms duration and no preparation delay, so each beep can
        // complete.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(150, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
    }

    @Test
    fun playsTheOkThenTheErrorBeepInTurn() {
        val sound = Sound(app)
        val done = CountDownLatch(2)
        val order = CopyOnWriteArrayList<String>()

        // The ok beep, queued first, has to finish first; the order list and the two separate
        // players show that the calls play in turn.
        sound.playOk(50) { order.add("ok"); done.countDown() }
        sound.playError(50) { order.add("error"); done.countDown() }

        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("ok", "error"), order)
        // Each call created its own player, loaded from beep_ok and then beep_nok, and each player
        // ended released (END).
        assertEquals(listOf(R.raw.beep_ok, R.raw.beep_nok), players.map { it.sourceResId })
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun beeperRepeatsUntilStopped() {
        val beeper = Beeper(app, R.raw.beep_ok, 100, TimeUnit.MILLISECONDS)
        // The source a repeated beep is expected to give the player, built from the resource's URI
        // rather than its id; the loop below waits for it.
        val again = DataSource.toDataSource(app, R.raw.beep_ok.toResUri(app))

        beeper.start()
        for (i in 0 until 200) {
            // Stops once the player holds the URI source; each round advances the looper clock by
            // 50 ms, for up to 200 rounds.
            if (players.isNotEmpty() && players[0].dataSource == again) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // Repeats reuse the first player, so exactly one player was created.
        assertEquals(1, players.size)
        assertEquals(again, players[0].dataSource)

        // After stop, the player is expected to reach END, which is waited for in the same way.
        beeper.stop()
        for (i in 0 until 200) {
            if (players[0].state == ShadowMediaPlayer.State.END) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertEquals(ShadowMediaPlayer.State.END, players[0].state)
    }
}
