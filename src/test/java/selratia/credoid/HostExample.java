package selratia.credoid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.olc.temperature.TemperatureSensor;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.core.Defines;
import fr.norvodor.sdk.prefs.PrefsContract;
import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Host example (not a test): the Android host (Robolectric) and the Flutter engine's part for
 * MainActivity. The argument picks the device (access, cone, alps, phone); its stand-ins are
 * registered, MainActivity is created, then each line of standard input is a channel call as Dart
 * makes it or a device event, and its answer is printed. The looper's clock follows real time.
 *
 * <pre>
 * norvodor.init {"readingFromLeft": true, "readLength": 4}   channel call, arguments as JSON
 * temperature.measureTemperature                            (channel norvodor or temperature)
 * keylink 0x1A0123                    XPID200: KeyLink broadcast with extra "output"
 * serial 00 11 ...                    C-One: bytes from the iClass module on the reader's port
 * sensor 24.5 36.6 1200 36.2          alps: the sensor's reading (ambient body infrared_adc_min object)
 * hid card BD05060B2C3D40 9000       access: a card on the OMNIKEY, answering every APDU with these bytes
 * hid remove                          access: the card leaves the OMNIKEY
 * uhf E28011606000020A1B2C3D4E ...    access: one event from the CAEN module with these tags
 * pause | resume                      activity lifecycle
 * sleep 2500                          wait (ms), e.g. for the C-One port to open
 * </pre>
 */
public class HostExample {
    private static final String DEVICE_PROPERTY = "credoid.device";
    static final List<String> DEVICES = Arrays.asList("access", "cone", "alps", "phone");
    /** The ATR of a contactless card on the OMNIKEY (PC/SC part 3 form). */
    static final byte[] HID_ATR = Host.hex("3B8F8001804F0CA0000003060A001A0000000078");

