package selratia.credoid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.usb.UsbManager;

import ccid.CcidReaderDevice;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.hdk.system.GpioService;
import fr.norvodor.sdk.prefs.PrefsContract;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The Access device's side for runs and tests: its system services package with the SDK's
 * GpioService bound as the device binds it, the expansion port's GPIO nodes (for the `hdk`
 * stand-in), the prefs provider, and the OMNIKEY reader on USB (CCID stand-in) with a card
 * presented or removed. The CAEN UHF module needs nothing here: its library stand-in is reached
 * through CAENRFIDReader.
 */
final class AccessDevice {
    static final String SERVICE_PACKAGE = "fr.norvodor.service.access";

    final CcidReaderDevice omnikey;

    AccessDevice(Application app, File gpioRoot) throws IOException {
        System.setProperty("hdk.root", gpioRoot.getPath());
        for (String pin : new String[]{"VCC_EN", "IO_EN", "GPIO1", "GPIO2"}) {
            File node = new File(gpioRoot, "dev/EXTEND_" + pin);
            node.getParentFile().mkdirs();
            Files.write(node.toPath(), "0\n".getBytes(StandardCharsets.US_ASCII));
        }
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);

        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        String pkg = OsHelper.getSystemServicePackage(app);
        Intent bind = new Intent(GpioService.BIND).setPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(pkg, GpioService.class.getName()),
                Robolectric.setupService(GpioService.class).onBind(bind));

        omnikey = new CcidReaderDevice("/dev/bus/usb/001/003", 0x076B, 0x5127,
                "HID Global", "OMNIKEY 5127 CK Mini", "0001");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(omnikey.getUsbDevice(), true);
    }

    /** A card with this ATR answering every APDU with answer (data and status word). */
    static CcidReaderDevice.Card card(byte[] atr, byte[] answer) {
        return new CcidReaderDevice.Card() {
            @Override
            public byte[] getAtr() {
                return atr;
            }

            @Override
            public byte[] transmit(byte[] apdu) {
                return answer;
            }
        };
    }

    /** A call on the norvodor channel as Dart makes it; the success value, or the error/notImplemented. */
    static Object call(MainActivity activity, String method, Object arguments) {
        Object[] answer = new Object[1];
        activity.getFlutterEngine().getDartExecutor().dispatch("flutter.native/norvodor",
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer[0];
    }
}
