package com.valrinor.SerialPort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrinor.RFIDLibrary.CAENRFIDPort;

import fr.norvodor.sdk.serial.RunningClock;
import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.SerialFactory;
import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.io.InstanceListener;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** S10: com.valrinor SerialPort over a SerialCom from SerialFactory (serial service stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<byte[]> events = new LinkedBlockingQueue<>();
    private final SerialPortEventListener listener = event -> events.add(event.getData());
    private RunningClock clock;
    private SerialCom serial;

    @Before
    public void setUp() {
        clock = new RunningClock();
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
        serial = created.get();
    }

    @After
    public void tearDown() throws Exception {
        clock.close();
        MultipleSerialCommunicationService.reset();
    }

    @Test
    public void deliversDataEventsAndSendsOverItsSerialCom() throws Exception {
        SerialPort port = new SerialPort(app, CAENRFIDPort.CAENRFID_RS232);
        port.setSerial(serial);
        port.addEventListener(listener);
        port.connect("ttyUhf", 115200);
        MultipleSerialCommunicationService.Port line = MultipleSerialCommunicationService.port("ttyUhf");

        byte[] answer = {(byte) 0x80, 0x01, 0x00, 0x00, 0x53, 0x58, 0x00, 0x0A};
        line.deviceSend(answer);
        assertArrayEquals(answer, events.poll(2, TimeUnit.SECONDS));
        port.sendData(new byte[]{0x01, 0x02});
        assertArrayEquals(new byte[]{0x01, 0x02}, line.deviceReceive());

        port.removeEventListener(listener);
        port.close();
        assertFalse(line.isOpened());
    }

    @Test
    public void anEventCarriesOnlyTheBytesReceived() throws Exception {
        // A SerialCom whose receive hands over at most 3 bytes at a time, as receive may.
        SerialCom slow = (SerialCom) Proxy.newProxyInstance(SerialCom.class.getClassLoader(),
                new Class<?>[]{SerialCom.class}, (proxy, method, args) -> {
                    if (method.getName().equals("receive")) {
                        args[1] = Math.min(3, (Integer) args[1]);
                    }
                    return method.invoke(serial, args);
                });
        SerialPort port = new SerialPort(app, CAENRFIDPort.CAENRFID_RS232);
        port.setSerial(slow);
        port.addEventListener(listener);
        port.connect("ttyUhf", 115200);
        MultipleSerialCommunicationService.port("ttyUhf").deviceSend(new byte[]{1, 2, 3, 4, 5});
        byte[] first = events.poll(2, TimeUnit.SECONDS);
        byte[] second = events.poll(2, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{1, 2, 3}, first);
        assertArrayEquals(new byte[]{4, 5}, second);
        port.removeEventListener(listener);
        port.close();
    }

    @Test
    public void aFailedOpenThrows() throws Exception {
        serial.open("ttyUhf", 9600);
        SerialPort port = new SerialPort(app, CAENRFIDPort.CAENRFID_RS232);
        port.setSerial(serial);
        try {
            port.connect("ttyUhf", 115200);
            fail("connected at another rate");
        } catch (Exception expected) {
            assertEquals("Open connection error", expected.getMessage());
        }
        port.close();
    }
}
