package fr.norvodor.sdk.serial;

import android.content.Context;

import fr.norvodor.sdk.serial.direct.DirectSerial;
import fr.norvodor.sdk.serial.direct.ServiceConnector;
import fr.norvodor.sdk.serial.ftdi.Ftdi;
import fr.norvodor.sdk.utils.helpers.CpcApp;
import fr.norvodor.sdk.utils.io.Disposable;
import fr.norvodor.sdk.utils.io.InstanceListener;

public final class SerialFactory {
    private static final String TAG = "SerialFactory";

    private SerialFactory() {
        // Factory not to be instantiated
    }

    /**
     * Get an instance of a SerialCom interface.<br>
     * If the application does not share the system uid, the function will bind and return an
     * instance of a {@link ServiceConnector}. If it does, it returns an instance of
     * {@link DirectSerial}
     */
    public static boolean getDirectInstance(Context context, InstanceListener<SerialCom> listener) {
        if (!CpcApp.isSharingSystemUid(context)) {
            // True only means the bind request was accepted. The listener is called later from
            // onServiceConnected, and never if binding fails.
            return new ServiceConnector(listener).bind(context);
        } else {
            // On this path the listener runs synchronously, before true is returned.
            listener.onCreated(new DirectSerial());
            return true;
        }
    }

    public static boolean getInstance(Context context, SerialCom.Type type, InstanceListener<SerialCom> listener) {
        // A null type throws NullPointerException at the switch.
        boolean isBinding = false;

        switch (type) {
            case DIRECT:
                isBinding = getDirectInstance(context, listener);
                break;
            case FTDI:
                isBinding = getFtdiInstance(context, listener);
                break;
        }

        return isBinding;
    }

    /**
     * No binding is involved. The listener is always called synchronously, and the result is
     * always true.
     */
    public static boolean getFtdiInstance(Context context, InstanceListener<SerialCom> listener){
        listener.onCreated(new Ftdi(context));
        return true;
    }

    /**
     * Disconnect a Serial instance from its COM service.
     */
    public static void disposeSerialCom(SerialCom serialCom) {
        // Instances that are not Disposable are left as they are, so callers still close them.
        if (serialCom instanceof Disposable) {
            ((Disposable) serialCom).dispose();
        }
    }
}
