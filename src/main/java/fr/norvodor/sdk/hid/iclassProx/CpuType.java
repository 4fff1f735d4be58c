/*
 * Maps each CPU type to its int code, with -1 for unused and 0 for unknown.
 */
package fr.norvodor.sdk.hid.iclassProx;

/**
 * CPU type
 *
 */
public enum  CpuType {
    /**
     * Unused
     */
    CPU_TYPE_DISABLED(-1),
    CPU_UNKNOWN(0),
    SLE88CFX4000p(1),
    CWIN32(2);
    private int value;

    CpuType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
