/*
 * Runs the Reader against a module object on the far side of a serial port provided by the serial
 * communication service. setUp has the reader handed over through a callback, then starts a thread
 * that polls the port, records the last frame the reader sent and answers with the module's reply.
 * tearDown closes the reader, stops that thread, closes the clock and resets the service's ports.
 * The tests cover opening the port, module identity, card scans, block writes and reads, baud rate
 * and autonomous mode, and the failures caused by a closed port or bad arguments.
 */
package fr.norvodor.sdk.hid.iclassProx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import fr.norvodor.sdk.serial.RunningClock;
import fr.norvodor.sdk.serial.SerialStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The iCLASS SE module Reader over the serial service, the module stand-in on the line. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private static final String PORT = "ttyIclass";
    /**
     * The module's serial number, identifier and version bytes, which readsModuleAndCard expects
     * back as the hex strings "12345678", "002A" and "010203040506".
     */
    private final IClassSeModule module = new IClassSeModule(new byte[]{0x12, 0x34, 0x56, 0x78},
            new byte[]{0x00, 0x2A}, new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06});
    /**
     * Written by the line thread and read by the test thread, hence atomic.
     */
    private final AtomicReference<byte[]> lastFrame = new AtomicReference<>();
    private RunningClock clock;
    private Thread line;
    private Reader reader;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SerialStandIns.serveSerialService(app);
        AtomicReference<Reader> created = new AtomicReference<>();
        Reader.getInstance(app, SerialStandIns.into(created));
        // Idling the main looper runs the pending work that hands the reader to the callback;
        // without it, created would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        reader = created.get();
        assertNotNull(reader);
        clock = new RunningClock();
        MultipleSerialCommunicationService.Port port = MultipleSerialCommunicationService.port(PORT);
        line = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // An empty array means no bytes arrived this round, and the loop sleeps 2 ms
                // before asking again.
                byte[] sent = port.deviceReceive();
                if (sent.length > 0) {
                    lastFrame.set(sent);
                    // Each non-empty chunk is handled as one request, and the module's reply goes
                    // straight back on the port.
                    port.deviceSend(module.onBytes(sent));
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the thread, just as one seen at the loop
                    // test does.
                    return;
                }
            }
        });
        line.start();
    }

    @After
    public void tearDown() throws Exception {
        reader.close();
        line.interrupt();
        clock.close();
        // Ports are looked up statically by name, so resetting them gives the next test a fresh
        // PORT.
        MultipleSerialCommunicationService.reset();
    }

    @Test
    public void readsModuleAndCard() {
        // A null baud rate is refused with ER_FAIL and leaves the port closed, as the successful
        // open on the next line shows.
        assertEquals(ErrorCodes.ER_FAIL, reader.open(PORT, null));
        assertEquals(ErrorCodes.ER_OK, reader.open(PORT, BaudRate.B115200));
        assertEquals(115200, MultipleSerialCommunicationService.port(PORT).getBaudRate());
        // A second open of the already opened port is refused, whatever baud rate it asks for.
        assertEquals(ErrorCodes.ER_COM_PORT_ALREADY_OPENED, reader.open(PORT, BaudRate.B9600));

        assertEquals(ErrorCodes.ER_OK, reader.samCommandSuspendAutonomousMode());
        assertFalse(module.isAutonomous());
        StringBuilder id = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        assertEquals(ErrorCodes.ER_OK, reader.samCommandGetVersionInfo(id, versions));
        // The exact frame the reader put on the line for the version request, as caught by the
        // line thread.
        assertArrayEquals(new byte[]{0x00, 0x0A, (byte) 0xA0, 0x02, (byte) 0x82, 0x00, 0x51, (byte) 0xE4},
                lastFrame.get());
        assertEquals("002A", id.toString());
        assertEquals("010203040506", versions.toString());
        StringBuilder serial = new StringBuilder();
        assertEquals(ErrorCodes.ER_OK, reader.samCommandGetSerialNumber(serial));
        assertEquals("12345678", serial.toString());

        Card card = new Card();
        // No card has been placed in the module yet, so the scan reports ER_CARD_NOT_FOUND.
        assertEquals(ErrorCodes.ER_CARD_NOT_FOUND, reader.samCommandScanAndProcessMedia(card));
        // PACS bits: facility 0x12, number 0x3456, then ion + 1 = 7 bits: 0x123456 << 7
        module.putCard(FrameProtocol.PICO15693, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, Media.HF_Media,
                new byte[]{6, 0x00, 0x09, 0x1A, 0x2B, 0x00});
        assertEquals(ErrorCodes.ER_OK, reader.samCommandScanAndProcessMedia(card));
        assertEquals(Media.HF_Media, card.getMedia());
        assertEquals(0x3456, card.getCardNumber());

        assertEquals(ErrorCodes.ER_OK, reader.samCommandScanFieldForCard(
                new FrameProtocol[]{FrameProtocol.ISO14443A, FrameProtocol.PICO15693}, card));
        assertEquals(FrameProtocol.PICO15693, card.getFrameProtocol());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, card.getCardSerialNumber());
        // Restricting the scan to a protocol the card does not use finds nothing.
        assertEquals(ErrorCodes.ER_CARD_NOT_FOUND, reader.samCommandScanFieldForCard(
                new FrameProtocol[]{FrameProtocol.ISO14443B}, card));

        byte[] block = {9, 8, 7, 6, 5, 4, 3, 2};
        // Block 200 is not below 128, so unlike the low case further down it does not use the
        // one-byte address form.
        assertEquals(ErrorCodes.ER_OK, reader.samCommandCardApiPicoPassWriteBlock(200, block));
        byte[] read = new byte[8];
        assertEquals(ErrorCodes.ER_OK, reader.samCommandCardApiPicoPassReadBlock(200, read));
        assertArrayEquals(block, read);
        byte[] four = new byte[32];
        // Reading four blocks from 199 gives blocks 199 to 202 at 8 bytes each, so block 200
        // starts at (200 - 199) × 8 = 8, hence bytes 8 to 16.
        assertEquals(ErrorCodes.ER_OK, reader.samCommandCardApiPicoPassRead4Block(199, four));
        assertArrayEquals(block, java.util.Arrays.copyOfRange(four, 8, 16));
        // addresses below 128 take the one-byte address form
        byte[] low = {1, 1, 2, 3, 5, 8, 13, 21};
        assertEquals(ErrorCodes.ER_OK, reader.samCommandCardApiPicoPassWriteBlock(5, low));
        assertEquals(ErrorCodes.ER_OK, reader.samCommandCardApiPicoPassReadBlock(5, read));
        assertArrayEquals(low, read);
        // Read from 4, block 5 again starts at (5 - 4) × 8 = 8.
        assertEquals(ErrorCodes.ER_OK, reader.samCommandCardApiPicoPassRead4Block(4, four));
        assertArrayEquals(low, java.util.Arrays.copyOfRange(four, 8, 16));

        assertEquals(ErrorCodes.ER_OK, reader.setBaudRate(BaudRate.B230400));
        // The module counted exactly one baud rate command from the reader.
        assertEquals(1, module.getBaudRateCommands());
        assertEquals(ErrorCodes.ER_OK, reader.samCommandResumeAutonomousMode());
        assertTrue(module.isAutonomous());
    }

    @Test
    public void aClosedPortOrBadArgumentsFail() {
        // Before the port is opened, commands fail with ER_FAIL.
        assertEquals(ErrorCodes.ER_FAIL, reader.samCommandSuspendAutonomousMode());
        assertEquals(ErrorCodes.ER_FAIL, reader.open("", BaudRate.B9600));
        assertEquals(ErrorCodes.ER_OK, reader.open(PORT, BaudRate.B9600));
        // An empty protocol list is refused even with the port open.
        assertEquals(ErrorCodes.ER_FAIL, reader.samCommandScanFieldForCard(new FrameProtocol[0], new Card()));
        // A negative block number is refused.
        assertEquals(ErrorCodes.ER_FAIL, reader.samCommandCardApiPicoPassReadBlock(-1, new byte[8]));
        assertEquals(ErrorCodes.ER_OK, reader.close());
        // Once closed, commands fail just as they did before open.
        assertEquals(ErrorCodes.ER_FAIL, reader.samCommandGetSerialNumber(new StringBuilder()));
    }
}
