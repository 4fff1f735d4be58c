package fr.norvodor.sdk.mapping.cfive.gen1;

import android.util.SparseArray;
import android.view.KeyEvent;

/**
 * Contains Android KeycodeDefines constants valid for a C-five
 */
public final class KeyDefines {

    /**
     * The class holds only constants and a lookup table, so it is never instantiated.
     */
    private KeyDefines() {
    }

    /**
     * Scan code for '0' key
     */
    public static final String SCAN_CODE_0 = "0";

    /**
     * Scan code for '1' key
     */
    public static final String SCAN_CODE_1 = "1";

    /**
     * Scan code for '2' key
     */
    public static final String SCAN_CODE_2 = "2";

    /**
     * Scan code for '3' key
     */
    public static final String SCAN_CODE_3 = "3";

    /**
     * Scan code for '4' key
     */
    public static final String SCAN_CODE_4 = "4";

    /**
     * Scan code for '5' key
     */
    public static final String SCAN_CODE_5 = "5";

    /**
     * Scan code for '6' key
     */
    public static final String SCAN_CODE_6 = "6";

    /**
     * Scan code for '7' key
     */
    public static final String SCAN_CODE_7 = "7";

    /**
     * Scan code for '8' key
     */
    public static final String SCAN_CODE_8 = "8";

    /**
     * Scan code for '9' key
     */
    public static final String SCAN_CODE_9 = "9";

    /**
     * Scan code for '*' key
     */
    public static final String SCAN_CODE_STAR = "STAR";

    /**
     * Scan code for '#' key
     */
    public static final String SCAN_CODE_POUND = "POUND";

    /**
     * Scan code for 'UP' key
     */
    public static final String SCAN_CODE_DPAD_UP = "DPAD_UP";

    /**
     * Scan code for 'DOWN' key
     */
    public static final String SCAN_CODE_DPAD_DOWN = "DPAD_DOWN";

    /**
     * Scan code for 'LEFT' key
     */
    public static final String SCAN_CODE_DPAD_LEFT = "DPAD_LEFT";

    /**
     * Scan code for 'RIGHT' key
     */
    public static final String SCAN_CODE_DPAD_RIGHT = "DPAD_RIGHT";

    /**
     * Scan code for 'CENTER' key
     */
    public static final String SCAN_CODE_DPAD_CENTER = "DPAD_CENTER";

    /**
     * Scan code for 'A'
     */
    public static final String SCAN_CODE_A = "A";

    /**
     * Scan code for 'B'
     */
    public static final String SCAN_CODE_B = "B";

    /**
     * Scan code for 'C'
     */
    public static final String SCAN_CODE_C = "C";

    /**
     * Scan code for 'D'
     */
    public static final String SCAN_CODE_D = "D";

    /**
     * Scan code for 'E'
     */
    public static final String SCAN_CODE_E = "E";

    /**
     * Scan code for 'F'
     */
    public static final String SCAN_CODE_F = "F";

    /**
     * Scan code for 'G'
     */
    public static final String SCAN_CODE_G = "G";

    /**
     * Scan code for 'H'
     */
    public static final String SCAN_CODE_H = "H";

    /**
     * Scan code for 'I'
     */
    public static final String SCAN_CODE_I = "I";

    /**
     * Scan code for 'J'
     */
    public static final String SCAN_CODE_J = "J";

    /**
     * Scan code for 'K'
     */
    public static final String SCAN_CODE_K = "K";

    /**
     * Scan code for 'L'
     */
    public static final String SCAN_CODE_L = "L";

    /**
     * Scan code for 'M'
     */
    public static final String SCAN_CODE_M = "M";

    /**
     * Scan code for 'N'
     */
    public static final String SCAN_CODE_N = "N";

    /**
     * Scan code for 'O'
     */
    public static final String SCAN_CODE_O = "O";

    /**
     * Scan code for 'P'
     */
    public static final String SCAN_CODE_P = "P";

    /**
     * Scan code for 'Q'
     */
    public static final String SCAN_CODE_Q = "Q";

    /**
     * Scan code for 'R'
     */
    public static final String SCAN_CODE_R = "R";

    /**
     * Scan code for 'S'
     */
    public static final String SCAN_CODE_S = "S";

    /**
     * Scan code for 'T'
     */
    public static final String SCAN_CODE_T = "T";

    /**
     * Scan code for 'U'
     */
    public static final String SCAN_CODE_U = "U";

    /**
     * Scan code for 'V'
     */
    public static final String SCAN_CODE_V = "V";

