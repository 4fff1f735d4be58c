/*
 * Checks CpcLog, which keeps one logger per file name pattern and writes every message both to
 * logcat and to a file. The %g in the pattern becomes the generation number 0. clear deletes the
 * file and drops the logger, and remove drops only the logger. The tests read the lines back from
 * ShadowLog and from disk.
 */
package fr.norvodor.sdk.utils.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * CpcLog writing to a rotating file and to logcat.
 */
@RunWith(RobolectricTestRunner.class)
public class CpcLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each line is the numeric logcat priority followed by the message, in the order the messages
     * were logged.
     */
    private static List<String> logcat(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.type + " " + item.msg);
        }
        return lines;
    }

    @Test
    public void logsToFileAndLogcat() throws Exception {
        String name = new File(tmp.getRoot(), "logs/reader%g.log").getPath();
        CpcLog log = CpcLog.get(name);
        // A second get with the same name, with or without the flag, returns the cached instance.
        assertSame(log, CpcLog.get(name, true));

        log.info("Reader", "card 42");
        log.debug("Reader", "frame ok");
        log.warn("Reader", "weak field");
        log.error("Reader", "timeout");
        log.trace("Reader", "raw bytes");

        // trace is logged at VERBOSE, the lowest logcat priority.
        assertEquals(java.util.Arrays.asList(Log.INFO + " card 42", Log.DEBUG + " frame ok",
                Log.WARN + " weak field", Log.ERROR + " timeout", Log.VERBOSE + " raw bytes"),
                logcat("Reader"));
        File file = new File(log.getLogPath());
        assertEquals(new File(tmp.getRoot(), "logs/reader0.log"), file);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(5, lines.size());
        // A file line is month-day, hours:minutes:seconds:milliseconds, the priority letter, the
        // tag, a numeric id in parentheses, then the message.
        assertTrue(lines.get(0), lines.get(0).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} I/Reader\\(\\d+\\): card 42"));
        assertTrue(lines.get(2).contains(" W/Reader("));
        assertTrue(lines.get(4).contains(" V/Reader("));

        // After clear the file is gone and a new get builds a fresh instance. A second clear on a
        // name with no file must not fail.
        CpcLog.clear(name);
        assertFalse(file.exists());
        assertNotSame(log, CpcLog.get(name));
        CpcLog.clear(name);
    }

    @Test
    public void aRemovedLogGivesItsFileBackToTheNextOne() throws Exception {
        String name = new File(tmp.getRoot(), "logs/gate%g.log").getPath();
        // remove drops the cached logger but keeps the file, so the next logger appends to it: 1
        // line plus 1 makes 2.
        CpcLog.get(name).info("Gate", "first");
        CpcLog.remove(name);
        CpcLog log = CpcLog.get(name);
        log.info("Gate", "second");

        assertEquals(2, Files.readAllLines(new File(log.getLogPath()).toPath(), StandardCharsets.UTF_8).size());
        CpcLog.clear(name);
    }

    @Test
    public void anUnwritableFileStillLogsToLogcat() throws Exception {
        // The parent path is a plain file, so no directory or log file can be created there.
        File notADirectory = tmp.newFile("plain");
        CpcLog log = CpcLog.get(new File(notADirectory, "reader.log").getPath());

        log.info("Gate", "opened");

        assertEquals(java.util.Collections.singletonList(Log.INFO + " opened"), logcat("Gate"));
        assertFalse(new File(notADirectory, "reader.log").exists());
    }
}
