package fr.norvodor.sdk.serial.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import fr.norvodor.sdk.serial.RunningClock;
import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.SerialStandIns;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** SerialThreadListener reading a SerialCom from SerialFactory (serial service stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SerialThreadListenerTest {
    /**
     * Built once per test instance, so each test binds and gets its own port.
     */
    private final SerialCom serial = SerialStandIns.serviceSerial(RuntimeEnvironment.getApplication());
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final RunningClock clock = new RunningClock();

    @After
    public void tearDown() throws Exception {
        clock.close();
        MultipleSerialCommunicationService.reset();
    }

    private byte[] readThrough(SerialCom port, byte[] sent) throws Exception {
        port.open("ttyScanner", 9600);
        SerialThreadListener listener = new SerialThreadListener(port, received::add);
        assertEquals(CpcResult.RESULT.OK, listener.start());
        // A second start while the loop is running returns BUSY, and stop must come before start
        // succeeds again.
        assertEquals(CpcResult.RESULT.BUSY, listener.start());
        // Stopped and started again, it reads
        listener.stop();
        assertEquals(CpcResult.RESULT.OK, listener.start());
        MultipleSerialCommunicationService.port("ttyScanner").deviceSend(sent);
        byte[] data = received.poll(3, TimeUnit.SECONDS);
        listener.stop();
        port.close();
        return data;
    }

    @Test
    public void handsReceivedDataToTheListener() throws Exception {
        // Building a listener on a port that is not yet open throws.
        assertThrows(RuntimeException.class, () -> new SerialThreadListener(serial, received::add));
        assertArrayEquals(new byte[]{0x30, 0x31, 0x0D}, readThrough(serial, new byte[]{0x30, 0x31, 0x0D}));
    }

    @Test
    public void dataCarriesOnlyTheBytesReceived() throws Exception {
        byte[] sent = {1, 2, 3, 4, 5};
        // receive is capped at 3 bytes per call while 5 are sent. The first array handed over must
        // equal the 5 bytes exactly, with no unused buffer tail.
        assertArrayEquals(sent, readThrough(SerialStandIns.shortReads(serial, 3), sent));
    }
}
