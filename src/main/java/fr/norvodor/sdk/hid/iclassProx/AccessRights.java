package fr.norvodor.sdk.hid.iclassProx;

/**
 * Access Rights
 *
 */
public enum AccessRights {
    /**
     * Access rights disabled
     */
    ACCESS_RIGHTS_DISABLED(-1),

    /**
     * End user
     */
    END_USER((1 << 7)),

    /**
     * End user administrator
     */
    END_USER_ADMIN((1 << 6)),

    /**
     * OEM user
     */
    OEM_USER((1 << 5)),

    /**
     * OEM administrator
     */
    OEM_ADMIN((1 << 4)),

    /**
     * HID user
     */
    HID_USER((1 << 3)),

    /**
     * HID administrator
     */
    HID_ADMIN((1 << 2));

    /**
     * Each right is a distinct single bit, from bit 7 for END_USER down to bit 2 for HID_ADMIN;
     * ACCESS_RIGHTS_DISABLED uses -1, which is not a bit.
     */
    private int value;

    AccessRights(int value) {
        this.value = value;
    }

    /**
     * Get access rights value.
     * This value is used by the Hid Module.
     *
     * @return Access rights value
     */
    public int getValue() {
        return value;
    }
}
