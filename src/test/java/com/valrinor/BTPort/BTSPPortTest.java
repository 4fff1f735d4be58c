/*
 * Drives BTSPPort against Robolectric's Bluetooth socket, with the test feeding the socket's input
 * and reading its output as the reader would. The first test runs the handshake against a second
 * thread, then checks that data arriving afterwards comes out as events and that close stops the
 * reading thread. The second test checks that connect returns when the reply is too short.
 */
package com.valrinor.BTPort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** BTSPPort over Robolectric's Bluetooth socket, the test playing the reader. */
@RunWith(RobolectricTestRunner.class)
public class BTSPPortTest {

    @Test
    public void handshakesThenDeliversDataEvents() throws Exception {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket reader = shadowOf(socket);
        OutputStream toHost = reader.getInputStreamFeeder();
        InputStream fromHost = reader.getOutputStreamSink();

        BTSPPort port = new BTSPPort(socket);
        BlockingQueue<byte[]> events = new LinkedBlockingQueue<>();
        port.addEventListener(event -> events.add(event.getData()));
        // The reader gets the 18-byte check frame and answers with a frame of the length it gives.
        byte[] check = new byte[18];
        Thread device = new Thread(() -> {
            try {
                // read may return fewer bytes than asked, so it loops until all 18 have arrived.
                for (int off = 0; off < 18; ) off += fromHost.read(check, off, 18 - off);
                // A 12-byte reply whose byte 9, 0x0C, equals its own length.
                toHost.write(new byte[]{(byte) 0x80, 0x01, 0, 0, 0, 0, 0x53, 0x58, 0x00, 0x0C, 0, 0});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        device.start();
        // Runs the handshake while the device thread answers it; join then makes sure the check
        // frame was read in full before it is inspected.
        port.connect();
        device.join();
        // Byte 9 of the check frame is 0x12, its own length of 18.
        assertEquals(0x12, check[9]);
        assertTrue(port.mSPPThread.isAlive());

        byte[] tag = {(byte) 0xE2, 0x00, 0x34, 0x12};
        toHost.write(tag);
        // Bytes arriving after the handshake come out unchanged as one event; poll gives null
        // after 2 seconds, which fails the test.
        assertArrayEquals(tag, events.poll(2, TimeUnit.SECONDS));

        port.close();
        assertTrue(port.mSPPThread.isTerminated());
    }

    @Test
    public void connectEndsWhenTheReplyStopsShort() throws Exception {
        // Fewer than ten bytes; then a reply giving 0x20 bytes but sending 12
        byte[][] replies = {{(byte) 0x80, 0x01, 0, 0, 0},
                {(byte) 0x80, 0x01, 0, 0, 0, 0, 0x53, 0x58, 0x00, 0x20, 0, 0}};
        for (byte[] reply : replies) {
            // A socket of its own for each (the device's createRfcommSocket gives one per test)
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            shadowOf(socket).getInputStreamFeeder().write(reply);
            BTSPPort port = new BTSPPort(socket);
            Thread connect = new Thread(() -> {
                try {
                    port.connect();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // A daemon thread, so a connect that never returns cannot keep the test JVM running;
            // join(3000) bounds the wait to 3 seconds.
            connect.setDaemon(true);
            connect.start();
            connect.join(3000);
            assertFalse(connect.isAlive());
            port.close();
        }
    }
}