    /**
     * Scan code for 'W'
     */
    public static final String SCAN_CODE_W = "W";

    /**
     * Scan code for 'X'
     */
    public static final String SCAN_CODE_X = "X";

    /**
     * Scan code for 'Y'
     */
    public static final String SCAN_CODE_Y = "Y";

    /**
     * Scan code for 'Z'
     */
    public static final String SCAN_CODE_Z = "Z";

    /**
     * Scan code for ','
     */
    public static final String SCAN_CODE_COMMA = "COMMA";

    /**
     * Scan code for '.'
     */
    public static final String SCAN_CODE_PERIOD = "PERIOD";

    /**
     * Scan code for 'Left ALT'
     */
    public static final String SCAN_CODE_ALT_LEFT = "ALT_LEFT";

    /**
     * Scan code for 'right ALT'
     */
    public static final String SCAN_CODE_ALT_RIGHT = "ALT_RIGHT";

    /**
     * Scan code for 'left shift'
     */
    public static final String SCAN_CODE_SHIFT_LEFT = "SHIFT_LEFT";

    /**
     * Scan code for 'right shift'
     */
    public static final String SCAN_CODE_SHIFT_RIGHT = "SHIFT_RIGHT";

    /**
     * Scan code for 'TAB'
     */
    public static final String SCAN_CODE_TAB = "TAB";

    /**
     * Scan code for 'SPACE'
     */
    public static final String SCAN_CODE_SPACE = "SPACE";

    /**
     * Scan code for 'Explorer special function'
     */
    public static final String SCAN_CODE_EXPLORER = "EXPLORER";

    /**
     * Scan code for 'Envelope special function'
     */
    public static final String SCAN_CODE_ENVELOPE = "ENVELOPE";

    /**
     * Scan code for 'ENTER'
     */
    public static final String SCAN_CODE_ENTER = "ENTER";

    /**
     * Scan code for 'DEL'
     */
    public static final String SCAN_CODE_DEL = "DEL";

    /**
     * Scan code for '`' (grave accent)
     */
    public static final String SCAN_CODE_GRAVE = "GRAVE";

    /**
     * Scan code for '-'
     */
    public static final String SCAN_CODE_MINUS = "MINUS";

    /**
     * Scan code for '='
     */
    public static final String SCAN_CODE_EQUALS = "EQUALS";

    /**
     * Scan code for '['
     */
    public static final String SCAN_CODE_LEFT_BRACKET = "LEFT_BRACKET";

    /**
     * Scan code for ']'
     */
    public static final String SCAN_CODE_RIGHT_BRACKET = "RIGHT_BRACKET";

    /**
     * Scan code for '\'
     */
    public static final String SCAN_CODE_BACKSLASH = "BACKSLASH";

    /**
     * Scan code for ';'
     */
    public static final String SCAN_CODE_SEMICOLON = "SEMICOLON";

    /**
     * Scan code for '''
     */
    public static final String SCAN_CODE_APOSTROPHE = "APOSTROPHE";

    /**
     * Scan code for '/'
     */
    public static final String SCAN_CODE_SLASH = "SLASH";

    /**
     * Scan code for '@'
     */
    public static final String SCAN_CODE_AT = "AT";

    /**
     * Scan code for '+'
     */
    public static final String SCAN_CODE_PLUS = "PLUS";

    /**
     * Scan code for 'MENU'
     */
    public static final String SCAN_CODE_MENU = "MENU";

    /**
     * Scan code for 'SEARCH'
     */
    public static final String SCAN_CODE_SEARCH = "SEARCH";

    /**
     * Scan code for 'PAGE UP'
     */
    public static final String SCAN_CODE_PAGE_UP = "PAGE_UP";

    /**
     * Scan code for 'PAGE DOWN'
     */
    public static final String SCAN_CODE_PAGE_DOWN = "PAGE_DOWN";

    /**
     * Scan code for 'PICTSYMBOLS'
     */
    public static final String SCAN_CODE_PICTSYMBOLS = "PICTSYMBOLS";

    /**
     * Scan code for 'SWITCH_CHARSET'
     */
    public static final String SCAN_CODE_SWITCH_CHARSET = "SWITCH_CHARSET";

    /**
     * Scan code for 'BUTTON_A'
     */
    public static final String SCAN_CODE_BUTTON_A = "BUTTON_A";

    /**
     * Scan code for 'BUTTON_B'
     */
    public static final String SCAN_CODE_BUTTON_B = "BUTTON_B";

    /**
     * Scan code for 'BUTTON_C'
     */
    public static final String SCAN_CODE_BUTTON_C = "BUTTON_C";

