package fr.norvodor.sdk.hid.iclassProx;

/**
 * Key roles
 *
 */
public enum KeyRole {
    /**
     * Unused
     */
    KEY_ROLE_DISABLED(-1),

    /**
     * End user key
     */
    END_USER(0x00),

    /**
     * End user admin key
     */
    END_USER_ADMIN(0x01),

    /**
     * OEM user key
     */
    OEM_USER(0x02),

    /**
     * OEM admin key
     */
    OEM_ADMIN(0x03),

    /**
     * HID user key
     */
    HID_USER(0x04),

    /**
     * HID admin key
     */
    HID_ADMIN(0x05);

    /**
     * Roles use 0 to 5 in the same order as AccessRights. The AccessRights bit with the same name
     * is 7 minus the role value, for example OEM_USER 2 and 1 << 5.
     */
    private int value;

    KeyRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
