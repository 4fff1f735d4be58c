package fr.norvodor.sdk.serial.utils;

/**
 * Implement this listener to read data received on a serial port and use SerialThreadListener.
 */
public interface DataListener {
    /**
     * Called when data are received on serial port. needs to be fast to prevent lost of data
     *
     * @param data data
     */
    void onDataReceived(byte[] data);
}
