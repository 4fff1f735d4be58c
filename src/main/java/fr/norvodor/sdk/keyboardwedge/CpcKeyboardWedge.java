package fr.norvodor.sdk.keyboardwedge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import fr.norvodor.sdk.prefs.CpcPrefs;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.core.CpcString;
import fr.norvodor.sdk.utils.debug.CpcProf;
import fr.norvodor.sdk.utils.debug.L;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard wedge utility.<br/>
 * This utility allowed to create keyboard wedge which automatically inject a datas
 * from outside the instrumentation on All Norvodor devices.
 *
 */
public final class CpcKeyboardWedge {

    private static final String TAG = "CpcKeyboardWedge"; /*!< TAG for debug */

    private static final boolean DEBUG = false;

    /**
     * Virtual keyboard character map, used to turn each ASCII character into the key events that
     * type it.
     */
    private final KeyCharacterMap charMap =
            KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    /**
     * Cached copy of the registered wedge packages, refilled from preferences before every
     * injection.
     */
    private final List<String> appList = new ArrayList<>();

    private final CpcPrefs mPrefs;
    private final ActivityManager am;
    private final EventSender eventSender;

    /**
     * Inject without waiting for registered applications to leave the foreground.
     */
    public static final int FLAG_QUICK = 1;

    /**
     * Only characters strictly below this value are looked up in charMap; 127 and everything above
     * go through CpcBytes.byteToKeyCode.
     */
    private static final int MAX_ASCII = 127;

    public CpcKeyboardWedge(Context context) {
        this.mPrefs = new CpcPrefs(context);
        this.am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.eventSender = EventSender.Factory.create(context);
    }

    /**
     * Register application to the wedge list.
     *
     * @param context Application context
     */
    public static void register(Context context) {
        // Get shared preferences
        CpcPrefs prefs = new CpcPrefs(context);

        // Get package name of this application
        if (!isAppInList(prefs, context.getPackageName())) {
            // register application
            prefs.putWedgeApp(context.getPackageName());
        }
    }

    /**
     * Remove application to the wedge list.
     *
     * @param context Application context
     */
    public static void unregister(Context context) {
        CpcPrefs prefs = new CpcPrefs(context);
        prefs.removeWedgeApp(context.getPackageName());
    }

    /**
     * Enable or Disable keyboard wedge
     *
     * @param enable  true to enable wedge else false
     */
    @Deprecated
    public static void enable(Context context, boolean enable) {
        Log.w(TAG, "enable() is deprecated and will do nothing");
    }

    /**
     * Indicate if keyboard wedge enabled or disabled.
     *
     * @return always false
     */
    @Deprecated
    public static boolean isEnabled(Context context) {
        Log.w(TAG, "isEnabled() is deprecated and will always return false");
        return false;
    }

    /**
     * Set the suffix which is append to the datas send by the wedge
     */
    @Deprecated
    public static void setSuffix(Context context, String suffix) {
        Log.w(TAG, "setSuffix() is deprecated and will do nothing");
    }

    /**
     * Retrieve the suffix append to the datas send by the wedge
     *
     * @return always an empty string
     */
    @Deprecated
    public static String getSuffix(Context context) {
        Log.w(TAG, "getSuffix() is deprecated and will always return \"\"");
        return "";
    }

    /**
     * Inject datas from outside the instrumentation.
     *
     * @param data    Datas to inject
     * @return true when no error
     */
    public static boolean injectData(Context context, byte[] data) {
        // Flag 0 means the service waits for registered applications to leave the foreground
        // before typing.
        return injectData(context, data, 0);
    }

    /**
     * Inject datas from outside the instrumentation.
     *
     * @param context Context
     * @param data    Datas to inject
     * @param flag    Flag {@link #FLAG_QUICK}
     * @return true when no error
     */
    public static boolean injectData(Context context, byte[] data, int flag) {
        // Send intent to service
        Intent i = new Intent();
        // The text is typed by CpcKeyboardWedgeService in the system service package, not in this
        // process, so the action and extra names must match what that service reads.
        i.setClassName(OsHelper.getSystemServicePackage(context),
                       "fr.norvodor.service.keyboardwedge.CpcKeyboardWedgeService");
        i.setAction("fr.norvodor.intent.keyboardwedge");
        i.putExtra("KeyboardWedgeData", data);
        i.putExtra("flag", flag);
        // startService returns null when no matching service can be found, so false means the
        // service was not reached, not that typing failed.
        return context.startService(i) != null;
    }

    /**
     * Reads preferences on every call, unlike the instance variant, which uses the cached appList.
     * If the list cannot be read, the package counts as not registered.
     */
    private static boolean isAppInList(CpcPrefs prefs, String pkg) {

        List<String> list = new ArrayList<>();

        return (prefs.getListOfWedgeApp(list) == CpcResult.RESULT.OK
                ? CpcString.isStringInList(list, pkg) : false);
    }

    private boolean isAppInList(String pkg) {
        return CpcString.isStringInList(appList, pkg);
    }

