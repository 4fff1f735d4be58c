/*
 * Runs DiscoverTagAsyncTask on a Reader whose field the test fills with putTag. The listener
 * stores the tag it is told about and counts down stopped when discovery ends. One test puts an
 * ISO B tag in the field first and checks the antenna keeps cycling with nothing reported, then
 * adds an ISO A tag and expects it reported and discovery stopped. The other checks that
 * unplugging the reader, and cancelling a task, each end discovery.
 */
package fr.norvodor.sdk.ask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** DiscoverTagAsyncTask over the ASK reader stand-in, the test putting tags in its field. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTagAsyncTaskTest {
    /**
     * Set from the task's callback and read by the test thread.
     */
    private final AtomicReference<RfidTag> found = new AtomicReference<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final DiscoverTagListener listener = new DiscoverTagListener() {
        @Override
        public void onTagDiscovered(RfidTag tag) {
            found.set(tag);
        }

        @Override
        public void onDiscoveryStopped() {
            stopped.countDown();
        }
    };
    /**
     * The first mask combines ISO A and ISO B; the second is ISO A alone.
     */
    private final Reader reader = new Reader(new SearchParameters(
            Defines.SEARCH_MASK_ISOA | Defines.SEARCH_MASK_ISOB, Defines.SEARCH_MASK_ISOA, (byte) 0, 20, 30), listener);

    @Test
    public void reportsTheFirstTagOfTheSearchedKindThenStops() throws Exception {
        new DiscoverTagAsyncTask().execute(reader);
        reader.putTag(Defines.SEARCH_MASK_ISOB, new RfidTag((byte) 0x03, new byte[]{0x0B}));
        // Waits up to 2 s (200 × 10 ms) for three antenna-off cycles, showing the search keeps
        // running while only the ISO B tag is present.
        for (int i = 0; i < 200 && reader.getAntennaOffCount() < 3; i++) Thread.sleep(10);
        assertTrue("antenna not cycled between empty searches", reader.getAntennaOffCount() >= 3);
        assertNull(found.get());

        byte[] uid = {0x04, (byte) 0xA1, 0x22, 0x33, 0x44, 0x55, 0x66};
        reader.putTag(Defines.SEARCH_MASK_ISOA, new RfidTag(Defines.ISO14443A_TYPE, uid));
        // The ISO A tag ends discovery within two seconds, and its type and UID come back
        // unchanged.
        assertTrue(stopped.await(2, TimeUnit.SECONDS));
        assertEquals(Defines.ISO14443A_TYPE, found.get().getType());
        assertArrayEquals(uid, found.get().getUid());
    }

    @Test
    public void stopsWhenTheReaderNoLongerAnswersOrOnCancel() throws Exception {
        new DiscoverTagAsyncTask().execute(reader);
        // With the reader unplugged, discovery stops without reporting a tag.
        reader.unplug();
        assertTrue(stopped.await(2, TimeUnit.SECONDS));
        assertNull(found.get());

        CountDownLatch cancelled = new CountDownLatch(1);
        // A second Reader with its own listener, so the cancel is not confused with the first
        // task's stop.
        Reader other = new Reader(reader.getParameters(), new DiscoverTagListener() {
            @Override
            public void onTagDiscovered(RfidTag tag) {
            }

            @Override
            public void onDiscoveryStopped() {
                cancelled.countDown();
            }
        });
        DiscoverTagAsyncTask task = new DiscoverTagAsyncTask();
        task.execute(other);
        // Waits for the first antenna-off cycle so the task is running before it is cancelled;
        // cancel(false) does not interrupt it, yet onDiscoveryStopped must still come.
        for (int i = 0; i < 200 && other.getAntennaOffCount() == 0; i++) Thread.sleep(10);
        task.cancel(false);
        assertTrue(cancelled.await(2, TimeUnit.SECONDS));
    }
}
