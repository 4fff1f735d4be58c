/*
 * Runs CAENRFIDReceiver on a free loopback port and plays the reader over a plain socket, writing
 * framed messages built from AVPs. The receiver's events land in a queue that next() polls for up
 * to two seconds. The tests cover report and notification tags, messages that must give no event,
 * a second reader after the first hangs up, and stopping a server that no reader reached.
 */
package com.valrinor.RFIDLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** CAENRFIDReceiver on a loopback port, the test sending a reader's framed messages. */
public class CAENRFIDReceiverTest {
    private static final byte[] EPC1 = {(byte) 0xE2, 0x00, 0x34, 0x12, 1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] EPC2 = {0x30, 0x00, 0x11, 0x22};

    private final BlockingQueue<CAENRFIDEvent> events = new LinkedBlockingQueue<>();
    private CAENRFIDReceiver receiver;
    private Socket reader;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 and closing the socket yields a port number that was free a moment ago,
        // for the receiver.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        receiver = new CAENRFIDReceiver(port);
        receiver.addCAENRFIDEventListener(events::add);
        connectReader();
    }

    private void connectReader() throws Exception {
        reader = null;
        // The receiver may not be listening yet, so connecting is retried every 20 ms, and the
        // ConnectException is rethrown on try 100, about two seconds in.
        for (int i = 0; reader == null; i++) {
            try {
                reader = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException e) {
                if (i == 100) throw e;
                Thread.sleep(20);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        receiver.KillServer();
        reader.close();
    }

    /** An AVP: 2 bytes, length with its 6-byte header, code, value. */
    private static byte[] avp(int code, byte[] value) {
        // For example, avp(17, EPC2) is 10 bytes: 0x0000, length 0x000A, code 0x0011, then the 4
        // EPC bytes; ByteBuffer writes big-endian.
        return ByteBuffer.allocate(6 + value.length).putShort((short) 0).putShort((short) (6 + value.length))
                .putShort((short) code).put(value).array();
    }

    private static byte[] s(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /** Header: version 1, reserved 0, signature, total length; then the AVPs. */
    private void send(int signature, byte[]... avps) throws Exception {
        byte[] body = concat(avps);
        // For example, send(0x1234) with no AVPs writes a bare 10-byte header whose length field
        // is 10.
        reader.getOutputStream().write(ByteBuffer.allocate(10 + body.length).putShort((short) 1).putShort((short) 0)
                .putInt(signature).putShort((short) (10 + body.length)).put(body).array());
    }

    private static byte[] reportTag(byte[] id, int eventType) {
        // AVP 17 holds the id and 15 its length, 251 the read point and 14 the event type; the
        // tests below assert 1, 3 and 4 as glimpsed, observed and lost.
        return concat(avp(16, new byte[8]), avp(15, s(id.length)), avp(17, id), avp(251, "Source_0\0".getBytes()),
                avp(14, ByteBuffer.allocate(4).putInt(eventType).array()));
    }

    private static byte[] notifyTag(byte[] id, int eventType) {
        // The same AVPs in another order, plus AVP 18, whose value 3 is asserted as the EPC C1G2
        // protocol.
        return concat(avp(15, s(id.length)), avp(18, s(3)), avp(17, id),
                avp(14, ByteBuffer.allocate(4).putInt(eventType).array()), avp(251, "Source_1\0".getBytes()),
                avp(16, new byte[8]));
    }

    private List<CAENRFIDNotify> next() throws InterruptedException {
        // A missing event makes poll return null, and the test then fails with a
        // NullPointerException.
        return events.poll(2, TimeUnit.SECONDS).getData();
    }

    @Test
    public void reportBufferMessageGivesItsTags() throws Exception {
        // AVP 1 comes first and status AVP 2 with 0 comes last; both tags arrive in one event, in
        // the order they were sent.
        send(0x5358, avp(1, s(117)), reportTag(EPC1, 1), reportTag(EPC2, 3), avp(2, s(0)));
        List<CAENRFIDNotify> tags = next();
        assertEquals(2, tags.size());
        assertArrayEquals(EPC1, tags.get(0).getTagID());
        assertEquals("Source_0", tags.get(0).getReadPoint());
        assertEquals(CAENRFIDTagEventType.TAG_GLIMPSED, tags.get(0).getTagEventType());
        assertArrayEquals(EPC2, tags.get(1).getTagID());
        assertEquals(CAENRFIDTagEventType.TAG_OBSERVED, tags.get(1).getTagEventType());
    }

    @Test
    public void notificationMessagesGiveTheirOwnTags() throws Exception {
        send(0x5358, avp(1, s(100)), notifyTag(EPC1, 1), avp(2, s(0)));
        List<CAENRFIDNotify> first = next();
        assertArrayEquals(EPC1, first.get(0).getTagID());
        assertEquals(CAENRFIDProtocol.CAENRFID_EPC_C1G2, first.get(0).getProtocol());
        assertEquals("Source_1", first.get(0).getReadPoint());

        send(0x5358, avp(1, s(100)), notifyTag(EPC2, 4), avp(2, s(0)));
        List<CAENRFIDNotify> second = next();
        assertEquals(1, second.size());
        assertArrayEquals(EPC2, second.get(0).getTagID());
        assertEquals(CAENRFIDTagEventType.TAG_LOST, second.get(0).getTagEventType());
        // The first list still holds one tag after the second message, so events don't share a
        // growing list.
        assertEquals(1, first.size());
    }

    @Test
    public void badHeadersAndFailedStatusGiveNoEvent() throws Exception {
        send(0x1234);
        send(0x5358, avp(1, s(117)), reportTag(EPC1, 1), avp(2, s(202)));
        // Neither a bad signature nor status 202 gives an event within 300 ms; the valid message
        // after them shows that reading goes on.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        send(0x5358, avp(1, s(117)), reportTag(EPC2, 3), avp(2, s(0)));
        assertArrayEquals(EPC2, next().get(0).getTagID());
        // After that OK: an empty body, then a status AVP cut short
        send(0x5358);
        // A status AVP with no value, only its 6-byte header.
        send(0x5358, avp(1, s(117)), reportTag(EPC1, 1), avp(2, new byte[0]));
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        send(0x5358, avp(1, s(117)), reportTag(EPC1, 1), avp(2, s(0)));
        assertArrayEquals(EPC1, next().get(0).getTagID());
    }

    @Test
    public void aReaderThatHangsUpMakesWayForTheNext() throws Exception {
        // After the first reader hangs up, the receiver has to accept a new connection and still
        // deliver events.
        reader.close();
        connectReader();
        send(0x5358, avp(1, s(117)), reportTag(EPC1, 1), avp(2, s(0)));
        assertArrayEquals(EPC1, next().get(0).getTagID());
    }

    @Test
    public void killServerBeforeAnyReaderConnects() throws Exception {
        int free;
        try (ServerSocket probe = new ServerSocket(0)) {
            free = probe.getLocalPort();
        }
        // Passes when KillServer returns without throwing while no reader ever connected.
        new CAENRFIDReceiver(free).KillServer();
    }
}
