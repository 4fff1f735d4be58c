package fr.norvodor.sdk.serial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.io.InstanceListener;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/** Test helpers: instances handed to a listener, the serial service path, a port with short reads. */
public final class SerialStandIns {
    private SerialStandIns() {
    }

    /** A listener keeping the instance it is given. */
    public static <T> InstanceListener<T> into(AtomicReference<T> ref) {
        return new InstanceListener<T>() {
            @Override
            public void onCreated(T object) {
                ref.set(object);
            }

            @Override
            public void onDisposed(T object) {
            }
        };
    }

    /** Serves the serial service stand-in to the binds SerialFactory makes. */
    public static void serveSerialService(Application app) {
        ServiceStandIns.serve(app, "fr.norvodor.service.serial.multiple.BIND",
                OsHelper.getSystemServicePackage(app), MultipleSerialCommunicationService.class);
    }

    /** A SerialCom from SerialFactory over the serial service stand-in. */
    public static SerialCom serviceSerial(Application app) {
        serveSerialService(app);
        AtomicReference<SerialCom> created = new AtomicReference<>();
        SerialFactory.getInstance(app, SerialCom.Type.DIRECT, into(created));
        shadowOf(Looper.getMainLooper()).idle();
        return created.get();
    }

    /** The same port, whose receive hands over at most max bytes at a time, as receive may. */
    public static SerialCom shortReads(SerialCom serial, int max) {
        return (SerialCom) Proxy.newProxyInstance(SerialCom.class.getClassLoader(), new Class<?>[]{SerialCom.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("receive")) {
                        args[1] = Math.min(max, (Integer) args[1]);
                    }
                    return method.invoke(serial, args);
                });
    }
}