    /**
     * Scan code for 'BUTTON_X'
     */
    public static final String SCAN_CODE_BUTTON_X = "BUTTON_X";

    /**
     * Scan code for 'BUTTON_Y'
     */
    public static final String SCAN_CODE_BUTTON_Y = "BUTTON_Y";

    /**
     * Scan code for 'BUTTON_Z'
     */
    public static final String SCAN_CODE_BUTTON_Z = "BUTTON_Z";

    /**
     * Scan code for 'BUTTON_L1'
     */
    public static final String SCAN_CODE_BUTTON_L1 = "BUTTON_L1";

    /**
     * Scan code for 'BUTTON_R1'
     */
    public static final String SCAN_CODE_BUTTON_R1 = "BUTTON_R1";

    /**
     * Scan code for 'BUTTON_L2'
     */
    public static final String SCAN_CODE_BUTTON_L2 = "BUTTON_L2";

    /**
     * Scan code for 'BUTTON_R2'
     */
    public static final String SCAN_CODE_BUTTON_R2 = "BUTTON_R2";

    /**
     * Scan code for 'BUTTON_THUMBL'
     */
    public static final String SCAN_CODE_BUTTON_THUMBL = "BUTTON_THUMBL";

    /**
     * Scan code for 'BUTTON_THUMBR'
     */
    public static final String SCAN_CODE_BUTTON_THUMBR = "BUTTON_THUMBR";

    /**
     * Scan code for 'BUTTON_START'
     */
    public static final String SCAN_CODE_BUTTON_START = "BUTTON_START";

    /**
     * Scan code for 'BUTTON_SELECT'
     */
    public static final String SCAN_CODE_BUTTON_SELECT = "BUTTON_SELECT";

    /**
     * Scan code for 'BUTTON_MODE'
     */
    public static final String KEY_BUTTON_MODE = "BUTTON_MODE";

    /**
     * Key code for 'P1'
     */
    public static final int KEY_CODE_P1 = 0x126;

    /**
     * Key code for 'P2'
     */
    public static final int KEY_CODE_P2 = 0x127;

    /**
     * Key code for 'P3'
     */
    public static final int KEY_CODE_P3 = 0x128;

    /**
     * Scan code for 'SOFT_LEFT' key
     */
    public static final String SCAN_CODE_SOFT_LEFT = "SOFT_LEFT";

    /**
     * Scan code for 'SOFT_RIGHT' key
     */
    public static final String SCAN_CODE_SOFT_RIGHT = "SOFT_RIGHT";

    /**
     * Scan code for 'home' key
     */
    public static final String SCAN_CODE_HOME = "HOME";

    /**
     * Scan code for 'back' key
     */
    public static final String SCAN_CODE_BACK = "BACK";

    /**
     * Scan code for 'camera' key
     */
    public static final String SCAN_CODE_CAMERA = "CAMERA";

    /**
     * Scan code for 'volume UP' key
     */
    public static final String SCAN_CODE_VOLUME_UP = "VOLUME_UP";

    /**
     * Scan code for 'volume DOWN' key
     */
    public static final String SCAN_CODE_VOLUME_DOWN = "VOLUME_DOWN";

    /**
     * Scan code for 'barcode' trigger
     */
    @Deprecated
    public static final String SCAN_CODE_TRIGGER_BARCODE = "TRIGGER_BARCODE";

    /**
     * Scan code for 'rfid' trigger
     */
    @Deprecated
    public static final String SCAN_CODE_TRIGGER_RFID = "TRIGGER_RFID";

    /**
     * Scan code for 'all' trigger
     */
    @Deprecated
    public static final String SCAN_CODE_TRIGGER_ALL = "TRIGGER_ALL";

    /**
     * Scan code for 'brightness UP' key
     */
    @Deprecated
    public static final String SCAN_CODE_BRIGHTNESS_UP = "BRIGHTNESS_UP";

    /**
     * Scan code for 'brightness DOWN' key
     */
    @Deprecated
    public static final String SCAN_CODE_BRIGHTNESS_DOWN = "BRIGHTNESS_DOWN";

    /**
     * This array allows to get the mapping between KeyEvent and KeyDefine
     */
    public static final SparseArray<String> KEY_EVENT_TO_KEY_DEFINE = new SparseArray<>();

