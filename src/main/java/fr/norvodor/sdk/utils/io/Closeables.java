package fr.norvodor.sdk.utils.io;

import java.io.Closeable;

public class Closeables {

    private Closeables() {
    }

    /**
     * Closes c, if any, and ignores whatever the close throws.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
