package fr.norvodor.sdk.hid.iclassProx;

/**
 * Baud rate values
 *
 */
public enum BaudRate {
    /**
     * 9600 bauds
     */
    B9600(0x00),

    /**
     * 115200 bauds
     */
    B115200(0x01),

    /**
     * 230400 bauds
     */
    B230400(0x02);

    /**
     * These are the codes 0 to 2 sent to the module, not the baud rate itself; B9600 maps to 0x00.
     */
    private int value;

    BaudRate(int value) {
        this.value = value;
    }

    /**
     * Get baud rate value.
     * This value is used by the Hid Module.
     *
     * @return Baud rate value
     */
    public int getValue() {
        return value;
    }
}
