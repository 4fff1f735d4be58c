/*
 * Starts a python3 script found beside this class on the test classpath and reads the
 * pseudo-terminal path it prints as its first line. It then exchanges bytes with the script
 * through the process's standard streams. stty runs the system stty against that path, and close
 * destroys the process.
 */
package fr.norvodor.sdk.serial;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/** Test helper: a pseudo-terminal whose device side is this object's streams. */
public class PtyPeer implements AutoCloseable {
    public final String path;
    public final InputStream fromHost;
    public final OutputStream toHost;
    private final Process process;

    public PtyPeer() throws IOException {
        // The resource URL's path is passed to python3 as a file path, so the resource has to sit
        // on the file system rather than inside a jar.
        String script = new File(PtyPeer.class.getResource("pty_peer.py").getPath()).getPath();
        // -u turns off python's stdio buffering, so the path line and the data bytes reach this
        // side without waiting for a buffer to fill.
        process = new ProcessBuilder("python3", "-u", script).start();
        fromHost = process.getInputStream();
        toHost = process.getOutputStream();
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time up to the newline or the end of the stream; if the script ends
        // early, path holds whatever was read.
        for (int c; (c = fromHost.read()) != '\n' && c >= 0; ) {
            line.append((char) c);
        }
        path = line.toString();
    }

    public void send(byte[] bytes) throws IOException {
        toHost.write(bytes);
        toHost.flush();
    }

    /** Reads exactly n bytes the host wrote (blocks). */
    public byte[] read(int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            // read may return fewer bytes than asked, so the loop continues until n bytes are in;
            // -1 means the script ended and is raised as an IOException.
            int r = fromHost.read(b, off, n - off);
            if (r < 0) throw new IOException("peer ended");
            off += r;
        }
        return b;
    }

    /** The tty settings as stty prints them. */
    public String stty() throws IOException, InterruptedException {
        Process p = new ProcessBuilder("stty", "-F", path, "-a").start();
        // Joins the lines with a newline after each; stdout is read to the end before waitFor.
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
                .reduce("", (a, b) -> a + b + "\n");
        p.waitFor();
        return out;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