    public static void main(String[] args) throws Exception {
        String device = args.length > 0 ? args[0] : "";
        if (!DEVICES.contains(device)) {
            System.err.println("usage: mvn -q test-compile exec:java -Ddevice=" + String.join("|", DEVICES)
                    + "  (lines on standard input)");
            System.exit(2);
        }
        if (System.getProperty(DEVICE_PROPERTY) == null) {
            System.exit(relaunch(device));
        }
        org.junit.runner.Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * exec:java runs inside Maven's JVM, whose library path can't take the native stand-ins: the
     * session gets its own JVM, sharing this one's standard input and output.
     */
    private static int relaunch(String device) throws Exception {
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        if (HostExample.class.getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) HostExample.class.getClassLoader()).getURLs()) {
                classPath.append(File.pathSeparator).append(new File(url.toURI()).getPath());
            }
        }
        String nativeDir = System.getProperty("native.dir", "target/native");
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.library.path=" + nativeDir,
                "-Drobolectric.usePreinstrumentedJars=false",
                "-D" + DEVICE_PROPERTY + "=" + device,
                "-cp", classPath.toString(),
                HostExample.class.getName(), device)
                .inheritIO().start();
        return process.waitFor();
    }

    /** Runs the session inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            new Host(System.getProperty(DEVICE_PROPERTY)).run();
        }
    }

    static final class Host {
        private static final String EOF = "\u0000EOF";
        private final String device;
        private final Application app = RuntimeEnvironment.getApplication();
        private ActivityController<MainActivity> controller;
        private AccessDevice access;
        private long lastPump = System.nanoTime();

        Host(String device) {
            this.device = device;
        }

        void run() throws Exception {
            setBuild(device);
            registerDevice(device);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            System.out.println("MainActivity started on " + device);

            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread stdin = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.put(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lines.add(EOF);
            }, "stdin");
            stdin.setDaemon(true);
            stdin.start();

            while (true) {
                String line = lines.poll(20, TimeUnit.MILLISECONDS);
                pump();
                if (line == null) {
                    continue;
                }
                if (EOF.equals(line)) {
                    break;
                }
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    handle(line);
                } catch (Exception e) {
                    System.out.println("bad line: " + e);
                }
                // Lets the readers' threads and the main looper take in what the line caused
                sleep(150);
            }
            controller.pause().stop().destroy();
            pump();
            System.out.println("end of input");
        }

        /** Runs the main looper's due tasks, its clock advanced by the real time elapsed. */
        private void pump() {
            long now = System.nanoTime();
            long elapsedMs = (now - lastPump) / 1_000_000L;
            lastPump += elapsedMs * 1_000_000L;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsedMs));
        }

        private void sleep(long ms) throws InterruptedException {
            long end = System.nanoTime() + ms * 1_000_000L;
            while (System.nanoTime() < end) {
                Thread.sleep(Math.min(20, Math.max(1, (end - System.nanoTime()) / 1_000_000L)));
                pump();
            }
        }

        private void handle(String line) throws Exception {
            String[] parts = line.split("\\s+", 2);
            String word = parts[0];
            String rest = parts.length > 1 ? parts[1].trim() : "";
            switch (word) {
                case "pause":
                    controller.pause();
                    System.out.println("paused");
                    return;
                case "resume":
                    controller.resume();
                    System.out.println("resumed");
                    return;
                case "sleep":
                    sleep(Long.parseLong(rest));
                    System.out.println("slept " + rest + " ms");
                    return;
                case "keylink":
                    Intent intent = new Intent("com.telaeris.keylink.action.keylink_scan_data");
                    intent.putExtra("output", rest);
                    app.sendBroadcast(intent);
                    System.out.println("KeyLink broadcast sent");
                    return;
                case "serial":
                    byte[] bytes = hex(rest);
                    boolean taken = MultipleSerialCommunicationService.port(Defines.SerialDefines.ASK_READER_PORT)
                            .deviceSend(bytes);
                    System.out.println(taken ? "module sent " + bytes.length + " bytes"
                            : "reader's port is not open: bytes lost");
                    return;
                case "sensor":
                    String[] v = rest.split("\\s+");
                    boolean measured = TemperatureSensor.measure(Float.parseFloat(v[0]), Float.parseFloat(v[1]),
                            Integer.parseInt(v[2]), Float.parseFloat(v[3]));
                    System.out.println(measured ? "sensor measured" : "this device has no temperature sensor");
                    return;
                case "hid":
                    if (access == null) {
                        throw new IllegalStateException("no OMNIKEY on this device");
                    }
                    if (rest.equals("remove")) {
                        access.omnikey.remove();
                        System.out.println("card removed");
                    } else {
                        access.omnikey.present(AccessDevice.card(HID_ATR, hex(rest.replaceFirst("^card", ""))));
                        System.out.println("card presented");
                    }
                    return;
                case "uhf":
                    String[] ids = rest.split("\\s+");
                    byte[][] tags = new byte[ids.length][];
                    for (int i = 0; i < ids.length; i++) {
                        tags[i] = hex(ids[i]);
                    }
                    System.out.println(com.valrinor.RFIDLibrary.CAENRFIDReader.tags(tags) > 0
                            ? "module reported " + tags.length + " tag(s)" : "no inventory running: tags not read");
                    return;
                default:
                    call(word, rest);
            }
        }

        /** A method call from Dart: channel.method, then the arguments as JSON (none: null). */
        private void call(String target, String json) throws Exception {
            int dot = target.lastIndexOf('.');
            if (dot <= 0) {
                throw new IllegalArgumentException("unknown line");
            }
            String channel = target.substring(0, dot);
            if (!channel.contains("/")) {
                channel = "flutter.native/" + channel;
            }
            Object arguments = json.isEmpty() ? null : fromJson(new JSONObject(json));
            controller.get().getFlutterEngine().getDartExecutor().dispatch(channel,
                    new MethodCall(target.substring(dot + 1), arguments), new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            System.out.println("success: " + render(result));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            System.out.println("error: " + errorCode + ": " + errorMessage);
                        }

                        @Override
                        public void notImplemented() {
                            System.out.println("notImplemented");
                        }
                    });
        }

        // ---- device models and their stand-ins ----

        private static void setBuild(String device) {
            switch (device) {
                case "access":
                    ShadowBuild.setManufacturer("Norvodor");
                    ShadowBuild.setModel("access");
                    ShadowBuild.setDevice("access");
                    break;
                case "cone":
                    ShadowBuild.setManufacturer("Norvodor");
                    ShadowBuild.setModel(OsHelper.MODEL_CONE);
                    ShadowBuild.setDevice("cone");
                    break;
                case "alps":
                    ShadowBuild.setManufacturer("alps");
                    ShadowBuild.setModel("Android Handheld Terminal");
                    ShadowBuild.setDevice("handheld");
                    break;
                default:
                    ShadowBuild.setManufacturer("Google");
                    ShadowBuild.setModel("Pixel 8");
                    ShadowBuild.setDevice("shiba");
                    break;
            }
        }

        private void registerDevice(String device) {
            switch (device) {
                case "cone":
                    registerServicePackage("fr.norvodor.service.cone");
                    Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
                    // The FTDI USB-GPIO board that powers the modules
                    shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(
                            usbDevice("/dev/bus/usb/001/002", 0x0403, 0x6010, "FT201X USB GPIO"), true);
                    // The serial service the iClass module's port is reached through
                    ServiceStandIns.serve(app, "fr.norvodor.service.serial.multiple.BIND",
                            OsHelper.getSystemServicePackage(app), MultipleSerialCommunicationService.class);
                    break;
                case "alps":
                    TemperatureSensor.setPresent(true);
                    break;
                case "access":
                    try {
                        access = new AccessDevice(app, java.nio.file.Files.createTempDirectory("gpio").toFile());
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                default:
                    break;
            }
        }

        /** The device's system services APK, which OsHelper.getSystemServicePackage finds. */
        private void registerServicePackage(String packageName) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        static UsbDevice usbDevice(String name, int vid, int pid, String product) {
            return new UsbDevice.Builder(name, vid, pid, 0, 0, 0, "FTDI", product, "1.0",
                    new UsbConfiguration[0], "S" + Integer.toHexString(pid), false, false, false, false, false)
                    .build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return "S" + Integer.toHexString(pid);
                        }
                    });
        }

        // ---- text ----

        static byte[] hex(String text) {
            String s = text.replaceAll("\\s+", "");
            if (s.startsWith("0x") || s.startsWith("0X")) {
                s = s.substring(2);
            }
            if (s.length() % 2 != 0) {
                throw new IllegalArgumentException("odd number of hex digits");
            }
            byte[] bytes = new byte[s.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
            return bytes;
        }

        static String render(Object value) {
            if (value instanceof byte[]) {
                StringBuilder sb = new StringBuilder("bytes[");
                for (byte b : (byte[]) value) {
                    sb.append(sb.length() > 6 ? " " : "").append(String.format("%02X", b));
                }
                return sb.append(']').toString();
            }
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                    sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append(": ").append(render(e.getValue()));
                }
                return sb.append('}').toString();
            }
            return String.valueOf(value);
        }

        /** JSON as Flutter's standard codec hands it to Java: Integer/Long, Double, Boolean, String, List, Map. */
        static Object fromJson(Object json) throws Exception {
            if (json instanceof JSONObject) {
                Map<String, Object> map = new LinkedHashMap<>();
                JSONObject o = (JSONObject) json;
                for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, fromJson(o.get(key)));
                }
                return map;
            }
            if (json instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    list.add(fromJson(((JSONArray) json).get(i)));
                }
                return list;
            }
            if (json == JSONObject.NULL) {
                return null;
            }
            return json;
        }
    }
}
