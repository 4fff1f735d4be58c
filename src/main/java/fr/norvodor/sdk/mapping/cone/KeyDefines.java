/*
 * Keeps two fixed lookup tables that translate between Android KeyEvent key codes and short
 * upper-case key define strings such as "DPAD_UP" or "7". A static block fills a SparseArray from
 * key code to string and a HashMap from string to key code, then publishes the second as an
 * unmodifiable map. Both tables are ready as soon as the class is first touched, so no set-up call
 * is needed. The string constants are the single source of the names, and each table entry pairs
 * one constant with the KeyEvent code that has the same suffix. The two tables are written out
 * separately, so a key only round-trips when it appears in both.
 */
package fr.norvodor.sdk.mapping.cone;

import android.util.SparseArray;
import android.view.KeyEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilities to convert between keyEvents and key define strings.
 */
public final class KeyDefines {

    /**
     * Lookup from an Android key code to its define string, filled once in the static block below.
     * get(keyCode) returns null for any code without an entry, for example
     * KeyEvent.KEYCODE_UNKNOWN, so callers must handle null. Declaring it here, before the static
     * block, matters because Java runs static initializers in textual order, so the array already
     * exists when the block appends to it.
     */
    public static final SparseArray<String> KEY_EVENT_TO_KEY_DEFINE = new SparseArray<>();

