package fr.norvodor.sdk.pcsc;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import fr.norvodor.sdk.pcsc.utils.Log;
import fr.norvodor.sdk.pcsc.utils.Usb;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

/**
 * This class provides commands to control CCID reader
 */
class CcidCommands {

    public static String TAG = "CcidCommands";

    /** Send, and check results. All in one */
    public static RESULT sendReceiveApduCommand(Context cx,
                                                byte[][] apduCmd,
                                                UsbDeviceConnection connection,
                                                UsbEndpoint endPointIn,
                                                UsbEndpoint epOut,
                                                byte slot,
                                                CcidAnswer datas,
                                                final int maxApduLength) {
        int nbBytes=0;

        int apduLength = maxApduLength;

        // Responses are read into a buffer of at most 512 bytes. A larger maxApduLength is capped,
        // and a smaller one sets the buffer size directly.
        if (maxApduLength >= 512){
            apduLength = 512;
        }

        byte[] answer = new byte[apduLength];

        Boolean bBuildAnswer = true;

        // Segments are sent in order. Each one must be answered before the next is sent, and the
        // first USB error or sequence mismatch ends the whole exchange.
        for (int segmentCount =0; segmentCount < apduCmd.length && bBuildAnswer; segmentCount ++) {

            // Send
            nbBytes = Usb.get(cx).bulkTransfer(connection, epOut, apduCmd[segmentCount], apduCmd[segmentCount].length, USB_TIMEOUT);
            // Bytes 0 to 9 of each segment form the CCID header. Byte 6 is the sequence number
            // that is checked against the answer below.
            Log.d(TAG+" "+Usb.get(cx).getFileDescriptor(connection),"> " + CpcBytes.byteArrayToString(apduCmd[segmentCount],apduCmd[segmentCount].length));
            if (nbBytes < 0)
                return RESULT.INVALID_COMMAND;


            // Receive
            nbBytes = Usb.get(cx).bulkTransfer( connection, endPointIn, answer, apduLength, USB_TIMEOUT);
            Log.d(TAG+" "+Usb.get(cx).getFileDescriptor(connection),"< " + CpcBytes.byteArrayToString(answer,nbBytes));
            if (nbBytes < 0)
                return RESULT.CCID_INVALID_ANSWER;


            // More time
            Log.d(TAG,"< " + CpcBytes.byteArrayToString(answer, nbBytes));
            // A bStatus of 0x80 is command status 2 (time extension, bits 6 and 7) with ICC status
            // 0. Only a single extra read is made to get the real answer.
            if(answer[7] == (byte)0x80) {
                Log.d(TAG,"< Time extension requested");
                nbBytes = Usb.get(cx).bulkTransfer(connection, endPointIn, answer, apduLength, USB_TIMEOUT);
                Log.d(TAG,"< " + CpcBytes.byteArrayToString(answer, nbBytes));
            }

            // Seq ok ?
            if (apduCmd[segmentCount][6] != answer[6])
                return RESULT.CCID_DESYNCHRONYZED;

        }

        // Parts of a chained answer are concatenated here. The whole array is handed to datas, so
        // bytes past the last part stay zero.
        byte[] answerAll = new byte[CcidCommands.MAX_ANSWER_SIZE];

        int answerAllOffset = 0;

        // While the answer is chained, ask for the next part
        while(answer[9]!= 0x00 && answer[9]!= 0x02)
        {
            // With apduLength 512, 128 parts fill 65536 of the 65554 bytes. A 129th part would
            // need 66048 bytes, so the answer is rejected instead of overflowing.
            if (answerAllOffset + apduLength > answerAll.length)
                return RESULT.CCID_INVALID_ANSWER;

            System.arraycopy(answer, 0, answerAll, answerAllOffset, nbBytes);

            answerAllOffset += nbBytes;

            // An empty XfrBlock with level parameter 0x10 asks the reader for the next part of the
            // chained answer.
            byte[] xfrBlockCmd =
                    xfrBlock(slot , null,(byte)0x10,(byte)0x00);

            nbBytes = Usb.get(cx).bulkTransfer(connection, epOut, xfrBlockCmd, xfrBlockCmd.length, USB_TIMEOUT);
            if(nbBytes<0)
                return RESULT.INVALID_COMMAND;

            nbBytes = Usb.get(cx).bulkTransfer(connection, endPointIn, answer, apduLength, USB_TIMEOUT);

            Log.d(TAG,"Nb Bytes Read: " + Integer.toString(nbBytes));

            if (nbBytes < 0)
                return RESULT.CCID_INVALID_ANSWER;
        }

        // The last part is copied with its actual received length nbBytes, not the full buffer size.
        if (nbBytes < 0 || answerAllOffset + nbBytes > answerAll.length)
            return RESULT.CCID_INVALID_ANSWER;

        System.arraycopy(answer, 0, answerAll, answerAllOffset, nbBytes);

        datas.setData(answerAll);

        return RESULT.OK;
    }