    /**
     * Inject datas from outside the instrumentation.
     *
     * @param data Datas to inject
     */
    public void sendDataToInstrumentation(byte[] data) {
        sendDataToInstrumentation(data, 0);
    }

    /**
     * Inject datas from outside the instrumentation.
     *
     * @param data Datas to inject
     * @param flag Flag {@link #FLAG_QUICK}
     */
    public void sendDataToInstrumentation(byte[] data, int flag) {

        char[] c;
        String dataS = "";

        try {
            // Malformed UTF-8 is replaced rather than rejected. dataS stays empty only if the
            // charset itself is unavailable. Null data throws here.
            dataS = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        L.m(TAG, DEBUG, "'" + dataS + "'" + ", flag " + flag);
        c = dataS.toCharArray();

        sendCharArrayToInstrumentation(c, flag);
    }


    /**
     * Types each character in order. Unless FLAG_QUICK is set, it first busy-waits with no timeout
     * until no registered package is on top, so the keys reach the application behind it.
     */
    private void sendCharArrayToInstrumentation(char[] c, int flag) {

        // Update application list
        updateAppList();

        // Wait for the last opened application
        while (!isQuick(flag) && (isAppInList(getCurrentTopMostApplication()))) {
            Thread.yield();
        }

        // This fixed 100 ms delay is taken even in quick mode.
        SystemClock.sleep(100);

        CpcProf.begin(DEBUG, "sendCharArrayToInstrumentation");

        for (char aC : c) {
            // Adds 300 ms before every CR or LF, on top of the per-key pacing, so a CR LF pair
            // adds 600 ms.
            if ((aC == '\r') || (aC == '\n')) {
                SystemClock.sleep(300);
            }
            KeyEvent keyEvents[] = null;

            // getEvents returns null when the map cannot type the character. Both that case and
            // non-ASCII characters fall back to key codes.
            if (aC < MAX_ASCII) {// registered keys
                keyEvents = charMap.getEvents(new char[]{aC});
            }
            if (keyEvents != null) {
                sendKeyEventsToInstrumentation(keyEvents, flag);
            } else if (aC <= 0xFF) {
                // The byte cast keeps the 8 bits: 'é' (0xE9) is passed as -23. Characters above
                // 0xFF have no key code and are not typed.
                sendKeyCodeToInstrumentation(CpcBytes.byteToKeyCode((byte) aC), flag);
            }
        }
        CpcProf.end(DEBUG, "sendCharArrayToInstrumentation");
    }

    /**
     * Repeats the foreground wait before every key. It sleeps 100 ms only if it actually had to
     * wait.
     */
    private void pause(int flag) {
        boolean pause = false;
        while (!isQuick(flag) && (isAppInList(getCurrentTopMostApplication()))) {
            Thread.yield();
            pause = true;
        }
        if (pause) {
            SystemClock.sleep(100);
        }
    }

    private void sendKeyEventsToInstrumentation(KeyEvent[] events, int flag) {
        CpcProf.begin(DEBUG, "sendKeyEventsToInstrumentation");
        for (KeyEvent event : events) {
            pause(flag);
            eventSender.sendEvent(event);
        }
        CpcProf.end(DEBUG, "sendKeyEventsToInstrumentation");
    }

    /**
     * Sends each code as a down/up pair. KEYCODE_SHIFT_LEFT works as a prefix and must always be
     * followed by another code: {SHIFT_LEFT, A} gives SHIFT down, A down, A up, SHIFT up.
     */
    private void sendKeyCodeToInstrumentation(int[] keyCodes, int flag) {
        CpcProf.begin(DEBUG, "sendKeyCodeToInstrumentation");
        for (int i = 0; i < keyCodes.length; i++) {
            pause(flag);
            if (keyCodes[i] == KeyEvent.KEYCODE_SHIFT_LEFT) {
                // The following keystrokes must be sent with shift pressed
                eventSender.sendKeyCode(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
                // The pre-increment consumes the shifted code, so the loop does not send it a
                // second time.
                eventSender.sendKeyCode(KeyEvent.ACTION_DOWN, keyCodes[++i]);
                eventSender.sendKeyCode(KeyEvent.ACTION_UP, keyCodes[i]);
                eventSender.sendKeyCode(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
            } else {
                eventSender.sendKeyCode(KeyEvent.ACTION_DOWN, keyCodes[i]);
                eventSender.sendKeyCode(KeyEvent.ACTION_UP, keyCodes[i]);
            }
        }
        CpcProf.end(DEBUG, "sendKeyCodeToInstrumentation");
    }

    /**
     * Package of the top activity of the most recent task.
     */
    private String getCurrentTopMostApplication() {
        return am.getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    private void updateAppList() {
        // The result code is ignored here.
        mPrefs.getListOfWedgeApp(appList);
    }

    /**
     * Only bit 0 is tested; other bits of flag have no effect.
     */
    private boolean isQuick(int flag) {
        return (flag & FLAG_QUICK) != 0;
    }
}
