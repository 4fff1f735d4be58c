package fr.norvodor.sdk.pcsc;

/** The clock status */
class ClockStatus {
    /** Clock running code */
    public final static byte CLOCK_RUNNING = 0x00;
    /** Clock stopped in a low state code */
    public final static byte CLOCK_STOPPED_IN_STATE_L = 0x01;
    /** Clock stopped in an high state code */
    public final static byte CLOCK_STOPPED_IN_STATE_H = 0x02;
    /** Clock stopped in an unknown state code */
    public final static byte CLOCK_STOPPED_IN_UNKNOWN_STATE = 0x03;

    /** Translate clock status byte in String */
    public static String lookUp(byte bClockStatus) {
        // Any value other than 0 to 3 is reported as RFU.
        switch (bClockStatus) {
            case CLOCK_RUNNING:
                return "CLOCK_RUNNING";
            case CLOCK_STOPPED_IN_STATE_L:
                return "CLOCK_STOPPED_IN_STATE_L";
            case CLOCK_STOPPED_IN_STATE_H:
                return "CLOCK_STOPPED_IN_STATE_H";
            case CLOCK_STOPPED_IN_UNKNOWN_STATE:
                return "CLOCK_STOPPED_IN_UNKNOWN_STATE";
            default:
                return "RFU";
        }


    }
}
