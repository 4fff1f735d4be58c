/*
 * Checks DirectSerial end to end: SerialFactory hands over a DIRECT port that opens a
 * pseudo-terminal created by PtyPeer, and the test reads back through the peer both the bytes and
 * the terminal settings (speed, flow control) that the port applied. setUp must run before each
 * test because it creates the peer, the clock and the port. tearDown closes them in reverse order
 * of creation.
 */
package fr.norvodor.sdk.serial.direct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import fr.norvodor.sdk.serial.PtyPeer;
import fr.norvodor.sdk.serial.RunningClock;
import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.SerialFactory;
import fr.norvodor.sdk.serial.SerialStandIns;
import fr.norvodor.sdk.utils.core.CpcResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** DirectSerial through SerialFactory on a pseudo-terminal with the native serial library. */
@RunWith(RobolectricTestRunner.class)
public class DirectSerialTest {
    private PtyPeer peer;
    private RunningClock clock;
    private SerialCom serial;

    @Before
    public void setUp() throws Exception {
        peer = new PtyPeer();
        clock = new RunningClock();
        Application app = RuntimeEnvironment.getApplication();
        // The application runs under the system uid before the factory is asked for a DIRECT port.
        app.getApplicationInfo().uid = Process.SYSTEM_UID;
        AtomicReference<SerialCom> created = new AtomicReference<>();
        // The port is read from the reference straight after the call, with no looper idling, so a
        // DIRECT port reaches the listener before getInstance returns.
        assertTrue(SerialFactory.getInstance(app, SerialCom.Type.DIRECT, SerialStandIns.into(created)));
        serial = created.get();
        assertTrue(serial instanceof DirectSerial);
    }

    @After
    public void tearDown() throws Exception {
        serial.close();
        clock.close();
        peer.close();
    }

    @Test
    public void roundTripsBytesOnAPty() throws Exception {
        assertEquals(SerialCom.ERROR_OK, serial.open(peer.path, 115200));
        assertTrue(peer.stty().contains("speed 115200 baud"));

        // The frame holds 0x00, 0xFF, LF and CR, so the test would fail if the port stripped or
        // translated any byte on the way out.
        byte[] out = {0x02, 0x00, (byte) 0xFF, 0x0A, 0x0D, 0x03};
        assertEquals(out.length, serial.send(out, out.length));
        assertArrayEquals(out, peer.read(out.length));

        // The input holds the XON (0x11) and XOFF (0x13) codes and a byte above 0x7F; with
        // software flow control off, all five bytes must arrive unchanged.
        byte[] in = {0x11, 0x13, 0x00, 0x7F, (byte) 0x80};
        peer.send(in);
        byte[] buf = new byte[16];
        // receive waits up to 2000 ms for at most 16 bytes and returns the count it read, here 5.
        int n = serial.receive(2000, buf.length, buf);
        assertEquals(in.length, n);
        assertArrayEquals(in, Arrays.copyOf(buf, n));
    }

    @Test
    public void openReceiveAndFlowControlFollowTheirCodes() throws Exception {
        assertEquals(SerialCom.ERROR_OK, serial.open(peer.path, 115200));
        // Reopening the same path at the same rate still returns OK; a different rate returns
        // ALREADY_OPENED and leaves the tty at 115200.
        assertEquals(SerialCom.ERROR_OK, serial.open(peer.path, 115200));
        assertEquals(SerialCom.ERROR_ALREADY_OPENED, serial.open(peer.path, 9600));
        assertTrue(peer.stty().contains("speed 115200 baud"));
        // Nothing was sent, so a 50 ms receive returns the TIMEOUT code instead of a byte count.
        assertEquals(SerialCom.ERROR_TIMEOUT, serial.receive(50, 8, new byte[8]));

        serial.setHardwareFlowControl(true);
        serial.setXonXoff(true);
        String stty = peer.stty();
        assertTrue(stty.contains(" crtscts") && stty.contains(" ixon") && stty.contains(" ixoff"));
        serial.setHardwareFlowControl(false);
        serial.setXonXoff(false);
        stty = peer.stty();
        assertTrue(stty.contains("-crtscts") && stty.contains("-ixon") && stty.contains("-ixoff"));

        serial.close();
        assertFalse(serial.isOpened());
        // After close, a fresh open at 9600 succeeds and reprograms the speed.
        assertEquals(SerialCom.ERROR_OK, serial.open(peer.path, 9600));
        assertTrue(peer.stty().contains("speed 9600 baud"));
        serial.close();
        // a rate the tty has no setting for, a node that is not there
        assertEquals(SerialCom.ERROR_OPEN_IO_EXCEPTION, serial.open(peer.path, 12345));
        assertEquals(SerialCom.ERROR_OPEN_SECURITY_EXCEPTION, serial.open("/dev/no-such-tty", 9600));
        assertFalse(serial.isOpened());
    }

    @Test
    public void retCodeToResultMapsCodesAndCounts() {
        assertEquals(CpcResult.RESULT.OK, SerialCom.RetCode.retCodeToResult(SerialCom.ERROR_OK));
        // A positive value such as 12 is a byte count, so it maps to OK just like ERROR_OK. A
        // negative value with no mapping of its own, such as -8, falls back to ERROR.
        assertEquals(CpcResult.RESULT.OK, SerialCom.RetCode.retCodeToResult(12));
        assertEquals(CpcResult.RESULT.TIMEOUT, SerialCom.RetCode.retCodeToResult(SerialCom.ERROR_TIMEOUT));
        assertEquals(CpcResult.RESULT.ALREADY_OPENED, SerialCom.RetCode.retCodeToResult(SerialCom.ERROR_ALREADY_OPENED));
        assertEquals(CpcResult.RESULT.SERVICE_NOT_FOUND, SerialCom.RetCode.retCodeToResult(SerialCom.ERROR_NOT_BOUND));
        assertEquals(CpcResult.RESULT.SECURITY_ERROR, SerialCom.RetCode.retCodeToResult(SerialCom.ERROR_OPEN_SECURITY_EXCEPTION));
        assertEquals(CpcResult.RESULT.ERROR, SerialCom.RetCode.retCodeToResult(-8));
    }
}
