/*
 * Tests TCPPort against a loopback ServerSocket on a free port. One test checks that bytes from
 * the peer reach registered listeners as events, that writes to getOutputStream reach the peer,
 * and that a removed listener gets nothing more. The other checks that close stops mTCPEventThread
 * and that connecting where nothing listens throws IOException.
 */
package com.valrinor.TCPPort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** TCPPort against a loopback server. */
public class TCPPortTest {

    @Test
    public void deliversDataEventsToItsListeners() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            BlockingQueue<byte[]> events = new LinkedBlockingQueue<>();
            TCPPort port = new TCPPort();
            TCPPortEventListener listener = event -> events.add(event.getData());
            port.addEventListener(listener);
            port.connect(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());
            // accept comes after connect: the connection completes in the backlog before the test
            // accepts it.
            Socket peer = server.accept();

            byte[] tag = {(byte) 0x80, 0x01, 0x00, 0x00, 0x53, 0x58};
            peer.getOutputStream().write(tag);
            assertArrayEquals(tag, events.poll(2, TimeUnit.SECONDS));

            byte[] command = {0x01, 0x02, 0x03};
            port.getOutputStream().write(command);
            InputStream in = peer.getInputStream();
            byte[] got = new byte[3];
            // A read may return fewer bytes than asked, so the loop reads until all 3 have
            // arrived.
            for (int off = 0; off < 3; ) off += in.read(got, off, 3 - off);
            assertArrayEquals(command, got);

            port.removeEventListener(listener);
            peer.getOutputStream().write(0x55);
            // No event within 200 ms after removal; this shows only absence within that window.
            assertNull(events.poll(200, TimeUnit.MILLISECONDS));
            port.close();
            peer.close();
        }
    }

    @Test
    public void closeEndsTheReadingThreadAndARefusedConnectThrows() throws Exception {
        int freePort;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The port number is kept after the try closes the server, so the second connect
            // targets a port with nothing listening.
            freePort = server.getLocalPort();
            TCPPort port = new TCPPort();
            port.connect(InetAddress.getLoopbackAddress().getHostAddress(), freePort);
            Socket peer = server.accept();
            port.close();
            // Asserted right after close with no wait, so the test relies on close returning only
            // once the reading thread has ended.
            assertFalse(port.mTCPEventThread.isAlive());
            peer.close();
        }
        try {
            new TCPPort().connect(InetAddress.getLoopbackAddress().getHostAddress(), freePort);
            fail("connected to a closed port");
        } catch (IOException expected) {
        }
    }
}
