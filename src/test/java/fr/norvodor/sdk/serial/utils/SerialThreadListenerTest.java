package fr.norvodor.sdk.serial.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import fr.norvodor.sdk.serial.RunningClock;
import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.SerialFactory;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.io.InstanceListener;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** S9: SerialThreadListener reading a SerialCom from SerialFactory (serial service stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SerialThreadListenerTest {

    private SerialCom openSerial() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceStandIns.serve(app, "fr.norvodor.service.serial.multiple.BIND",
                OsHelper.getSystemServicePackage(app), MultipleSerialCommunicationService.class);
        AtomicReference<SerialCom> created = new AtomicReference<>();
        SerialFactory.getInstance(app, SerialCom.Type.DIRECT, new InstanceListener<SerialCom>() {
            @Override
            public void onCreated(SerialCom object) {
                created.set(object);
            }

            @Override
            public void onDisposed(SerialCom object) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return created.get();
    }

    @Test
    public void handsReceivedDataToTheListener() throws Exception {
        SerialCom serial = openSerial();
        try {
            new SerialThreadListener(serial, data -> { });
            fail("accepted a closed port");
        } catch (RuntimeException expected) {
        }
        try (RunningClock clock = new RunningClock()) {
            serial.open("ttyScanner", 9600);
            BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
            SerialThreadListener listener = new SerialThreadListener(serial, received::add);
            assertEquals(CpcResult.RESULT.OK, listener.start());
            assertEquals(CpcResult.RESULT.BUSY, listener.start());
            MultipleSerialCommunicationService.port("ttyScanner").deviceSend(new byte[]{0x30, 0x31, 0x0D});
            assertArrayEquals(new byte[]{0x30, 0x31, 0x0D}, received.poll(3, TimeUnit.SECONDS));
            listener.stop();
            serial.close();
        }
        MultipleSerialCommunicationService.reset();
    }

    @Test
    public void dataCarriesOnlyTheBytesReceived() throws Exception {
        SerialCom serial = openSerial();
        // A SerialCom whose receive hands over at most 3 bytes at a time, as receive may.
        SerialCom slow = (SerialCom) Proxy.newProxyInstance(SerialCom.class.getClassLoader(),
                new Class<?>[]{SerialCom.class}, (proxy, method, args) -> {
                    if (method.getName().equals("receive")) {
                        args[1] = Math.min(3, (Integer) args[1]);
                    }
                    return method.invoke(serial, args);
                });
        try (RunningClock clock = new RunningClock()) {
            slow.open("ttyScanner", 9600);
            BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
            SerialThreadListener listener = new SerialThreadListener(slow, received::add);
            listener.start();
            MultipleSerialCommunicationService.port("ttyScanner").deviceSend(new byte[]{1, 2, 3, 4, 5});
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, received.poll(3, TimeUnit.SECONDS));
            listener.stop();
            slow.close();
        }
        MultipleSerialCommunicationService.reset();
    }
}
