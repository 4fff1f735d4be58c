/*
 * Holds the fixed key identifiers used by the remapping API: three int codes for the program keys
 * and a set of string labels, one per remappable key. The int codes 294, 295 and 296 are what
 * getProgKeyFromName in the cfive KeyMapperImpl returns for P1, P2 and P3. The label constants
 * feed KEYCODELABELS, the ordered table that getSupportedKeyCodeLabel exposes. All fields are
 * compile-time constants, so their values are copied into any class that reads them when it is
 * compiled, and a change here only reaches callers once they are recompiled.
 */
package fr.norvodor.sdk.keyremapper.cfive;

/**
 * List of key code to use in the remap API
 *
 */
@Deprecated
@SuppressWarnings({"unused", "SpellCheckingInspection", "WeakerAccess"})
public final class KeyDefines {
    // Private and empty so the class cannot be instantiated; being final it also cannot be
    // subclassed, and it serves only as a namespace for the constants below.
    private KeyDefines() {

    }

    /**
     * Program key 1
     */
    public final static int KEY_CODE_P1 = 294;
    /**
     * Program key 2
     */
    public final static int KEY_CODE_P2 = 295;
    /**
     * Program key 3
     */
    public final static int KEY_CODE_P3 = 296;

    // Not prefixed SCAN_CODE_ like the other labels, yet it is the very last entry of
    // KEYCODELABELS, after BUTTON_SELECT, so callers of getSupportedKeyCodeLabel see "BUTTON_MODE"
    // at the end of the list.
    public final static String KEY_BUTTON_MODE = "BUTTON_MODE";

    // The three trigger labels are deprecated but still appear in KEYCODELABELS right after POUND,
    // so they are still reported as supported; removing them would shift the index of every later
    // label in that table.
    @Deprecated
    public final static String SCAN_CODE_TRIGGER_ALL = "TRIGGER_ALL";

    @Deprecated
    public final static String SCAN_CODE_TRIGGER_BARCODE = "TRIGGER_BARCODE";

    @Deprecated
    public final static String SCAN_CODE_TRIGGER_RFID = "TRIGGER_RFID";

    // The digit labels are the digit characters themselves, "0" to "9", whereas most other labels
    // spell out a word equal to the constant's suffix; in KEYCODELABELS they follow BACK and come
    // before STAR.
    public final static String SCAN_CODE_0 = "0";

    public final static String SCAN_CODE_1 = "1";

    public final static String SCAN_CODE_2 = "2";

    public final static String SCAN_CODE_3 = "3";

    public final static String SCAN_CODE_4 = "4";

    public final static String SCAN_CODE_5 = "5";

    public final static String SCAN_CODE_6 = "6";

    public final static String SCAN_CODE_7 = "7";

    public final static String SCAN_CODE_8 = "8";

    public final static String SCAN_CODE_9 = "9";

    // STAR and POUND are spelled as words, so a caller matching on labels must compare with
    // "STAR", not "*".
    public final static String SCAN_CODE_STAR = "STAR";

    public final static String SCAN_CODE_POUND = "POUND";

    // DEL is declared among the first keys, but in KEYCODELABELS it sits between ENTER and GRAVE,
    // so declaration order here says nothing about a label's position in that table.
    public final static String SCAN_CODE_DEL = "DEL";

    // SOFT_LEFT is element 0 of KEYCODELABELS and SOFT_RIGHT element 1, ahead of HOME and BACK.
    public final static String SCAN_CODE_SOFT_LEFT = "SOFT_LEFT";

    public final static String SCAN_CODE_SOFT_RIGHT = "SOFT_RIGHT";

    public final static String SCAN_CODE_HOME = "HOME";

    public final static String SCAN_CODE_BACK = "BACK";

    // The five DPAD labels stay together and in this same order in KEYCODELABELS, directly after
    // TRIGGER_RFID.
    public final static String SCAN_CODE_DPAD_UP = "DPAD_UP";

    public final static String SCAN_CODE_DPAD_DOWN = "DPAD_DOWN";

    public final static String SCAN_CODE_DPAD_LEFT = "DPAD_LEFT";

    public final static String SCAN_CODE_DPAD_RIGHT = "DPAD_RIGHT";

    public final static String SCAN_CODE_DPAD_CENTER = "DPAD_CENTER";

    public final static String SCAN_CODE_VOLUME_UP = "VOLUME_UP";

    public final static String SCAN_CODE_VOLUME_DOWN = "VOLUME_DOWN";

    // Both brightness labels are deprecated but remain in KEYCODELABELS right after VOLUME_DOWN
    // and before CAMERA.
    @Deprecated
    public final static String SCAN_CODE_BRIGHTNESS_UP = "BRIGHTNESS_UP";

    @Deprecated
    public final static String SCAN_CODE_BRIGHTNESS_DOWN = "BRIGHTNESS_DOWN";

