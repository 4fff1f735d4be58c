package fr.norvodor.sdk.pcsc;

/**
 * Parsed RDR_to_PC_SlotStatus response block.
 * <p>
 *     Offset 7 holds the slot status (Icc status in bits 0-1, command status in bits 6-7),
 *     offset 8 the slot error and offset 9 the clock status.
 * </p>
 */
class SlotStatus {

    // Icc status
    private byte mIccStatus;

    // Command status
    private byte mCommandStatus;

    // Error
    private byte mError;

    // Clock status
    private byte mClockStatus;

    /**
     * Constructor
     */
    public SlotStatus() {
    }

    /**
     * Parse slot status answer
     *
     * @param answer byte array answer from RDR_to_PC_SlotStatus
     */
    public void parse(byte[] answer) {
        // The fields sit after the 7-byte message header, so answer must hold at least 10 bytes.
        // Example: answer[7] = 0x41 gives Icc status 1 and command status 1.
        int offset = 7;
        mIccStatus = (byte) (0x03 & answer[offset]);
        mCommandStatus = (byte) ((answer[offset] >> 6) & 0x03);
        // Command status 1 means the command failed
        if (mCommandStatus == CommandStatusRegister.FAILED) {
            mError = answer[offset+1];
        }
        mClockStatus = answer[offset + 2];
    }

    /**
     * Get Icc status
     *
     * @return Icc status
     */
    public byte getIccStatus() {
        return mIccStatus;
    }

    /**
     * Get command status
     *
     * @return Command status
     */
    public byte getCommandStatus() {
        return mCommandStatus;
    }

    /**
     * Get error
     *
     * @return Error
     */
    public byte getError() {
        return mError;
    }

    /**
     * Get clock status
     *
     * @return Clock status
     */
    public byte getClockStatus() {
        return mClockStatus;
    }

    /**
     * Get a string that represent a slot status
     *
     * @return String that represents a slot status
     */
    public String toString() {
        String str = "*********************** SLOT STATUS ***********************\n";
        str += "Command Status: " + CommandStatusRegister.lookUp(mCommandStatus) + "\n";
        str += "Icc Status: " + IccStatusRegister.lookUp(mIccStatus) + "\n";

        // The error is printed only for a failed command, matching the parse rule above.
        if (mCommandStatus == CommandStatusRegister.FAILED) {
            str += "Error: " + ErrorRegister.lookUp(mError) + "\n";
        }
        str += "Clock Status: " + ClockStatus.lookUp(mClockStatus) + "\n";

        return str;
    }
}