    /**
     * Send, receive and check results
     * @param cx The application context
     * @param command The command to send to the card reader
     * @param connection The connection to the card reader
     * @param endPointIn The In enpoint
     * @param epOut The Out endpoint
     * @param datas The answer from the card reader
     * @return The card reader error
     */
    public static RESULT sendReceive(Context cx,
                                     byte[] command,
                                     UsbDeviceConnection connection,
                                     UsbEndpoint endPointIn,
                                     UsbEndpoint epOut,
                                     CcidAnswer datas) {
        // Send
        int res = Usb.get(cx).bulkTransfer(connection, epOut, command, command.length, USB_TIMEOUT);
        // The command is logged after the transfer, so a failed send is still logged.
        Log.d(TAG, "> " + CpcBytes.byteArrayToString(command, command.length));
        if (res < 0) {
            return RESULT.INVALID_COMMAND;
        }
        // Receive
        byte[] answer = new byte[512];
        res = Usb.get(cx).bulkTransfer(connection, endPointIn, answer, 512, USB_TIMEOUT);
        Log.d(TAG, "< " + CpcBytes.byteArrayToString(answer, res));
        if (res < 0) {
            return RESULT.CCID_INVALID_ANSWER;
        }
        // Seq ok ?
        if (command[6] != answer[6])
            return RESULT.CCID_DESYNCHRONYZED;

        datas.setData(answer);
        return RESULT.OK;
    }

    /**
     * Send, receive and abort command
     * @param cx The application context
     * @param cmd The command to abort
     * @param slot The slot concerned
     * @param connection The connection to the card reader
     * @param endPointIn The In enpoint
     * @param epOut The Out endpoint
     * @param datas The answer from the card reader
     * @return The card reader error
     */
    public static RESULT sendReceiveAbort(Context cx,
                                          byte cmd,
                                          byte slot,
                                          UsbDeviceConnection connection,
                                          UsbEndpoint endPointIn,
                                          UsbEndpoint epOut,
                                          CcidAnswer datas) {
        // The cmd argument is used as the sequence number of the Abort message.
        final byte[] abortCmd = CcidCommands.abort(slot, cmd);
        int res = Usb.get(cx).bulkTransfer(connection, epOut, abortCmd, abortCmd.length, USB_TIMEOUT);

        if (res < 0)
            return RESULT.READER_ABORT_FAIL;
        final byte[] answer = new byte[512];
        res = Usb.get(cx).bulkTransfer(connection, endPointIn, answer, 512, USB_TIMEOUT);
        // Answers whose sequence byte does not match are discarded. At most 100 further reads are
        // made before giving up.
        int nbLoop = 100;
        while (abortCmd[6] != answer[6] && nbLoop > 0) {
            nbLoop--;
            res = Usb.get(cx).bulkTransfer(connection, endPointIn, answer, 512, USB_TIMEOUT);
        }
        if (nbLoop == 0)
            return RESULT.READER_NOT_ABORTED;

        datas.setData(answer);

        final SlotStatus slotStatus = new SlotStatus();
        if(datas.getData().length > 0){
            slotStatus.parse(datas.getData());
            // Once the sequences match, a FAILED command status in the slot status takes
            // precedence over reporting the abort.
            if(slotStatus.getCommandStatus() == CommandStatusRegister.FAILED){
                return RESULT.CCID_COMMAND_STATUS_FAILED;
            }else{
                return RESULT.READER_ABORTED;
            }
        }else{
            return RESULT.ERROR;
        }
    }

    /**
     * Card Power on
     * @param slot The slot to power on
     * @param power The power value to set
     * @param bSeq The sequence number
     * @return The command to power on a card
     */
    public static byte[] powerOn(byte slot, PowerSelect power, byte bSeq) {
        byte command[] = new byte[10];
        command[0] = PC_TO_RDR_ICC_POWER_ON;
        command[1] = 0x00;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00; /* length of data is 0 */
        command[5] = slot;
        command[6] = bSeq;
        // Arrays start zeroed, so a null or unlisted power value leaves byte 7 at 0x00, which is
        // automatic voltage selection.
        if (power == PowerSelect.AutomaticVoltageSelection)
            command[7] = 0x00;
        else if (power == PowerSelect.Volts5)
            command[7] = 0x01;
        else if (power == PowerSelect.Volts3)
            command[7] = 0x02;
        else if (power == PowerSelect.Volts1_8)
            command[7] = 0x03;
        command[8] = 0x00; /* reserved for future use */
        command[9] = 0x00;
        return command;
    }

