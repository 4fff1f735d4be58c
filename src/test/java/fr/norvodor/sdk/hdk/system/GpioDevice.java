package fr.norvodor.sdk.hdk.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.prefs.PrefsContract;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * A device's GPIO side for runs: its GPIO nodes under a root (for the `hdk` stand-in), the prefs
 * provider, and the SDK's GpioService bound as the device's service is.
 */
public final class GpioDevice {

    private final File root;

    public GpioDevice(Application app, File root) {
        this.root = root;
        System.setProperty("hdk.root", root.getPath());
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
        Intent bind = new Intent(GpioService.BIND).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, GpioService.class),
                Robolectric.setupService(GpioService.class).onBind(bind));
    }

    /** Makes the node, or changes its level as the hardware would. */
    public void set(String path, String value) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), value.getBytes(StandardCharsets.US_ASCII));
    }

    public String get(String path) throws IOException {
        return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.US_ASCII).trim();
    }

    /** Runs the main looper until done, for up to 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
