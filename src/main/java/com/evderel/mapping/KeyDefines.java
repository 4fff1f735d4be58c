/*
 * String constants naming intent actions and extra keys for button events. Senders and receivers
 * match them by exact text, so changing a value breaks any side that still uses the previous
 * string.
 */
package com.evderel.mapping;

public class KeyDefines {

    public static final String INTENT_ACTION_EXTRA_BUTTON = "com.evderel.intent.EXTRA_BUTTON";
    public static final String INTENT_EXTRA_KEY_ACTION = "com.evderel.mapping.KEY_ACTION";
    public static final String INTENT_EXTRA_KEY_CODE = "com.evderel.mapping.KEY_CODE";

    public static final String INTENT_ACTION_BARCODE_START = "android.intent.action.BARCODE_BUTTON";
    public static final String INTENT_ACTION_BARCODE_STOP = "android.intent.action.BUTTON_BARCODE_STOP";
    public static final String INTENT_ACTION_TRIG_START = "com.evderel.intent.action.TRIG_START";
    public static final String INTENT_ACTION_TRIG_STOP = "com.evderel.intent.action.TRIG_STOP";

}
