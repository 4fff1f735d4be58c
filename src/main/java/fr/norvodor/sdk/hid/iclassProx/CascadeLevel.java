/*
 * Maps each cascade level to the int code it carries, with -1 for the unused setting.
 */
package fr.norvodor.sdk.hid.iclassProx;

/**
 * Cascade level
 *
 */
public enum  CascadeLevel {
    /**
     * Unused
     */
    CASCADE_LEVEL_DISABLED(-1),
    ALL (0x00),
    LEVEL1 (0x01),
    LEVEL2 (0x02),
    LEVEL3 (0x03);

    private int value;

    CascadeLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
