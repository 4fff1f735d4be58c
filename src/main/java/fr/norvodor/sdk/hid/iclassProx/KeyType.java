/*
 * Maps the two key types to their int codes: credit is 0, debit is 1.
 */
package fr.norvodor.sdk.hid.iclassProx;

/**
 * Key type
 *
 */
public enum KeyType {
    CREDIT_KEY(0x00),
    DEBIT_KEY(0x01);

    private int value;

    KeyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