    /**
     * The define strings are the exact, case-sensitive keys of KEY_DEFINE_TO_KEY_EVENT, so
     * "SOFT_LEFT" finds an entry while "soft_left" or " SOFT_LEFT" does not. Each name matches the
     * suffix of its KeyEvent.KEYCODE_ constant, and the tables below pair them up one to one.
     */
    public static final String KEY_SOFT_LEFT = "SOFT_LEFT";
    public static final String KEY_SOFT_RIGHT = "SOFT_RIGHT";
    public static final String KEY_HOME = "HOME";
    public static final String KEY_BACK = "BACK";
    public static final String KEY_CALL = "CALL";
    public static final String KEY_ENDCALL = "ENDCALL";
    /**
     * Digit defines are the bare characters. Looking up "7" yields KeyEvent.KEYCODE_7, which is a
     * key code and not the integer 7, so parsing a define as a number gives the wrong key code.
     */
    public static final String KEY_0 = "0";
    public static final String KEY_1 = "1";
    public static final String KEY_2 = "2";
    public static final String KEY_3 = "3";
    public static final String KEY_4 = "4";
    public static final String KEY_5 = "5";
    public static final String KEY_6 = "6";
    public static final String KEY_7 = "7";
    public static final String KEY_8 = "8";
    public static final String KEY_9 = "9";
    public static final String KEY_STAR = "STAR";
    public static final String KEY_POUND = "POUND";
    /**
     * Directional pad defines. DPAD_CENTER has its own key code, separate from ENTER, so the two
     * names are not interchangeable.
     */
    public static final String KEY_DPAD_UP = "DPAD_UP";
    public static final String KEY_DPAD_DOWN = "DPAD_DOWN";
    public static final String KEY_DPAD_LEFT = "DPAD_LEFT";
    public static final String KEY_DPAD_RIGHT = "DPAD_RIGHT";
    public static final String KEY_DPAD_CENTER = "DPAD_CENTER";
    public static final String KEY_VOLUME_UP = "VOLUME_UP";
    public static final String KEY_VOLUME_DOWN = "VOLUME_DOWN";
    public static final String KEY_POWER = "POWER";
    public static final String KEY_CAMERA = "CAMERA";
    public static final String KEY_CLEAR = "CLEAR";
    /**
     * Letter defines are single upper-case characters and name keyboard keys. "A" maps to
     * KeyEvent.KEYCODE_A, while the gamepad button uses the separate define "BUTTON_A".
     */
    public static final String KEY_A = "A";
    public static final String KEY_B = "B";
    public static final String KEY_C = "C";
    public static final String KEY_D = "D";
    public static final String KEY_E = "E";
    public static final String KEY_F = "F";
    public static final String KEY_G = "G";
    public static final String KEY_H = "H";
    public static final String KEY_I = "I";
    public static final String KEY_J = "J";
    public static final String KEY_K = "K";
    public static final String KEY_L = "L";
    public static final String KEY_M = "M";
    public static final String KEY_N = "N";
    public static final String KEY_O = "O";
    public static final String KEY_P = "P";
    public static final String KEY_Q = "Q";
    public static final String KEY_R = "R";
    public static final String KEY_S = "S";
    public static final String KEY_T = "T";
    public static final String KEY_U = "U";
    public static final String KEY_V = "V";
    public static final String KEY_W = "W";
    public static final String KEY_X = "X";
    public static final String KEY_Y = "Y";
    public static final String KEY_Z = "Z";
    /**
     * Punctuation keys are spelled out as words rather than symbols, so the comma key is "COMMA".
     * A lookup of "," finds nothing.
     */
    public static final String KEY_COMMA = "COMMA";
    public static final String KEY_PERIOD = "PERIOD";
    public static final String KEY_ALT_LEFT = "ALT_LEFT";
    public static final String KEY_ALT_RIGHT = "ALT_RIGHT";
    public static final String KEY_SHIFT_LEFT = "SHIFT_LEFT";
    public static final String KEY_SHIFT_RIGHT = "SHIFT_RIGHT";
    public static final String KEY_TAB = "TAB";
    public static final String KEY_SPACE = "SPACE";
    public static final String KEY_SYM = "SYM";
    public static final String KEY_EXPLORER = "EXPLORER";
    public static final String KEY_ENVELOPE = "ENVELOPE";
    public static final String KEY_ENTER = "ENTER";
    public static final String KEY_DEL = "DEL";
    public static final String KEY_GRAVE = "GRAVE";
    public static final String KEY_MINUS = "MINUS";
    public static final String KEY_EQUALS = "EQUALS";
    public static final String KEY_LEFT_BRACKET = "LEFT_BRACKET";
    public static final String KEY_RIGHT_BRACKET = "RIGHT_BRACKET";
    public static final String KEY_BACKSLASH = "BACKSLASH";
    public static final String KEY_SEMICOLON = "SEMICOLON";
    public static final String KEY_APOSTROPHE = "APOSTROPHE";
    public static final String KEY_SLASH = "SLASH";
    public static final String KEY_AT = "AT";
    public static final String KEY_NUM = "NUM";
    public static final String KEY_HEADSETHOOK = "HEADSETHOOK";
    public static final String KEY_FOCUS = "FOCUS";
    public static final String KEY_PLUS = "PLUS";
    public static final String KEY_MENU = "MENU";
    public static final String KEY_NOTIFICATION = "NOTIFICATION";
    public static final String KEY_SEARCH = "SEARCH";
    public static final String KEY_MEDIA_PLAY_PAUSE = "MEDIA_PLAY_PAUSE";
    public static final String KEY_MEDIA_STOP = "MEDIA_STOP";
    public static final String KEY_MEDIA_NEXT = "MEDIA_NEXT";
    public static final String KEY_MEDIA_PREVIOUS = "MEDIA_PREVIOUS";
    public static final String KEY_MEDIA_REWIND = "MEDIA_REWIND";
    public static final String KEY_MEDIA_FAST_FORWARD = "MEDIA_FAST_FORWARD";
    public static final String KEY_MUTE = "MUTE";
    public static final String KEY_PAGE_UP = "PAGE_UP";
    public static final String KEY_PAGE_DOWN = "PAGE_DOWN";
    public static final String KEY_PICTSYMBOLS = "PICTSYMBOLS";
    public static final String KEY_SWITCH_CHARSET = "SWITCH_CHARSET";
    /**
     * Gamepad button defines all carry the BUTTON_ prefix, which keeps them apart from the
     * single-letter keyboard defines above. BUTTON_MODE is the last entry in both tables.
     */
    public static final String KEY_BUTTON_A = "BUTTON_A";
    public static final String KEY_BUTTON_B = "BUTTON_B";
    public static final String KEY_BUTTON_C = "BUTTON_C";
    public static final String KEY_BUTTON_X = "BUTTON_X";
    public static final String KEY_BUTTON_Y = "BUTTON_Y";
    public static final String KEY_BUTTON_Z = "BUTTON_Z";
    public static final String KEY_BUTTON_L1 = "BUTTON_L1";
    public static final String KEY_BUTTON_R1 = "BUTTON_R1";
    public static final String KEY_BUTTON_L2 = "BUTTON_L2";
    public static final String KEY_BUTTON_R2 = "BUTTON_R2";
    public static final String KEY_BUTTON_THUMBL = "BUTTON_THUMBL";
    public static final String KEY_BUTTON_THUMBR = "BUTTON_THUMBR";
    public static final String KEY_BUTTON_START = "BUTTON_START";
    public static final String KEY_BUTTON_SELECT = "BUTTON_SELECT";
    public static final String KEY_BUTTON_MODE = "BUTTON_MODE";
    /**
     * KEY_P1 through KEY_RIGHT_CAMERA have no entry in either table. As a result,
     * KEY_DEFINE_TO_KEY_EVENT.get(KEY_P1) returns null, and no key code converts to these strings
     * through this class.
     */
    public static final String KEY_P1 = "P1";
    public static final String KEY_P2 = "P2";
    public static final String KEY_P3 = "P3";
    public static final String KEY_RIGHT_CAMERA = "RIGHT_CAMERA";


