package fr.norvodor.sdk.hid.iclassProx;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.SerialFactory;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.io.InstanceListener;

import java.util.Arrays;

public class Reader {

    private static final String TAG = "CpHidIClassProx.Reader";
    private boolean mIsOpened = false;
    private byte[] mBufOut = null;
    private static SerialCom mSerialCommunication;

    private static final int TIMEOUT = 2000;

    private Reader() {
    }


    /**
     * Get instance of ICLASS Prox Reader
     * <p>
     * To have the object before initialization, check {@link InstanceListener}
     *
     * @param context  Activity context
     * @param listener Instance listener
     */
    public static void getInstance(Context context, final InstanceListener<Reader>
            listener) {
        SerialFactory.getInstance(context, SerialCom.Type.DIRECT, new
                InstanceListener<SerialCom>() {
                    @Override
                    public void onCreated(SerialCom object) {
                        mSerialCommunication = object;
                        listener.onCreated(new Reader());
                    }

                    @Override
                    public void onDisposed(SerialCom object) {

                    }
                });
    }


    /**
     * Open the port with iClassProx protocol
     *
     * @param port     Name of the serial port
     * @param baudRate Baudrate of the port
     * @return Error codes.
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL the port could not be opened.
     * ErrorCodes.ER_COM_PORT_ALREADY_OPENED error, the port is already opened.
     */
    public ErrorCodes open(String port, BaudRate baudRate) {
        if (port == null || port.isEmpty()) {
            return ErrorCodes.ER_FAIL;
        }
        if (baudRate == null) {
            return ErrorCodes.ER_FAIL;
        }
        if (mIsOpened) {
            return ErrorCodes.ER_COM_PORT_ALREADY_OPENED;
        }
        if (mSerialCommunication == null) {
            return ErrorCodes.ER_FAIL;
        }
        int baudrateValue;
        switch (baudRate) {
            case B115200:
                baudrateValue = 115200;
                break;
            case B230400:
                baudrateValue = 230400;
                break;
            case B9600:
            default:
                baudrateValue = 9600;
                break;
        }
        mIsOpened = 0 == mSerialCommunication.open(port, baudrateValue);
        if (!mIsOpened) {
            return ErrorCodes.ER_FAIL;
        }
        mSerialCommunication.flush();

        return ErrorCodes.ER_OK;
    }

    public ErrorCodes close() {
        if (mIsOpened) {
            mSerialCommunication.close();
            mIsOpened = false;
        }
        return ErrorCodes.ER_OK;
    }