    // Single uppercase letters name the letter keys and are distinct from the BUTTON_A-style
    // labels further down, so "A" and "BUTTON_A" are two different keys; in KEYCODELABELS the
    // letters run A to Z after CAMERA.
    public final static String SCAN_CODE_A = "A";

    public final static String SCAN_CODE_B = "B";

    public final static String SCAN_CODE_C = "C";

    public final static String SCAN_CODE_D = "D";

    public final static String SCAN_CODE_E = "E";

    public final static String SCAN_CODE_F = "F";

    public final static String SCAN_CODE_G = "G";

    public final static String SCAN_CODE_H = "H";

    public final static String SCAN_CODE_I = "I";

    public final static String SCAN_CODE_J = "J";

    public final static String SCAN_CODE_K = "K";

    public final static String SCAN_CODE_L = "L";

    public final static String SCAN_CODE_M = "M";

    public final static String SCAN_CODE_N = "N";

    public final static String SCAN_CODE_O = "O";

    public final static String SCAN_CODE_P = "P";

    public final static String SCAN_CODE_Q = "Q";

    public final static String SCAN_CODE_R = "R";

    public final static String SCAN_CODE_S = "S";

    public final static String SCAN_CODE_T = "T";

    public final static String SCAN_CODE_U = "U";

    public final static String SCAN_CODE_V = "V";

    public final static String SCAN_CODE_W = "W";

    public final static String SCAN_CODE_X = "X";

    public final static String SCAN_CODE_Y = "Y";

    public final static String SCAN_CODE_Z = "Z";

    public final static String SCAN_CODE_COMMA = "COMMA";

    public final static String SCAN_CODE_PERIOD = "PERIOD";

    // Left and right variants of ALT and SHIFT are separate labels, each with its own slot in
    // KEYCODELABELS.
    public final static String SCAN_CODE_ALT_LEFT = "ALT_LEFT";

    public final static String SCAN_CODE_ALT_RIGHT = "ALT_RIGHT";

    public final static String SCAN_CODE_SHIFT_LEFT = "SHIFT_LEFT";

    public final static String SCAN_CODE_SHIFT_RIGHT = "SHIFT_RIGHT";

    public final static String SCAN_CODE_TAB = "TAB";

    public final static String SCAN_CODE_SPACE = "SPACE";

    public final static String SCAN_CODE_EXPLORER = "EXPLORER";

    public final static String SCAN_CODE_ENVELOPE = "ENVELOPE";

    public final static String SCAN_CODE_ENTER = "ENTER";

    public final static String SCAN_CODE_GRAVE = "GRAVE";

    public final static String SCAN_CODE_MINUS = "MINUS";

    public final static String SCAN_CODE_EQUALS = "EQUALS";

    public final static String SCAN_CODE_LEFT_BRACKET = "LEFT_BRACKET";

    public final static String SCAN_CODE_RIGHT_BRACKET = "RIGHT_BRACKET";

    public final static String SCAN_CODE_BACKSLASH = "BACKSLASH";

    public final static String SCAN_CODE_SEMICOLON = "SEMICOLON";

    public final static String SCAN_CODE_APOSTROPHE = "APOSTROPHE";

    public final static String SCAN_CODE_SLASH = "SLASH";

    public final static String SCAN_CODE_AT = "AT";

    public final static String SCAN_CODE_PLUS = "PLUS";

    public final static String SCAN_CODE_MENU = "MENU";

    public final static String SCAN_CODE_SEARCH = "SEARCH";

    public final static String SCAN_CODE_PAGE_UP = "PAGE_UP";

    public final static String SCAN_CODE_PAGE_DOWN = "PAGE_DOWN";

    public final static String SCAN_CODE_PICTSYMBOLS = "PICTSYMBOLS";

    public final static String SCAN_CODE_SWITCH_CHARSET = "SWITCH_CHARSET";

    // CAMERA is declared near the end but placed in KEYCODELABELS between BRIGHTNESS_DOWN and A.
    public final static String SCAN_CODE_CAMERA = "CAMERA";

    // The labels from BUTTON_A to BUTTON_SELECT keep this declaration order in KEYCODELABELS and
    // are followed only by BUTTON_MODE.
    public final static String SCAN_CODE_BUTTON_A = "BUTTON_A";

    public final static String SCAN_CODE_BUTTON_B = "BUTTON_B";

    public final static String SCAN_CODE_BUTTON_C = "BUTTON_C";

    public final static String SCAN_CODE_BUTTON_X = "BUTTON_X";

    public final static String SCAN_CODE_BUTTON_Y = "BUTTON_Y";

    public final static String SCAN_CODE_BUTTON_Z = "BUTTON_Z";

    public final static String SCAN_CODE_BUTTON_L1 = "BUTTON_L1";

    public final static String SCAN_CODE_BUTTON_R1 = "BUTTON_R1";

    public final static String SCAN_CODE_BUTTON_L2 = "BUTTON_L2";

    public final static String SCAN_CODE_BUTTON_R2 = "BUTTON_R2";