    /**
     * Protocol parameter selection
     * @param slot The slot targeted
     * @param bSeq The sequence number
     * @param atr_FiDi The FiDi value from the ATR
     * @return The command to send
     */
    public static byte[] protocolParameterSelection(byte slot, byte bSeq, byte atr_FiDi) {
        // This is a 10-byte header plus a 4-byte PPS frame: PPSS 0xFF, PPS0 0x11, the FiDi byte
        // from the ATR, and a check byte.
        byte command[] = new byte[14];
        byte trame[] = new byte[3];
        command[0] = PC_TO_RDR_XFR_BLOCK;
        command[1] = 0x04;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = bSeq;
        command[7] = 0x01;
        command[8] = 0x00;
        command[9] = 0x00;
        command[10] = (byte) 0xFF;
        trame[0] = command[10];
        command[11] = 0x11;
        trame[1] = command[11];
        command[12] = atr_FiDi;
        trame[2] = command[12];
        // The check byte is computed by T1Frame.computeLrc over the three PPS bytes, which are
        // mirrored in trame.
        command[13] = T1Frame.computeLrc(trame);
        return command;
    }

    /**
     * Send IFS Request
     * @param slot The slot associated to card
     * @param bSeq The sequence bit
     * @param newIFSC The new IFS size in bytes
     * @return The command to send
     */
    public static byte[] newIfscResquest(byte slot, byte bSeq, byte newIFSC) {
        // This is a 10-byte header plus a 5-byte T=1 block: NAD 0x00, PCB 0xC1 (IFS request), LEN
        // 1, the new IFSC, and the LRC over the first four bytes.
        byte command[] = new byte[15];
        byte trame[] = new byte[4];
        command[0] = PC_TO_RDR_XFR_BLOCK;
        command[1] = 0x05;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = bSeq;
        command[7] = 0x01;
        command[8] = 0x00;
        command[9] = 0x00;
        command[10] = 0x00;
        trame[0] = command[10];
        command[11] = (byte) 0xC1;
        trame[1] = command[11];
        command[12] = 0x01;
        trame[2] = command[12];
        command[13] = newIFSC;
        trame[3] = command[13];
        command[14] = T1Frame.computeLrc(trame);
        return command;
    }

    /**
     * Send XFR
     * @param slot The slot to power on
     * @param cmd The intern command
     * @param levelParameter The level parameter
     * @param bSeq The sequence number
     * @return The XFR command
     */
    public static byte[] xfrBlock(byte slot, byte[] cmd, byte levelParameter, byte bSeq) {
        byte[] command;
        if (cmd != null)
            command = new byte[10 + cmd.length];
        else
            command = new byte[10];
        command[0] = PC_TO_RDR_XFR_BLOCK;

        // The length field is written only when there is a payload. With a null cmd, bytes 1 to 4
        // stay zero. The byte order comes from CpcBytes.intToByteArray with false.
        if (command.length > 10) {
            byte[] tmp = CpcBytes.intToByteArray(cmd.length, false);
            System.arraycopy(tmp, 0, command, 1, tmp.length);
        }
        command[5] = slot;
        command[6] = bSeq;
        command[7] = 0x00;
        command[8] = levelParameter;
        command[9] = 0x00;

        if (command.length > 10)
            System.arraycopy(cmd, 0, command, 10, cmd.length);

        return command;
    }


    /**
     * Set parameters on card reader
     * @param slot The slot targeted
     * @param bSeq The sequence number
     * @param prms The parameters object
     * @return The command to send for setting parameters
     */
    public static byte[] setParameters(byte slot, byte bSeq, ReaderParameters prms) {
        byte[] command;
        // The T0 data block is 5 bytes and the T1 data block is 7 bytes, so the total length is 15
        // or 17. Any protocol other than T0, including null, takes the T1 layout.
        if (prms.getProtocol() == ReaderParameters.Protocol.T0) {
            command = new byte[15];
            command[1] = 0x05;
            command[7] = 0x00;
            command[11] = prms.getTcckst0();
            command[12] = prms.getGuardTime0();
            command[13] = prms.getWaitingInteger0();
        } else {
            command = new byte[17];
            command[1] = 0x07;
            command[7] = 0x01;
            command[11] = prms.getTcckst1();
            command[12] = prms.getGuardTime1();
            command[13] = prms.getWaitingIntegers1();
            command[15] = prms.getIfsc();
            command[16] = prms.getNadValue();
        }
        // Fields shared by both layouts are filled after the array size has been chosen.
        command[0] = PC_TO_RDR_SET_PARAMETERS;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = bSeq;
        command[8] = 0x00;
        command[9] = 0x00;
        command[10] = prms.getFindexDindex();
        command[14] = prms.getClockStop();

        return command;
    }

