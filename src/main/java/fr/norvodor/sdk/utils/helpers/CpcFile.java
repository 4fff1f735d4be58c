package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers.
 */
public class CpcFile {

    private CpcFile() {
    }

    /**
     * Deletes the file if it exists; true when it is gone.
     */
    public static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }

    /**
     * Path of the mounted external storage, or null when there is none.
     */
    public static String tryGettingSdExternalStorage() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Path of the application's directory on external storage, or null when there is none.
     */
    public static String tryGettingSdExternalStorage(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * first and second joined by one separator; an empty first gives second.
     */
    public static String combinePath(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        return new File(first, second).getPath();
    }

    /**
     * Creates the missing directories above the file path.
     */
    public static boolean mkdirs(String filePath) {
        File parent = new File(filePath).getAbsoluteFile().getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