    static {
        // This block runs once, when the class is loaded, and fills the single shared table that
        // callers read. Each value is the KeyEvent constant's name without the KEYCODE_ prefix:
        // for example, KEYCODE_DPAD_UP maps to "DPAD_UP". Keep new entries to that form. A key
        // code that is not listed here gives null from get(). A code appended twice would keep
        // only the later name. The table is a plain SparseArray, so a put made by any caller
        // changes the mapping seen by every other reader.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SOFT_LEFT, KeyDefines.SCAN_CODE_SOFT_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SOFT_RIGHT, KeyDefines.SCAN_CODE_SOFT_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_HOME, KeyDefines.SCAN_CODE_HOME);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BACK, KeyDefines.SCAN_CODE_BACK);
        // KEYCODE_0 to KEYCODE_9 are the consecutive key codes 7 to 16. Each one maps to its
        // single digit: 7 maps to "0" and 16 maps to "9".
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_0, KeyDefines.SCAN_CODE_0);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_1, KeyDefines.SCAN_CODE_1);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_2, KeyDefines.SCAN_CODE_2);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_3, KeyDefines.SCAN_CODE_3);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_4, KeyDefines.SCAN_CODE_4);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_5, KeyDefines.SCAN_CODE_5);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_6, KeyDefines.SCAN_CODE_6);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_7, KeyDefines.SCAN_CODE_7);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_8, KeyDefines.SCAN_CODE_8);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_9, KeyDefines.SCAN_CODE_9);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_STAR, KeyDefines.SCAN_CODE_STAR);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_POUND, KeyDefines.SCAN_CODE_POUND);
        // The four arrows and CENTER are the consecutive key codes 19 to 23, in the order UP,
        // DOWN, LEFT, RIGHT, CENTER.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_UP, KeyDefines.SCAN_CODE_DPAD_UP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_DOWN, KeyDefines.SCAN_CODE_DPAD_DOWN);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_LEFT, KeyDefines.SCAN_CODE_DPAD_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_RIGHT, KeyDefines.SCAN_CODE_DPAD_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_CENTER, KeyDefines.SCAN_CODE_DPAD_CENTER);
        // The volume keys are 24 and 25. Their values have the same names as the SCAN_CODE_VOLUME_
        // constants.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_VOLUME_UP, KeyDefines.SCAN_CODE_VOLUME_UP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_VOLUME_DOWN, KeyDefines.SCAN_CODE_VOLUME_DOWN);
        // These two keys both map to names marked deprecated above. Their order also matters for
        // cost: KEYCODE_BRIGHTNESS_UP (221) is larger than every key before it, so the append
        // takes the fast path of adding at the end.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BRIGHTNESS_UP, KeyDefines.SCAN_CODE_BRIGHTNESS_UP);
        // 220 is smaller than the 221 just stored. From here on, append falls back to a sorted
        // insert, which finds the slot by binary search and shifts later entries up. The resulting
        // array is the same as if the keys had been added in ascending order, so lookups are
        // unaffected.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BRIGHTNESS_DOWN, KeyDefines.SCAN_CODE_BRIGHTNESS_DOWN);
        // KEYCODE_CAMERA is 27 and comes after 220 and 221, so it is placed by the sorted insert
        // before them. Every entry below is placed the same way.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_CAMERA, KeyDefines.SCAN_CODE_CAMERA);
        // KEYCODE_A to KEYCODE_Z are the consecutive key codes 29 to 54. Each letter maps to its
        // single uppercase letter: 29 maps to "A" and 54 maps to "Z".
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_A, KeyDefines.SCAN_CODE_A);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_B, KeyDefines.SCAN_CODE_B);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_C, KeyDefines.SCAN_CODE_C);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_D, KeyDefines.SCAN_CODE_D);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_E, KeyDefines.SCAN_CODE_E);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_F, KeyDefines.SCAN_CODE_F);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_G, KeyDefines.SCAN_CODE_G);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_H, KeyDefines.SCAN_CODE_H);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_I, KeyDefines.SCAN_CODE_I);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_J, KeyDefines.SCAN_CODE_J);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_K, KeyDefines.SCAN_CODE_K);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_L, KeyDefines.SCAN_CODE_L);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_M, KeyDefines.SCAN_CODE_M);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_N, KeyDefines.SCAN_CODE_N);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_O, KeyDefines.SCAN_CODE_O);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_P, KeyDefines.SCAN_CODE_P);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_Q, KeyDefines.SCAN_CODE_Q);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_R, KeyDefines.SCAN_CODE_R);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_S, KeyDefines.SCAN_CODE_S);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_T, KeyDefines.SCAN_CODE_T);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_U, KeyDefines.SCAN_CODE_U);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_V, KeyDefines.SCAN_CODE_V);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_W, KeyDefines.SCAN_CODE_W);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_X, KeyDefines.SCAN_CODE_X);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_Y, KeyDefines.SCAN_CODE_Y);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_Z, KeyDefines.SCAN_CODE_Z);
        // From COMMA at 55 through the bracket and punctuation keys, key codes rise by one per
        // line. Some codes in this range are skipped, so the run is not fully contiguous.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_COMMA, KeyDefines.SCAN_CODE_COMMA);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PERIOD, KeyDefines.SCAN_CODE_PERIOD);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ALT_LEFT, KeyDefines.SCAN_CODE_ALT_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ALT_RIGHT, KeyDefines.SCAN_CODE_ALT_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SHIFT_LEFT, KeyDefines.SCAN_CODE_SHIFT_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SHIFT_RIGHT, KeyDefines.SCAN_CODE_SHIFT_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_TAB, KeyDefines.SCAN_CODE_TAB);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SPACE, KeyDefines.SCAN_CODE_SPACE);
        // EXPLORER and ENVELOPE map to names whose constants describe special-function keys. They
        // are stored under the same naming rule as the printable keys.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_EXPLORER, KeyDefines.SCAN_CODE_EXPLORER);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ENVELOPE, KeyDefines.SCAN_CODE_ENVELOPE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ENTER, KeyDefines.SCAN_CODE_ENTER);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DEL, KeyDefines.SCAN_CODE_DEL);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_GRAVE, KeyDefines.SCAN_CODE_GRAVE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MINUS, KeyDefines.SCAN_CODE_MINUS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_EQUALS, KeyDefines.SCAN_CODE_EQUALS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_LEFT_BRACKET, KeyDefines.SCAN_CODE_LEFT_BRACKET);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_RIGHT_BRACKET, KeyDefines.SCAN_CODE_RIGHT_BRACKET);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BACKSLASH, KeyDefines.SCAN_CODE_BACKSLASH);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SEMICOLON, KeyDefines.SCAN_CODE_SEMICOLON);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_APOSTROPHE, KeyDefines.SCAN_CODE_APOSTROPHE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SLASH, KeyDefines.SCAN_CODE_SLASH);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_AT, KeyDefines.SCAN_CODE_AT);
        // PLUS, MENU and SEARCH are not consecutive key codes. Only the codes listed here get a
        // name, and codes between them return null.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PLUS, KeyDefines.SCAN_CODE_PLUS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MENU, KeyDefines.SCAN_CODE_MENU);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SEARCH, KeyDefines.SCAN_CODE_SEARCH);
        // PAGE_UP, PAGE_DOWN, PICTSYMBOLS and SWITCH_CHARSET are the consecutive key codes 92 to
        // 95.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PAGE_UP, KeyDefines.SCAN_CODE_PAGE_UP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PAGE_DOWN, KeyDefines.SCAN_CODE_PAGE_DOWN);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PICTSYMBOLS, KeyDefines.SCAN_CODE_PICTSYMBOLS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SWITCH_CHARSET, KeyDefines.SCAN_CODE_SWITCH_CHARSET);
        // The gamepad buttons from BUTTON_A through BUTTON_MODE are the consecutive key codes 96
        // to 110, in the order listed here.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_A, KeyDefines.SCAN_CODE_BUTTON_A);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_B, KeyDefines.SCAN_CODE_BUTTON_B);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_C, KeyDefines.SCAN_CODE_BUTTON_C);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_X, KeyDefines.SCAN_CODE_BUTTON_X);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_Y, KeyDefines.SCAN_CODE_BUTTON_Y);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_Z, KeyDefines.SCAN_CODE_BUTTON_Z);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_L1, KeyDefines.SCAN_CODE_BUTTON_L1);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_R1, KeyDefines.SCAN_CODE_BUTTON_R1);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_L2, KeyDefines.SCAN_CODE_BUTTON_L2);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_R2, KeyDefines.SCAN_CODE_BUTTON_R2);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_THUMBL, KeyDefines.SCAN_CODE_BUTTON_THUMBL);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_THUMBR, KeyDefines.SCAN_CODE_BUTTON_THUMBR);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_START, KeyDefines.SCAN_CODE_BUTTON_START);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_SELECT, KeyDefines.SCAN_CODE_BUTTON_SELECT);
        // The constant is named KEY_BUTTON_MODE rather than SCAN_CODE_BUTTON_MODE, but its value
        // "BUTTON_MODE" follows the same naming rule as the other entries.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_MODE, KeyDefines.KEY_BUTTON_MODE);
    }
}
