package fr.norvodor.sdk.serial;

import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.Closeable;

/**
 * Interface definition for a serial communication
 */
public interface SerialCom extends Closeable {

    /**
     * Return code
     */
    // CHECKSTYLE:OFF
    int ERROR_OK                        = 0;
    /**
     * Error codes are all negative, so a zero or positive return from send or receive can carry a
     * byte count. retCodeToResult relies on this sign split.
     */
    int ERROR_ALREADY_OPENED            = -7;
    int ERROR_NOT_BOUND                 = -6;
    int ERROR_OPEN_IO_EXCEPTION         = -5;
    int ERROR_OPEN_SECURITY_EXCEPTION   = -4;
    int ERROR_TIMEOUT                   = -3;
    int ERROR_OPEN                      = -2;
    int ERROR_FAIL                      = -1;
    // CHECKSTYLE:ON


    int open(String portName, int baudRate);

    /**
     * Close the serial port
     */
    @Override
    void close();

    /**
     * Set RTS state
     *
     * @param toggle RTS state
     */
    void setRts(boolean toggle);

    void setXonXoff(boolean enable);

    void setHardwareFlowControl(boolean enable);

    /**
     * Flush the serial port
     */
    void flush();

    /**
     * Is opened
     *
     * @return true if opened, false otherwise
     */
    boolean isOpened();

    /**
     * List serial ports
     *
     * @return An array containing all the serial ports
     */
    String[] listDevices();

    /**
     * Return value according to the cpc communication library values
     *
     * @param retCode One of ERROR_ values
     * @return A value from {@link fr.norvodor.sdk.utils.core.CpcResult.RESULT}
     */
    enum RetCode {
        OK;

        /**
         * Known ERROR_ values map one to one. Any other value falls through to the sign test
         * below.
         */
        public static CpcResult.RESULT retCodeToResult(int retCode) {
            switch (retCode) {
                case ERROR_ALREADY_OPENED:
                    return CpcResult.RESULT.ALREADY_OPENED;
                case ERROR_NOT_BOUND:
                    return CpcResult.RESULT.SERVICE_NOT_FOUND;
                case ERROR_OPEN_IO_EXCEPTION:
                    return CpcResult.RESULT.IO;
                case ERROR_OPEN_SECURITY_EXCEPTION:
                    return CpcResult.RESULT.SECURITY_ERROR;
                case ERROR_TIMEOUT:
                    return CpcResult.RESULT.TIMEOUT;
                case ERROR_OPEN:
                    return CpcResult.RESULT.OPEN_FAIL;
                case ERROR_FAIL:
                    return CpcResult.RESULT.ERROR;
                case ERROR_OK:
                    return CpcResult.RESULT.OK;
                default:
                    // A positive value, such as a byte count of 12 from send, maps to OK. An
                    // unlisted negative value such as -8 maps to ERROR.
                    return retCode > 0 ? CpcResult.RESULT.OK : CpcResult.RESULT.ERROR;
            }
        }
    }

    /**
     * Send data on the serial port
     *
     * @param buf        Buffer to send
     * @param toSendSize Size of the buffer
     * @return Number of bytes sent if the operation is successful, a negative ERROR_ value otherwise
     */
    int send(byte[] buf, int toSendSize);


    /**
     * Receive
     *
     * @param nTimeOutMs Timeout of the reception
     * @param toRcvSize  Expected size to be received
     * @param rcvBuf     Buffer to get the received data
     * @return {@link #ERROR_TIMEOUT} if time is out, number of data received otherwise
     */
    int receive(int nTimeOutMs, int toRcvSize, byte[] rcvBuf);

    boolean getCts();

    /**
     * Returns the number of bytes waiting to be read, or a negative ERROR_ value when it cannot be
     * read.
     */
    int getQueueStatus();

    /**
     * Selects the path in SerialFactory.getInstance. DIRECT goes to the service or the device
     * file, FTDI to an Ftdi instance.
     */
    enum Type {DIRECT, FTDI}

    /**
     * Specifies the receive time latency for the serial port.<br>
     * /!\ Only applicable with FTDI serial port
     *
     * @param latency Timout in ms
     * @return true if operation successful, false otherwise
     */
    boolean setLatency(byte latency);

    /**
     * Retrieves the receive time latency for a serial port.
     *
     * @return Timeout in ms, -1 if the value cannot be read.
     */
    byte getLatency();
}