    /**
     * Get abort command
     * @param slot The slot to power on
     * @param seq The sequence
     * @return The abort command
     */
    public static byte[] abort(byte slot, byte seq) {
        byte[] command = new byte[10];
        command[0] = PC_TO_RDR_ABORT;
        command[1] = 0x00;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = seq;
        command[7] = 0x00;
        command[8] = 0x00;
        command[9] = 0x00;
        return command;
    }

    /**
     * Get parameters command
     * @param slot The slot to power on
     * @param seq The sequence
     * @return The get parameters command
     */
    public static byte[] getParameters(byte slot, byte seq) {
        byte[] command = new byte[10];
        command[0] = PC_TO_RDR_GET_PARAMETERS;
        command[1] = 0x00;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = seq;
        command[7] = 0x00;
        command[8] = 0x00;
        command[9] = 0x00;
        return command;
    }

    /**
     * Get the slot status
     * @param slot The slot to power on
     * @param seq The sequence
     * @return The command to get slot status
     */
    public static byte[] getSlotStatus(byte slot, byte seq) {
        byte[] command = new byte[10];
        command[0] = PC_TO_RDR_GET_SLOT_STATUS;
        command[1] = 0x00;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = seq;
        command[7] = 0x00;
        command[8] = 0x00;
        command[9] = 0x00;
        return command;
    }

    /**
     *
     * @param slot The slot to power off
     * @param seq The sequence number
     * @return The command to power off the given slot
     */
    public static byte[] powerOff(byte slot, byte seq) {
        byte[] command = new byte[10];
        command[0] = PC_TO_RDR_ICC_POWER_OFF;
        command[1] = 0x00;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = slot;
        command[6] = seq;
        command[7] = 0x00;
        command[8] = 0x00;
        command[9] = 0x00;
        return command;
    }

    /**
     *
     * @param slot The slot targeted
     * @param seq The sequence number
     * @return The specific control abort command for the given slot
     */
    public static byte[] specific_control_abort(byte slot, byte seq) {
        // This message is 8 bytes and uses a different layout from the 10-byte CCID header:
        // sequence at byte 2, slot at byte 3.
        byte[] command = new byte[8];
        command[0] = PC_TO_RDR_SPC_CTRL_ABORT;
        command[1] = 0x01;
        command[2] = seq;
        command[3] = slot;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = 0x00;
        command[7] = 0x00;
        return command;
    }

    /**
     * Possible Values for protocol
     */
    public enum Protocol {
        T0, /** Value for T0 protocol usage */
        T1 /** Value for T1 protocol usage */
    }

    /**
     * Possible Values for CCID reader power select
     */
    public enum PowerSelect {
        AutomaticVoltageSelection, /**< Value for powering automatically the card reader */
        Volts5, /** Value for powering with 5V the card reader */
        Volts3, /** Value for powering with 3V the card reader */
        Volts1_8 /** Value for powering with 1v8 the card reader */
    }

    public static final byte PC_TO_RDR_ICC_POWER_ON = 0x62;
    public static final byte PC_TO_RDR_ICC_POWER_OFF = 0x63;
    public static final byte PC_TO_RDR_GET_SLOT_STATUS = 0x65;
    public static final byte PC_TO_RDR_XFR_BLOCK = 0x6F;
    public static final byte PC_TO_RDR_GET_PARAMETERS = 0x6C;
    public static final byte PC_TO_RDR_SET_PARAMETERS = 0x61;
    public static final byte PC_TO_RDR_ABORT = 0x72;
    public static final byte PC_TO_RDR_SPC_CTRL_ABORT = 0x21;
    /**
     * This is the upper bound for a reassembled chained answer in sendReceiveApduCommand.
     */
    private final static int MAX_ANSWER_SIZE = 65554;
    /** Max waiting time for answer from card reader (ms) */
    private static final int USB_TIMEOUT = 10000;

}