    public final static String SCAN_CODE_BUTTON_THUMBL = "BUTTON_THUMBL";

    public final static String SCAN_CODE_BUTTON_THUMBR = "BUTTON_THUMBR";

    public final static String SCAN_CODE_BUTTON_START = "BUTTON_START";

    public final static String SCAN_CODE_BUTTON_SELECT = "BUTTON_SELECT";

    // Ordered table of the labels the remap API accepts, returned through Arrays.asList by
    // getSupportedKeyCodeLabel, so callers see exactly the order written here. Every string
    // constant above appears exactly once and the int codes do not; a new label constant that is
    // not added here is never reported as supported. Being package-private, the array is read
    // directly only by classes in this package.
    final static String[] KEYCODELABELS = {
            SCAN_CODE_SOFT_LEFT,
            SCAN_CODE_SOFT_RIGHT,
            SCAN_CODE_HOME,
            SCAN_CODE_BACK,
            SCAN_CODE_0,
            SCAN_CODE_1,
            SCAN_CODE_2,
            SCAN_CODE_3,
            SCAN_CODE_4,
            SCAN_CODE_5,
            SCAN_CODE_6,
            SCAN_CODE_7,
            SCAN_CODE_8,
            SCAN_CODE_9,
            SCAN_CODE_STAR,
            SCAN_CODE_POUND,
            SCAN_CODE_TRIGGER_ALL,
            SCAN_CODE_TRIGGER_BARCODE,
            SCAN_CODE_TRIGGER_RFID,
            SCAN_CODE_DPAD_UP,
            SCAN_CODE_DPAD_DOWN,
            SCAN_CODE_DPAD_LEFT,
            SCAN_CODE_DPAD_RIGHT,
            SCAN_CODE_DPAD_CENTER,
            SCAN_CODE_VOLUME_UP,
            SCAN_CODE_VOLUME_DOWN,
            SCAN_CODE_BRIGHTNESS_UP,
            SCAN_CODE_BRIGHTNESS_DOWN,
            SCAN_CODE_CAMERA,
            SCAN_CODE_A,
            SCAN_CODE_B,
            SCAN_CODE_C,
            SCAN_CODE_D,
            SCAN_CODE_E,
            SCAN_CODE_F,
            SCAN_CODE_G,
            SCAN_CODE_H,
            SCAN_CODE_I,
            SCAN_CODE_J,
            SCAN_CODE_K,
            SCAN_CODE_L,
            SCAN_CODE_M,
            SCAN_CODE_N,
            SCAN_CODE_O,
            SCAN_CODE_P,
            SCAN_CODE_Q,
            SCAN_CODE_R,
            SCAN_CODE_S,
            SCAN_CODE_T,
            SCAN_CODE_U,
            SCAN_CODE_V,
            SCAN_CODE_W,
            SCAN_CODE_X,
            SCAN_CODE_Y,
            SCAN_CODE_Z,
            SCAN_CODE_COMMA,
            SCAN_CODE_PERIOD,
            SCAN_CODE_ALT_LEFT,
            SCAN_CODE_ALT_RIGHT,
            SCAN_CODE_SHIFT_LEFT,
            SCAN_CODE_SHIFT_RIGHT,
            SCAN_CODE_TAB,
            SCAN_CODE_SPACE,
            SCAN_CODE_EXPLORER,
            SCAN_CODE_ENVELOPE,
            SCAN_CODE_ENTER,
            SCAN_CODE_DEL,
            SCAN_CODE_GRAVE,
            SCAN_CODE_MINUS,
            SCAN_CODE_EQUALS,
            SCAN_CODE_LEFT_BRACKET,
            SCAN_CODE_RIGHT_BRACKET,
            SCAN_CODE_BACKSLASH,
            SCAN_CODE_SEMICOLON,
            SCAN_CODE_APOSTROPHE,
            SCAN_CODE_SLASH,
            SCAN_CODE_AT,
            SCAN_CODE_PLUS,
            SCAN_CODE_MENU,
            SCAN_CODE_SEARCH,
            SCAN_CODE_PAGE_UP,
            SCAN_CODE_PAGE_DOWN,
            SCAN_CODE_PICTSYMBOLS,
            SCAN_CODE_SWITCH_CHARSET,
            SCAN_CODE_BUTTON_A,
            SCAN_CODE_BUTTON_B,
            SCAN_CODE_BUTTON_C,
            SCAN_CODE_BUTTON_X,
            SCAN_CODE_BUTTON_Y,
            SCAN_CODE_BUTTON_Z,
            SCAN_CODE_BUTTON_L1,
            SCAN_CODE_BUTTON_R1,
            SCAN_CODE_BUTTON_L2,
            SCAN_CODE_BUTTON_R2,
            SCAN_CODE_BUTTON_THUMBL,
            SCAN_CODE_BUTTON_THUMBR,
            SCAN_CODE_BUTTON_START,
            SCAN_CODE_BUTTON_SELECT,
            KEY_BUTTON_MODE
    };
}