    /**
     * Command to suspend autonomous mode.
     *
     * @return Error codes.
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL could not read response from reader.
     */
    public ErrorCodes samCommandSuspendAutonomousMode() {
        Response response = new Response();

        return sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_SUSPEND_AUTONOMOUS_MODE, response);
    }


    /**
     * Command to resume the autonomous mode.
     *
     * @return Error codes.
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL could not read response from reader.
     */
    public ErrorCodes samCommandResumeAutonomousMode() {
        Response response = new Response();

        return sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_RESUME_AUTONOMOUS_MODE,
                response);
    }


    /**
     * Send a command and get its response.
     * This function is synchrone so wait until the response command/timeout with a default timeout.
     *
     * @param type     Type of the command
     * @param command  Command to send to the modem
     * @param response response of the command.
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL could not read response from reader.
     */
    public ErrorCodes sendCommandGetData(CommandType type, byte[] command, Response response) {
        if (type == null || command == null || response == null) {
            return ErrorCodes.ER_FAIL;
        }
        byte[] crc = new byte[2];
        byte[] length = new byte[2];
        byte[] data = {};
        try {
            if (!mIsOpened)
                return ErrorCodes.ER_FAIL;
            mSerialCommunication.flush();
            length[0] = (byte) ((command.length + 4 + 2) >> 8);
            length[1] = (byte) (command.length + 4 + 2);
            data = CpcBytes.appendTwoByteArrays(data, command);
            data = CpcBytes.appendTwoByteArrays(length, data);
            int crcValue = CrcUtils.computeCRC(data);
            crc[0] = (byte) (crcValue >> 8);
            crc[1] = (byte) crcValue;
            data = CpcBytes.appendTwoByteArrays(data, crc);
            Log.d(TAG, "Frame length : " + data.length);
            int res = 0;
            res = mSerialCommunication.send(data, data.length);
            if (res == 0)
                return ErrorCodes.ER_FAIL;
            Thread.sleep(100);

            ErrorCodes errorCode = receiveCom(TIMEOUT);
            if (errorCode != ErrorCodes.ER_OK)
                return errorCode;

            if (mBufOut.length < 8) {
                return ErrorCodes.ER_FAIL;
            }
            Log.d(TAG, "BufOut Length : " + mBufOut.length);
            Log.d(TAG, "BufOut : " + CpcBytes.byteArrayToString(mBufOut));
            // Without header and CRC
            mBufOut = Arrays.copyOfRange(mBufOut, 8, mBufOut.length - 2);
            if ((mBufOut[0]) == (byte) 0xBE) {
                // Error Response received
                response.setData(mBufOut);
                return ErrorCodes.getEnumByValue(mBufOut[4]);
            } else if ((mBufOut[0]) == (byte) 0xBD) {
                // Good Response received
                response.setData(Arrays.copyOfRange(mBufOut, 4, mBufOut.length));
                return ErrorCodes.ER_OK;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }

        return ErrorCodes.ER_FAIL;
    }

    private ErrorCodes receiveCom(int timeout) {
        Log.d(TAG, "receiveCOM : BEGIN");

        long start = SystemClock.uptimeMillis();
        long elapsed = SystemClock.uptimeMillis();

        int nbByteAvailable = 0;
        byte[] bufIn = null;
        int nbBytesRead = 0;
        Log.d(TAG, "receiveCOM : getQueueStatus");

        while ((nbBytesRead <= 0) && (elapsed - start < timeout)) {
            nbByteAvailable = mSerialCommunication.getQueueStatus();
            Thread.yield();
            if (!mSerialCommunication.isOpened()) {
                return ErrorCodes.ER_FAIL;
            }
            if (nbByteAvailable > 1) {
                bufIn = new byte[nbByteAvailable];
                nbBytesRead = mSerialCommunication.receive(20, nbByteAvailable, bufIn);
            }
            elapsed = SystemClock.uptimeMillis();
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (elapsed - start >= timeout) {
            Log.d(TAG, "receiveCOM : first timeout NbByteAvailable :" + nbByteAvailable);
            return ErrorCodes.ER_TIMEOUT;
        }
        Log.d(TAG, "receiveCOM : nbBytesRead :" + nbBytesRead);

        if (nbBytesRead > 0) {
            mBufOut = new byte[nbBytesRead];
            System.arraycopy(bufIn, 0, mBufOut, 0, nbBytesRead);
        }

        if (mBufOut[0] == (byte) 0xFF && mBufOut.length == 4) {
            // This is an UART error message
            Log.d(TAG, "UART Error message : " + CpcBytes.byteArrayToString(mBufOut));
            return ErrorCodes.getEnumByValue(CpcBytes.byteArrayToInt(Arrays.copyOfRange(mBufOut,
                    0, 2), true));
        }

        int frameLength = CpcBytes.byteArrayToShort(new byte[]{mBufOut[0], mBufOut[1]}, true);
        frameLength += 4;
        Log.d(TAG, "receiveCOM : frameLength :" + frameLength);

        while (elapsed - start < timeout && nbBytesRead < frameLength) {
            nbByteAvailable = mSerialCommunication.getQueueStatus();
            Thread.yield();
            if (!mSerialCommunication.isOpened()) {
                return ErrorCodes.ER_FAIL;
            }
            if (nbByteAvailable > 0) {
                byte[] newBufIn = new byte[nbByteAvailable];
                int newNbBytesRead = mSerialCommunication.receive(20, nbByteAvailable, newBufIn);
                if (newNbBytesRead <= 0) {
                    return ErrorCodes.ER_FAIL;
                }

                mBufOut = CpcBytes.appendTwoByteArrays(mBufOut, Arrays.copyOf(newBufIn, newNbBytesRead));
                nbBytesRead += newNbBytesRead;
            }
            elapsed = SystemClock.uptimeMillis();
        }

        if (elapsed - start >= timeout) {
            return ErrorCodes.ER_TIMEOUT;
        }

        return ErrorCodes.ER_OK;
    }

    /**
     * Command to scan field for a card.
     * This function is supposed to be launched after a samCommandSuspendAutonomousMode.
     *
     * @param listFrameProtocol List of protocol layers conecerned by the scan
     * @param card              Contains data of the card that have been found.
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL could not read response from reader.
     * ErrorCodes.getEnumByValue(val) Response error.
     */
    public ErrorCodes samCommandScanFieldForCard(FrameProtocol[] listFrameProtocol, Card card) {
        return samCommandScanFieldForCard(listFrameProtocol, CascadeLevel.CASCADE_LEVEL_DISABLED,
                card);
    }

    /**
     * Command to scan field for a card.
     * This function is supposed to be launched after a samCommandSuspendAutonomousMode.
     *
     * @param listFrameProtocol List of protocol layers conecerned by the scan
     * @param cascadeLevel      Support level for the cards
     * @param card              Contains data of the card that have been found.
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL could not read response from reader.
     * ErrorCodes.getEnumByValue(val) Response error.
     */
    public ErrorCodes samCommandScanFieldForCard(FrameProtocol[] listFrameProtocol, CascadeLevel
            cascadeLevel, Card
                                                         card) {
        if (listFrameProtocol == null || listFrameProtocol.length == 0) {
            return ErrorCodes.ER_FAIL;
        }
        if (cascadeLevel == null) {
            return ErrorCodes.ER_FAIL;
        }
        if (card == null) {
            return ErrorCodes.ER_FAIL;
        }
        int tlvLength = listFrameProtocol.length + 4;
        Response response = new Response();
        byte[] data = {(byte) 0x81, 0x01, (byte) cascadeLevel.getValue()};
        int cascTlvSize = 0;
        if (cascadeLevel != CascadeLevel.CASCADE_LEVEL_DISABLED) {
            cascTlvSize = data.length;
        }
        byte[] command = {(byte) 0xA0, (byte) (tlvLength + cascTlvSize), (byte) 0xA6, (byte)
                (tlvLength - 2 + cascTlvSize), (byte) 0x80, (byte) listFrameProtocol.length};
        byte[] values = new byte[listFrameProtocol.length];
        for (int i = 0; i < listFrameProtocol.length; i++) {
            values[i] = (byte) listFrameProtocol[i].getValue();
        }
        command = CpcBytes.appendTwoByteArrays(command, values);

        if (cascTlvSize > 0)
            command = CpcBytes.appendTwoByteArrays(command, data);

        ErrorCodes errorCode = sendCommandGetData(CommandType.SAM, command, response);

        if (errorCode == ErrorCodes.ER_OK) {
            byte[] mResponseData = response.getData();
            int position = 0;
            if (mResponseData[0] == (byte) 0x80 && mResponseData[1] == 0x02 && mResponseData[2] == 0x00) {
                card.setFrameProtocol(FrameProtocol.getEnumByValue(mResponseData[3]));
                position = 4;
            }

            if (position < mResponseData.length && mResponseData[position] == (byte) 0x81) {
                byte cardSerialLength = mResponseData[position + 1];

                byte[] cardSerial = Arrays.copyOfRange(mResponseData, position + 2, position + 2 + cardSerialLength);
                card.setCardSerialNumber(cardSerial);
                position += 2 + cardSerialLength;
            }
            if (position < mResponseData.length && mResponseData[position] == (byte) 0x82) {
                byte atrLength = mResponseData[position + 1];

                byte[] atr = Arrays.copyOfRange(mResponseData, position + 2, position + 2 + atrLength);
                card.setAtr(atr);
                position += 2 + atrLength;
            }
            if (position < mResponseData.length && mResponseData[position] == (byte) 0x83 && mResponseData[position + 1] == 0x01) {
                byte sak = mResponseData[position + 2];
                card.setSak(sak);
                position += 2 + 1;
            }
            if (position < mResponseData.length && mResponseData[position] == (byte) 0x84 && mResponseData[position + 1] == 0x01) {
                byte cid = mResponseData[position + 2];
                card.setCid(cid);
                position += 2 + 1;
            }
            if (position < mResponseData.length && mResponseData[position] == (byte) 0x85 && mResponseData[position + 1] == 0x01) {
                byte fwi = mResponseData[position + 2];
                card.setFwi(fwi);
            }
        }

        return errorCode;
    }

    /**
     * Command to get the version of the SAM of iCLass Prox Module
     *
     * @param firmwareId       Id of the firmware
     * @param firmwareVersions Versions of the firmware
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL could not read response from reader.
     */
    public ErrorCodes samCommandGetVersionInfo(StringBuilder firmwareId, StringBuilder
            firmwareVersions) {

        if (firmwareId == null || firmwareVersions == null)
            return ErrorCodes.ER_FAIL;

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        Response response = new Response();
        errorCode = sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_GET_VERSION_INFO,
                response);

        if (errorCode == ErrorCodes.ER_OK) {
            byte[] mResponseData = response.getData();
            String result = CpcBytes.byteArrayToString(mResponseData, mResponseData.length, false);
            firmwareId.append(result.substring(4, 8));
            firmwareVersions.append(result.substring(12, 24));
        }

        return errorCode;
    }


    /**
     * Select a PicoPass card
     *
     * @param longHigh Range selector, must not be negative
     * @param addr    Defines the Block Address
     * @param result  Receives the first 8 bytes of the response
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters.
     * Other codes: error returned by the reader.
     */
    public ErrorCodes samCommandCardApiPicoPassSelect(int longHigh, int addr, byte[] result) {

        if (longHigh < 0 || addr < 0 || result == null) {
            return ErrorCodes.ER_FAIL;
        }

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        Response response = new Response();
        byte[] command = {};

        errorCode = sendCommandGetData(CommandType.SAM, command, response);

        if (errorCode == ErrorCodes.ER_OK) {
            System.arraycopy(response.getData(), 0, result, 0, 8);
        }

        return errorCode;
    }

    /**
     * Read a block on a picopass
     *
     * @param addr   Address of the bloc
     * @param result The content read of the bloc
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters.
     * Other codes: error returned by the reader.
     */
    public ErrorCodes samCommandCardApiPicoPassReadBlock(int addr, byte[] result) {
        if (addr < 0 || result == null) {
            return ErrorCodes.ER_FAIL;
        }

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        Response response = new Response();
        byte[] command;
        if (addr < 128) {
            command = new byte[]{(byte) 0xA0, 0x09, (byte) 0xA5, 0x07, (byte) 0xA0, 0x05, (byte)
                    0xA1, 0x03, (byte) 0x80, 0x01, (byte) addr};
        } else {
            byte[] addrByte = {(byte) (addr >> 8), (byte) addr};
            command = new byte[]{(byte) 0xA0, 0x0A, (byte) 0xA5, 0x08, (byte) 0xA0, 0x06, (byte)
                    0xA1, 0x04, (byte) 0x80, 0x02, addrByte[0], addrByte[1]};
        }

        errorCode = sendCommandGetData(CommandType.SAM, command, response);

        if (errorCode == ErrorCodes.ER_OK) {
            System.arraycopy(response.getData(), 0, result, 0, 8);
        }

        return errorCode;
    }

    /**
     * Read 4 bloc on a picopass
     *
     * @param addr   Address of the 4 blocs
     * @param result The content read of the 4 blocs
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters.
     * Other codes: error returned by the reader.
     */
    public ErrorCodes samCommandCardApiPicoPassRead4Block(int addr, byte[] result) {
        if (addr < 0 || result == null) {
            return ErrorCodes.ER_FAIL;
        }

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        Response response = new Response();
        byte[] command;
        if (addr < 128) {
            command = new byte[]{(byte) 0xA0, 0x09, (byte) 0xA5, 0x07, (byte) 0xA0, 0x05, (byte)
                    0xA2, 0x03, (byte) 0x80, 0x01, (byte) addr};
        } else {
            byte[] addrByte = {(byte) (addr >> 8), (byte) addr};
            command = new byte[]{(byte) 0xA0, 0x0A, (byte) 0xA5, 0x08, (byte) 0xA0, 0x06, (byte)
                    0xA2, 0x04, (byte) 0x80, 0x02, addrByte[0], addrByte[1]};
        }

        errorCode = sendCommandGetData(CommandType.SAM, command, response);

        if (errorCode == ErrorCodes.ER_OK) {
            System.arraycopy(response.getData(), 0, result, 0, 32);
        }

        return errorCode;
    }

    /**
     * Write on a bloc of a picopass
     *
     * @param addr  Address of the bloc to write
     * @param input Content to write of the bloc
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandCardApiPicoPassWriteBlock(int addr, byte[] input) {
        if (addr < 0 || input == null) {
            return ErrorCodes.ER_FAIL;
        }

        Response response = new Response();
        byte[] command;
        if (addr < 128) {
            command = new byte[]{(byte) 0xA0, 0x13, (byte) 0xA5, 0x11, (byte) 0xA0, 0x0F, (byte)
                    0xA5, 0x0D, (byte) 0x80, 0x01, (byte) addr, (byte) (0x81), 0x08};
            command = CpcBytes.appendTwoByteArrays(command, input);
        } else {
            byte[] mAddr = {(byte) (addr >> 8),
                    (byte) addr};
            command = new byte[]{(byte) 0xA0, 0x14, (byte) 0xA5, 0x12, (byte) 0xA0, 0x10, (byte)
                    0xA5, 0x0E, (byte) 0x80, 0x02, mAddr[0], mAddr[1], (byte) (0x81), 0x08};
            command = CpcBytes.appendTwoByteArrays(command, input);
        }

        return sendCommandGetData(CommandType.SAM, command, response);
    }

    /**
     * Mutal authentication.
     *
     * @param keyToCompare Key to compare with the one in the card.
     * @param credit       Credit part concerned
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandCardApiPicoPassMutualAuth(KeyType keyToCompare, byte[] credit){
        return samCommandCardApiPicoPassMutualAuth(keyToCompare,credit,null);
    }

    /**
     * Mutal authentication.
     *
     * @param keyToCompare Key to compare with the one in the card.
     * @param credit       Credit part concerned
     * @param credit2      Optional second credit part (3 bytes)
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandCardApiPicoPassMutualAuth(KeyType keyToCompare, byte[] credit,
                                                          byte[] credit2) {
        if (keyToCompare == null || credit == null || credit.length != 3) {
            return ErrorCodes.ER_FAIL;
        }

        int index = 14;
        if (credit2 != null) {
            index = 19;
        }

        Response response = new Response();

        byte[] command = {};
        if (credit2 != null) {
            command = CpcBytes.appendTwoByteArrays(command, new byte[]{(byte) 0x82, 0x03, credit2[0], credit2[1], credit2[2]});
        }

        return sendCommandGetData(CommandType.SAM, command, response);
    }


    public ErrorCodes samCommandGetContentElement2(StringBuilder cardNumber, StringBuilder
            cardIndex, ActionToPerform
                                                           actionToPerform, int passwordLength, Card card) {
        return ErrorCodes.ER_NOT_IMPLEMENTED;
    }

    /**
     * Read Ced tag.
     * Get the content of a card
     *
     * @param card Card that will receive the Ced tag
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandGetContentElement2(Card card) {

        if (card == null)
            return ErrorCodes.ER_FAIL;

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;

        byte[] command = {};

        Response response = new Response();
        errorCode = sendCommandGetData(CommandType.SAM, command, response);

        if (errorCode == ErrorCodes.ER_OK) {
            byte[] mResponseData = response.getData();
            if (mResponseData.length > 2 && mResponseData[0] == (byte) 0xA0 && mResponseData[1] == mResponseData.length - 2) {
                byte[] data = Arrays.copyOfRange(mResponseData, 4, mResponseData[3] + 4);
                card.setCed(data);
            }
        }
        return errorCode;
    }


    /**
     * Get the card number from the ced field
     *
     * @param card Contains CED filed and will get the card number from this data
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes getCardNumber(Card card) {
        if (card == null)
            return ErrorCodes.ER_FAIL;
        ErrorCodes errorCodes = samCommandGetContentElement2(card);
        if (errorCodes == ErrorCodes.ER_OK) {
            byte[] byteCardNumber = card.getCed();
            byte ioN = 0;
            if (byteCardNumber != null && byteCardNumber.length > 0) {
                ioN = byteCardNumber[0];
                if (byteCardNumber.length == 5) {
                    PacsData pacsData = new PacsData(byteCardNumber);
                    card.setCardNumber(pacsData.getCardNumber());
                    card.setFacilityCode(pacsData.getFc());
                } else if (byteCardNumber.length == 6) {
                    long num = CpcBytes.byteArrayToLong(Arrays.copyOfRange(byteCardNumber, 1, 6), true);
                    card.setCardNumber((int) ((num >> (ioN + 1)) & 0x0FFFFF));
                }
            }
        }

        return errorCodes;
    }

    /**
     * Write a Credit Key to the SAM Reader
     *
     * @param longHigh Range flag
     * @param key      KEY
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandCardApiLoadKey(boolean longHigh, byte[] key) {
        return samCommandCardApiLoadKey(longHigh, key, null, AccessRights
                .ACCESS_RIGHTS_DISABLED, KeyRole.KEY_ROLE_DISABLED);
    }

    /**
     * Write a Credit Key to the SAM Reader
     *
     * @param longHigh Range flag
     * @param key      KEY
     * @param diverKey Diversification key (optional)
     * @param rights   Access rights (optional)
     * @param role     Key role (optional)
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandCardApiLoadKey(boolean longHigh, byte[] key, byte[] diverKey, AccessRights rights,
                                               KeyRole role) {
        byte valueKeyCmd = 0x00;
        if(key==null){
            return ErrorCodes.ER_FAIL;
        }
        int size = 9 + key.length;
        byte[] diverKeyCmd = null;
        if(diverKey != null) {
            size += 2 + diverKey.length;
            diverKeyCmd = new byte[]{(byte) 0x82, (byte) diverKey.length};
            diverKeyCmd = CpcBytes.appendTwoByteArrays(diverKeyCmd, diverKey);
        }

        if (rights != null && rights != AccessRights.ACCESS_RIGHTS_DISABLED) {
            size += 3;
            valueKeyCmd = (byte) rights.getValue();
            byte[] valueCmd = {(byte) 0x83, 0x01, valueKeyCmd};
            diverKeyCmd = CpcBytes.appendTwoByteArrays(diverKeyCmd, valueCmd);
        }

        if (role != null && role != KeyRole.KEY_ROLE_DISABLED){

            size += 3;
            valueKeyCmd = (byte) role.getValue();
            byte[] valueCmd = {(byte) 0x84, 0x01, valueKeyCmd};
            diverKeyCmd = CpcBytes.appendTwoByteArrays(diverKeyCmd, valueCmd);
        }

        Response response = new Response();
        byte[] command = {};
        byte[] keyCmd = {};
        keyCmd = CpcBytes.appendTwoByteArrays(keyCmd, key);

        if(diverKeyCmd != null)
            command = CpcBytes.appendTwoByteArrays(keyCmd, diverKeyCmd);
        else
            command = keyCmd;

        return sendCommandGetData(CommandType.SAM, command, response);
    }

    /**
     * Scan and process media
     *
     * @param card Receives the media type and the card number
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandScanAndProcessMedia(Card card) {
        if (card == null)
            return ErrorCodes.ER_FAIL;

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        Response response = new Response();
        errorCode = sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_SCAN_AND_PROCESS_MEDIA,
                response);
        byte[] responseData = response.getData();
        if (responseData == null || responseData.length < 3)
            return ErrorCodes.ER_FAIL;

        if (errorCode == ErrorCodes.ER_OK) {
            card.setMedia(Media.getEnumByValue(responseData[0] & 0x0F));
            byte len = responseData[1];
            byte iON = responseData[2];
            if (len == 5) {
                card.setCardNumber(CpcBytes.byteArrayToInt(Arrays.copyOfRange(responseData, 3, 8), true) >> (iON + 1) & 0xFFFF);
            }
        }

        return errorCode;

    }

    /**
     * Set the baud rate of the Reader.
     * @param mBaudrate Desired baudrate
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes setBaudRate(BaudRate mBaudrate) {
        if (mBaudrate == null)
            return ErrorCodes.ER_FAIL;
        Response response = new Response();
        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        switch (mBaudrate) {
            case B9600:
                errorCode = sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_BAUD_RATE_9600, response);
                break;
            case B115200:
                errorCode = sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_BAUD_RATE_115200, response);
                break;
            case B230400:
                errorCode = sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_BAUD_RATE_230400, response);
                break;
            default:
                break;
        }
        return errorCode;
    }

    /**
     * Get serial number
     *
     * @param serialNumber Contains serial number at end of function if success
     * @return Error codes
     * ErrorCodes.ER_OK no error.
     * ErrorCodes.ER_FAIL bad parameters or could not read response from reader.
     */
    public ErrorCodes samCommandGetSerialNumber(StringBuilder serialNumber) {

        if (serialNumber == null)
            return ErrorCodes.ER_FAIL;

        ErrorCodes errorCode = ErrorCodes.ER_FAIL;
        Response response = new Response();
        errorCode = sendCommandGetData(CommandType.SAM, Commands.SAM_COMMAND_GET_SERIAL_NUMBER,
                response);

        if (errorCode == ErrorCodes.ER_OK) {
            byte[] mResponseData = response.getData();
            String result = CpcBytes.byteArrayToString(mResponseData, mResponseData.length, false);
            serialNumber.append(result);
        }

        return errorCode;

    }

}