    /**
     * Reverse lookup from define string to key code. It is a blank final assigned once, at the end
     * of the static block, so it is never seen half-filled. Values are Integer, and get returns
     * null for an unknown name, so unboxing the result straight into an int throws
     * NullPointerException. For example, get("DPAD_UP") returns KeyEvent.KEYCODE_DPAD_UP, and
     * KEY_EVENT_TO_KEY_DEFINE.get of that code returns "DPAD_UP" again.
     */
    public static final Map<String, Integer> KEY_DEFINE_TO_KEY_EVENT;

    /**
     * Plain int constants with the values 3, 4 and 5. Neither table in this class refers to them,
     * so they stand apart from the key code mappings.
     */
    public static final int PROGKEY1 = 3;
    public static final int PROGKEY2 = 4;
    public static final int PROGKEY3 = 5;

    private KeyDefines() {
        // Do not instantiate this class
    }

    static {
        // Each append pairs a KeyEvent code with its define. SparseArray.append is fastest when
        // every key is larger than those already stored, and these lines follow the ascending
        // order of the KeyEvent constants. A line out of order still works, because append then
        // falls back to a sorted insert. A key code appended twice keeps only the later string.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SOFT_LEFT, KEY_SOFT_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SOFT_RIGHT, KEY_SOFT_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_HOME, KEY_HOME);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BACK, KEY_BACK);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_CALL, KEY_CALL);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ENDCALL, KEY_ENDCALL);
        // Any key code missing from this list, such as a numpad digit, gets no entry here. get
        // therefore returns null for it, even though a similar-looking define exists.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_0, KEY_0);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_1, KEY_1);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_2, KEY_2);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_3, KEY_3);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_4, KEY_4);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_5, KEY_5);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_6, KEY_6);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_7, KEY_7);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_8, KEY_8);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_9, KEY_9);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_STAR, KEY_STAR);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_POUND, KEY_POUND);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_UP, KEY_DPAD_UP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_DOWN, KEY_DPAD_DOWN);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_LEFT, KEY_DPAD_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_RIGHT, KEY_DPAD_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DPAD_CENTER, KEY_DPAD_CENTER);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_VOLUME_UP, KEY_VOLUME_UP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_VOLUME_DOWN, KEY_VOLUME_DOWN);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_POWER, KEY_POWER);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_CAMERA, KEY_CAMERA);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_CLEAR, KEY_CLEAR);
        // Letters A to Z are matched by key code, not by the character typed. Shifted and
        // unshifted presses of the same key give the same define, so KEYCODE_A gives "A" either
        // way.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_A, KEY_A);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_B, KEY_B);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_C, KEY_C);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_D, KEY_D);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_E, KEY_E);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_F, KEY_F);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_G, KEY_G);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_H, KEY_H);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_I, KEY_I);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_J, KEY_J);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_K, KEY_K);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_L, KEY_L);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_M, KEY_M);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_N, KEY_N);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_O, KEY_O);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_P, KEY_P);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_Q, KEY_Q);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_R, KEY_R);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_S, KEY_S);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_T, KEY_T);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_U, KEY_U);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_V, KEY_V);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_W, KEY_W);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_X, KEY_X);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_Y, KEY_Y);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_Z, KEY_Z);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_COMMA, KEY_COMMA);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PERIOD, KEY_PERIOD);
        // Left and right modifier keys keep separate entries and separate defines, so ALT_LEFT and
        // ALT_RIGHT never collapse into one name.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ALT_LEFT, KEY_ALT_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ALT_RIGHT, KEY_ALT_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SHIFT_LEFT, KEY_SHIFT_LEFT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SHIFT_RIGHT, KEY_SHIFT_RIGHT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_TAB, KEY_TAB);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SPACE, KEY_SPACE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SYM, KEY_SYM);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_EXPLORER, KEY_EXPLORER);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ENVELOPE, KEY_ENVELOPE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_ENTER, KEY_ENTER);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_DEL, KEY_DEL);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_GRAVE, KEY_GRAVE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MINUS, KEY_MINUS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_EQUALS, KEY_EQUALS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_LEFT_BRACKET, KEY_LEFT_BRACKET);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_RIGHT_BRACKET, KEY_RIGHT_BRACKET);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BACKSLASH, KEY_BACKSLASH);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SEMICOLON, KEY_SEMICOLON);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_APOSTROPHE, KEY_APOSTROPHE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SLASH, KEY_SLASH);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_AT, KEY_AT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_NUM, KEY_NUM);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_HEADSETHOOK, KEY_HEADSETHOOK);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_FOCUS, KEY_FOCUS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PLUS, KEY_PLUS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MENU, KEY_MENU);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_NOTIFICATION, KEY_NOTIFICATION);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SEARCH, KEY_SEARCH);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KEY_MEDIA_PLAY_PAUSE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MEDIA_STOP, KEY_MEDIA_STOP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MEDIA_NEXT, KEY_MEDIA_NEXT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KEY_MEDIA_PREVIOUS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MEDIA_REWIND, KEY_MEDIA_REWIND);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KEY_MEDIA_FAST_FORWARD);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_MUTE, KEY_MUTE);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PAGE_UP, KEY_PAGE_UP);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PAGE_DOWN, KEY_PAGE_DOWN);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_PICTSYMBOLS, KEY_PICTSYMBOLS);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_SWITCH_CHARSET, KEY_SWITCH_CHARSET);
        // Gamepad buttons are the last run. Adding a new key takes three edits kept in step: a
        // define constant, an append here and a matching put in the map below. Without all three,
        // the key converts in only one direction.
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_A, KEY_BUTTON_A);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_B, KEY_BUTTON_B);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_C, KEY_BUTTON_C);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_X, KEY_BUTTON_X);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_Y, KEY_BUTTON_Y);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_Z, KEY_BUTTON_Z);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_L1, KEY_BUTTON_L1);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_R1, KEY_BUTTON_R1);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_L2, KEY_BUTTON_L2);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_R2, KEY_BUTTON_R2);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_THUMBL, KEY_BUTTON_THUMBL);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_THUMBR, KEY_BUTTON_THUMBR);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_START, KEY_BUTTON_START);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_SELECT, KEY_BUTTON_SELECT);
        KEY_EVENT_TO_KEY_DEFINE.append(KeyEvent.KEYCODE_BUTTON_MODE, KEY_BUTTON_MODE);

        // The reverse table is built in a local HashMap and published only after every put, so the
        // public field never points at a map that is still being filled.
        Map<String, Integer> map = new HashMap<>();
        // Every put mirrors one append above, in the same order, with key and value swapped. The
        // define strings are all distinct, so no put overwrites an earlier one, and the map ends
        // up with as many entries as the SparseArray.
        map.put(KEY_SOFT_LEFT, KeyEvent.KEYCODE_SOFT_LEFT);
        map.put(KEY_SOFT_RIGHT, KeyEvent.KEYCODE_SOFT_RIGHT);
        map.put(KEY_HOME, KeyEvent.KEYCODE_HOME);
        map.put(KEY_BACK, KeyEvent.KEYCODE_BACK);
        map.put(KEY_CALL, KeyEvent.KEYCODE_CALL);
        map.put(KEY_ENDCALL, KeyEvent.KEYCODE_ENDCALL);
        // Each int key code is autoboxed into an Integer on put. The map holds them as objects,
        // which is why a missing name comes back as null rather than as a default number.
        map.put(KEY_0, KeyEvent.KEYCODE_0);
        map.put(KEY_1, KeyEvent.KEYCODE_1);
        map.put(KEY_2, KeyEvent.KEYCODE_2);
        map.put(KEY_3, KeyEvent.KEYCODE_3);
        map.put(KEY_4, KeyEvent.KEYCODE_4);
        map.put(KEY_5, KeyEvent.KEYCODE_5);
        map.put(KEY_6, KeyEvent.KEYCODE_6);
        map.put(KEY_7, KeyEvent.KEYCODE_7);
        map.put(KEY_8, KeyEvent.KEYCODE_8);
        map.put(KEY_9, KeyEvent.KEYCODE_9);
        map.put(KEY_STAR, KeyEvent.KEYCODE_STAR);
        map.put(KEY_POUND, KeyEvent.KEYCODE_POUND);
        map.put(KEY_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        map.put(KEY_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        map.put(KEY_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        map.put(KEY_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        map.put(KEY_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        map.put(KEY_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP);
        map.put(KEY_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        map.put(KEY_POWER, KeyEvent.KEYCODE_POWER);
        map.put(KEY_CAMERA, KeyEvent.KEYCODE_CAMERA);
        map.put(KEY_CLEAR, KeyEvent.KEYCODE_CLEAR);
        map.put(KEY_A, KeyEvent.KEYCODE_A);
        map.put(KEY_B, KeyEvent.KEYCODE_B);
        map.put(KEY_C, KeyEvent.KEYCODE_C);
        map.put(KEY_D, KeyEvent.KEYCODE_D);
        map.put(KEY_E, KeyEvent.KEYCODE_E);
        map.put(KEY_F, KeyEvent.KEYCODE_F);
        map.put(KEY_G, KeyEvent.KEYCODE_G);
        map.put(KEY_H, KeyEvent.KEYCODE_H);
        map.put(KEY_I, KeyEvent.KEYCODE_I);
        map.put(KEY_J, KeyEvent.KEYCODE_J);
        map.put(KEY_K, KeyEvent.KEYCODE_K);
        map.put(KEY_L, KeyEvent.KEYCODE_L);
        map.put(KEY_M, KeyEvent.KEYCODE_M);
        map.put(KEY_N, KeyEvent.KEYCODE_N);
        map.put(KEY_O, KeyEvent.KEYCODE_O);
        map.put(KEY_P, KeyEvent.KEYCODE_P);
        map.put(KEY_Q, KeyEvent.KEYCODE_Q);
        map.put(KEY_R, KeyEvent.KEYCODE_R);
        map.put(KEY_S, KeyEvent.KEYCODE_S);
        map.put(KEY_T, KeyEvent.KEYCODE_T);
        map.put(KEY_U, KeyEvent.KEYCODE_U);
        map.put(KEY_V, KeyEvent.KEYCODE_V);
        map.put(KEY_W, KeyEvent.KEYCODE_W);
        map.put(KEY_X, KeyEvent.KEYCODE_X);
        map.put(KEY_Y, KeyEvent.KEYCODE_Y);
        map.put(KEY_Z, KeyEvent.KEYCODE_Z);
        map.put(KEY_COMMA, KeyEvent.KEYCODE_COMMA);
        map.put(KEY_PERIOD, KeyEvent.KEYCODE_PERIOD);
        map.put(KEY_ALT_LEFT, KeyEvent.KEYCODE_ALT_LEFT);
        map.put(KEY_ALT_RIGHT, KeyEvent.KEYCODE_ALT_RIGHT);
        map.put(KEY_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_LEFT);
        map.put(KEY_SHIFT_RIGHT, KeyEvent.KEYCODE_SHIFT_RIGHT);
        map.put(KEY_TAB, KeyEvent.KEYCODE_TAB);
        map.put(KEY_SPACE, KeyEvent.KEYCODE_SPACE);
        map.put(KEY_SYM, KeyEvent.KEYCODE_SYM);
        map.put(KEY_EXPLORER, KeyEvent.KEYCODE_EXPLORER);
        map.put(KEY_ENVELOPE, KeyEvent.KEYCODE_ENVELOPE);
        map.put(KEY_ENTER, KeyEvent.KEYCODE_ENTER);
        map.put(KEY_DEL, KeyEvent.KEYCODE_DEL);
        map.put(KEY_GRAVE, KeyEvent.KEYCODE_GRAVE);
        map.put(KEY_MINUS, KeyEvent.KEYCODE_MINUS);
        map.put(KEY_EQUALS, KeyEvent.KEYCODE_EQUALS);
        map.put(KEY_LEFT_BRACKET, KeyEvent.KEYCODE_LEFT_BRACKET);
        map.put(KEY_RIGHT_BRACKET, KeyEvent.KEYCODE_RIGHT_BRACKET);
        map.put(KEY_BACKSLASH, KeyEvent.KEYCODE_BACKSLASH);
        map.put(KEY_SEMICOLON, KeyEvent.KEYCODE_SEMICOLON);
        map.put(KEY_APOSTROPHE, KeyEvent.KEYCODE_APOSTROPHE);
        map.put(KEY_SLASH, KeyEvent.KEYCODE_SLASH);
        map.put(KEY_AT, KeyEvent.KEYCODE_AT);
        map.put(KEY_NUM, KeyEvent.KEYCODE_NUM);
        map.put(KEY_HEADSETHOOK, KeyEvent.KEYCODE_HEADSETHOOK);
        map.put(KEY_FOCUS, KeyEvent.KEYCODE_FOCUS);
        map.put(KEY_PLUS, KeyEvent.KEYCODE_PLUS);
        map.put(KEY_MENU, KeyEvent.KEYCODE_MENU);
        map.put(KEY_NOTIFICATION, KeyEvent.KEYCODE_NOTIFICATION);
        map.put(KEY_SEARCH, KeyEvent.KEYCODE_SEARCH);
        map.put(KEY_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        map.put(KEY_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_STOP);
        map.put(KEY_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_NEXT);
        map.put(KEY_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        map.put(KEY_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_REWIND);
        map.put(KEY_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        map.put(KEY_MUTE, KeyEvent.KEYCODE_MUTE);
        map.put(KEY_PAGE_UP, KeyEvent.KEYCODE_PAGE_UP);
        map.put(KEY_PAGE_DOWN, KeyEvent.KEYCODE_PAGE_DOWN);
        map.put(KEY_PICTSYMBOLS, KeyEvent.KEYCODE_PICTSYMBOLS);
        map.put(KEY_SWITCH_CHARSET, KeyEvent.KEYCODE_SWITCH_CHARSET);
        // Gamepad entries, like the append lines, end with BUTTON_MODE. A define that had only an
        // append would decode from key events but return null here.
        map.put(KEY_BUTTON_A, KeyEvent.KEYCODE_BUTTON_A);
        map.put(KEY_BUTTON_B, KeyEvent.KEYCODE_BUTTON_B);
        map.put(KEY_BUTTON_C, KeyEvent.KEYCODE_BUTTON_C);
        map.put(KEY_BUTTON_X, KeyEvent.KEYCODE_BUTTON_X);
        map.put(KEY_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_Y);
        map.put(KEY_BUTTON_Z, KeyEvent.KEYCODE_BUTTON_Z);
        map.put(KEY_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_L1);
        map.put(KEY_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_R1);
        map.put(KEY_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_L2);
        map.put(KEY_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_R2);
        map.put(KEY_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBL);
        map.put(KEY_BUTTON_THUMBR, KeyEvent.KEYCODE_BUTTON_THUMBR);
        map.put(KEY_BUTTON_START, KeyEvent.KEYCODE_BUTTON_START);
        map.put(KEY_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_SELECT);
        map.put(KEY_BUTTON_MODE, KeyEvent.KEYCODE_BUTTON_MODE);
        // Wraps the map in an unmodifiable view, so callers can read through this field but put,
        // remove or clear throw UnsupportedOperationException. The local map goes out of scope
        // when the block ends, leaving no writable reference to it. This assignment runs during
        // class initialization, so any thread that reads the field after first touching the class
        // sees the finished map.
        KEY_DEFINE_TO_KEY_EVENT = Collections.unmodifiableMap(map);
    }
}
