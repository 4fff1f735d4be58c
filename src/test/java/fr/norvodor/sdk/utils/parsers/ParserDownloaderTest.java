/*
 * Tests ParserDownloader with a subclass whose readObj copies each JSON field into a Bundle
 * through JsonUtils.fillBundle and records the names of the fields fillBundle ignores. Results
 * reach the test through the listener as either the parsed config object or a RESULT error,
 * appended in order to events. File and resource parses are expected to report before parse
 * returns, since events are read right after. URL parses report later, so awaitEvent pumps the
 * looper. A loopback HttpServer checks Basic credentials and answers with the config or a 401.
 */
package fr.norvodor.sdk.utils.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.JsonReader;

import com.sun.net.httpserver.HttpServer;

import fr.norvodor.sdk.cpcutils.R;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A JSON configuration parsed through ParserDownloader and JsonUtils from a file, a raw
 * resource and a URL with credentials (a loopback HTTP server).
 */
@RunWith(RobolectricTestRunner.class)
public class ParserDownloaderTest {

    /**
     * Mixes a string, an int, a boolean and an array. The array is the field fillBundle is
     * expected to ignore, so it is recorded as seen instead of stored in the Bundle.
     */
    private static final String CONFIG = "{\"name\":\"gate 3\",\"port\":8080,\"open\":true,"
            + "\"readers\":[1,2]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private HttpServer server;

    /** The configuration read into a Bundle; the names of the fields not kept are remembered. */
    static class Config extends ParserDownloader.ConfigBase {
        /**
         * Holds the fields fillBundle accepted; the ignored names are kept by the base class
         * through addConfigSeen.
         */
        final Bundle values = new Bundle();
    }

    private final ParserDownloader parser = new ParserDownloader() {
        @Override
        protected ConfigBase readObj(JsonReader reader) throws IOException {
            Config config = new Config();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // IGNORE means the value is still pending in the reader, so it must be skipped
                // here; otherwise the next nextName call would meet a value instead of a name and
                // JsonReader would throw.
                if (JsonUtils.fillBundle(config.values, name, reader) == RESULT.IGNORE) {
                    reader.skipValue();
                    config.addConfigSeen(name);
                }
            }
            reader.endObject();
            return config;
        }
    };

    {
        // An instance initializer that runs after the fields above it, so events and parser
        // already exist. Successes and errors go into the one list, which keeps their order.
        parser.setListener(new ParserDownloader.ParserListener() {
            @Override
            public void onParsed(ParserDownloader.ConfigBase configBase) {
                events.add(configBase);
            }

            @Override
            public void onError(RESULT result) {
                events.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        // Only the URL tests start a server; stopping it with delay 0 releases the port at once.
        if (server != null) {
            server.stop(0);
        }
    }

    private void awaitEvent() throws InterruptedException {
        // Waits up to 500 rounds of looper idle plus a 10 ms sleep, about 5 seconds, and stops at
        // the first event.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void assertConfig(Object parsed) {
        Config config = (Config) parsed;
        assertEquals("gate 3", config.values.getString("name"));
        assertEquals(8080, config.values.getInt("port"));
        assertTrue(config.values.getBoolean("open"));
        // The readers array is left out of the Bundle but is listed among the seen names.
        assertFalse(config.values.containsKey("readers"));
        assertTrue(config.isConfigSeen("readers"));
    }

    private String serve(String user, String password) throws IOException {
        // The exact header value the server accepts: "Basic " followed by the base64 of
        // user:password, without line breaks.
        final String expected = "Basic " + Base64.encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Port 0 lets the system choose a free loopback port; the returned URL reads that port
        // back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.json", exchange -> {
            byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                // A length of -1 sends the 401 with no body.
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing the exchange ends the response in both branches.
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
    }

    @Test
    public void parsesAFileAndKeepsItUnlessForced() throws Exception {
        File file = tmp.newFile("config.json");
        Files.write(file.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));

        parser.parse(app, file, false);
        assertConfig(events.get(0));

        Files.write(file.toPath(), "{\"name\":\"gate 4\"}".getBytes(StandardCharsets.UTF_8));
        // Without force, the second parse delivers the same Config object even though the file now
        // holds gate 4; only the forced parse reads the new content.
        parser.parse(app, file, false);
        assertSame(events.get(0), events.get(1));
        parser.parse(app, file, true);
        assertEquals("gate 4", ((Config) events.get(2)).values.getString("name"));
    }

    @Test
    public void aNumberThatIsNoIntIsLeftToTheCaller() throws Exception {
        File file = tmp.newFile("config.json");
        // 1.5 is not an int, so it is recorded as seen, while the int port is still stored.
        Files.write(file.toPath(), "{\"ratio\":1.5,\"port\":8080}".getBytes(StandardCharsets.UTF_8));

        parser.parse(app, file, false);
        Config config = (Config) events.get(0);
        assertTrue(config.isConfigSeen("ratio"));
        assertEquals(8080, config.values.getInt("port"));
    }

    @Test
    public void aMissingFileOrANonJsonResourceIsAnError() {
        parser.parse(app, new File(tmp.getRoot(), "absent.json"), false);
        // beep_ok is a sound resource, not JSON, so this parse fails with PARSE_ERROR after the
        // missing file's FILE_NOT_FOUND; both errors arrive in call order.
        parser.parse(app, R.raw.beep_ok, false);

        assertEquals(java.util.Arrays.asList(RESULT.FILE_NOT_FOUND, RESULT.PARSE_ERROR), events);
    }

    @Test
    public void downloadsWithCredentials() throws Exception {
        String url = serve("reader", "s3cret");

        // The credentials match the server's, so the Authorization check passes and the same
        // config as in the file test is parsed.
        parser.parse(app, url, "reader", "s3cret", false);
        awaitEvent();
        assertConfig(events.get(0));
    }

    @Test
    public void aWrongPasswordIsNotAuthorized() throws Exception {
        String url = serve("reader", "s3cret");

        // A wrong password gets the 401, which is reported as NOT_AUTHORIZED, and getConfig stays
        // null.
        parser.parse(app, url, "reader", "guess", false);
        awaitEvent();
        assertEquals(java.util.Collections.singletonList(RESULT.NOT_AUTHORIZED), events);
        assertEquals(null, parser.getConfig());
    }
}
