/*
 * Drives one CCID smart card reader interface through the Android USB host API. setUp opens the
 * device and reads the USB string descriptors and the CCID class descriptor. connect then claims
 * the interface, finds the bulk endpoints and checks the slot. It powers the card, trying the
 * supported voltages, keeps the ATR and, for contact T=1 cards, negotiates PPS, parameters and
 * IFSC. transmit wraps an APDU in XfrBlock messages (T=0 chained with the CCID level parameter,
 * T=1 as I-blocks) and rebuilds chained T=1 replies by answering WTX requests and acknowledging
 * each block. disconnect powers off and closes the connection. These steps share the connection,
 * endpoints, CCID sequence counter, T=1 send sequence number and current protocol, so setUp must
 * run before connect, and connect before transmit.
 */
package fr.norvodor.sdk.pcsc;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import fr.norvodor.sdk.pcsc.utils.Log;
import fr.norvodor.sdk.pcsc.utils.Usb;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Reader {
    private static final String TAG = "Reader";

    /**
     * Set only after a successful power-on in connect and cleared by disconnect; transmit refuses
     * to send while it is false.
     */
    private boolean isCardConnected;
    /**
     * Protocol number in use: first the ATR's protocol, then the value the reader echoes to
     * SetParameters, forced to 0 when T=1 setup is skipped; determineProtocol treats 0 as T=0 and
     * every other value as T=1.
     */
    private int currentProtocol;

    private int mCcidLength;

    private UsbDevice usbDevice;
    /**
     * Null whenever no connection is open: setUp and connect open it, while disconnect, a connect
     * that finds no card and a failed power-on close it and set it back to null; several methods
     * test for null to detect that state.
     */
    private UsbDeviceConnection usbDeviceConnection;
    private UsbInterface usbInterface;
    /**
     * Bulk endpoints chosen by setEndpoints during connect and cleared by disconnect; ccidAbort
     * refuses to run while either is null.
     */
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;
    /**
     * Same value as the USB bulk transfer type, compared against UsbEndpoint.getType.
     */
    private static final int USB_ENDPOINT_XFER_BULK = 2;

    //Reader informations
    private String name;
    private String manufacturer;
    private String product;
    private short id;
    /**
     * CCID slot number placed in every command; setUp resets it to 0 and setSlot changes it.
     */
    private byte slot;

    /**
     * True only when the exchange level byte of dwFeatures equals 4, the extended APDU level.
     */
    private boolean apduSupported;
    private String serialNumber;
    private int defaultClock;
    private int maximumClock;
    private int defaultDataRate;
    private int maximumDataRate;
    /**
     * Largest CCID message the reader accepts; T=0 splitting uses this value minus the 10-byte
     * header as the payload per block.
     */
    private int maxCcidMessageLength;
    private int maximumIfsd;
    private byte maximumSlotIndex;
    /**
     * Raw dwFeatures value, read only by toString.
     */
    private int features;
    private short version;
    private byte[] atr;
    /**
     * CCID sequence number; each command builder post-increments it, so successive commands carry
     * successive values, and as a byte it wraps from 127 to -128.
     */
    private byte transactionSequence = 0;
    private boolean autoVoltageSelection;
    private VoltageSupport voltageSupport;
    private Protocol protocols;
    private SupportedExchangeLevel supportedExchangeLevel;
    /**
     * Last T=1 PCB built for an I-block: N(S) in bit 0x40, with the more-data bit 0x20 set on
     * every chained block but the last.
     */
    private byte procedureByte = 0x00;
    private static final int XFR_BLOCK_HEADER_SIZE = 10;
    /**
     * T=1 send sequence number N(S), 0 or 1, toggled after each I-block is built and shifted into
     * bit 6 of the PCB; it survives across transmit calls, so consecutive I-blocks alternate.
     */
    private byte mSequenceNumber = 0x00;
    /**
     * Largest information field per sent T=1 I-block; longer APDUs are cut into chained blocks of
     * this size.
     */
    private static final int MAX_T1_INFORMATION_FIELD_LENGTH = 254;
    /**
     * NAD, PCB and LEN precede the information field; received blocks also end with one check
     * byte, which is why every body length below subtracts one more.
     */
    private static final int PROTOCOL_T1_HEADER_SIZE = 3;
    private static final int PROTOCOL_T1_PCB_OFFSET = 1;
    private static final int STATUS_SIZE = 2;

    /**
     * Clock rate conversion factors F, indexed by the high nibble of the FiDi byte; a zero entry
     * makes getCardBaudRate fall back to 372.
     */
    int[] atr_f_table = {
            372, 372, 558, 744, 1116, 1488, 1860, 0,
            0, 512, 768, 1024, 1536, 2048, 0, 0
    };

    /**
     * Baud rate adjustment factors D, indexed by the low nibble of the FiDi byte; a zero entry
     * makes getCardBaudRate fall back to 1.
     */
    int[] atr_d_table = {
            0, 1, 2, 4, 8, 16, 32, 64, 12, 20, 0, 0, 0, 0, 0, 0
    };

    /**
     * Filled from descriptor byte 41 by setVoltageSupport: bit 0 is 5 V, bit 1 is 3 V and bit 2 is
     * 1.8 V, so value 3 becomes Volts5and3 and 7 becomes all three.
     */
    public enum VoltageSupport {
        Volts5,
        Volts3,
        Volts1_8,
        Volts5and3and1_8,
        Volts5and3,
        Volts5and1_8,
        Volts3and1_8
    }

    /**
     * Filled from the low byte of dwProtocols: 1 is T0, 2 is T1 and 3 is both.
     */
    public enum Protocol {
        T0,
        T1,
        T0andT1
    }

    /**
     * Filled from the third byte of dwFeatures: 1 is TPDU, 2 is APDU, 4 is Extended_APDU, and any
     * other value is Character.
     */
    public enum SupportedExchangeLevel {
        TPDU,
        APDU,
        Extended_APDU,
        Character
    }

    /**
     * Leaves every field at its default; setUp fills the descriptor data.
     */
    Reader() {
    }

    /**
     * Shares the same UsbDevice and connection objects rather than opening new ones, so closing
     * the connection through one instance affects the other. Endpoints, slot, ATR, features,
     * sequence counters, connection flag and current protocol are not copied: the copy keeps slot
     * 0 until setSlot and has no endpoints until connect.
     */
    Reader(Reader reader) {
        usbDevice = reader.usbDevice;
        usbDeviceConnection = reader.usbDeviceConnection;
        usbInterface = reader.usbInterface;
        apduSupported = reader.apduSupported;
        mCcidLength = reader.mCcidLength;
        name = reader.name;
        manufacturer = reader.manufacturer;
        product = reader.product;
        id = reader.id;
        serialNumber = reader.serialNumber;
        version = reader.version;
        protocols = reader.protocols;
        supportedExchangeLevel = reader.supportedExchangeLevel;
        maxCcidMessageLength = reader.maxCcidMessageLength;

        defaultClock = reader.defaultClock;
        maximumClock = reader.maximumClock;
        defaultDataRate = reader.defaultDataRate;
        maximumDataRate = reader.maximumDataRate;
        maximumIfsd = reader.maximumIfsd;
        maximumSlotIndex = reader.maximumSlotIndex;
        voltageSupport = reader.voltageSupport;

        autoVoltageSelection = reader.autoVoltageSelection;
    }

    /**
     * Request informations from the reader and update the present instance of reader class
     */
    public CpcResult.RESULT setUp(Context context, UsbDevice usbDevice, int InterfaceIndex) {
        // Returns ERROR when the device cannot be opened and INVALID_COMMAND when a string
        // descriptor read fails; after such a failure, fields parsed later in the try block keep
        // their previous values. The connection opened here stays open, and connect reuses it.
        CpcResult.RESULT res = CpcResult.RESULT.OK;
        usbDeviceConnection = Usb.get(context).openDevice(usbDevice);
        if (usbDeviceConnection == null) {
            return CpcResult.RESULT.ERROR;
        }

        // Bytes 12 to 16 come from the USB device descriptor (bcdDevice, then the manufacturer,
        // product and serial string indexes). Bytes 40 to 83 line up with the CCID class
        // descriptor fields when that descriptor follows the 18-byte device, 9-byte configuration
        // and 9-byte interface descriptors.
        byte[] descriptor = Usb.get(context).getRawDescriptors(usbDeviceConnection);

        this.usbDevice = usbDevice;
        usbInterface = Usb.get(context).getUsbInterface(usbDevice, InterfaceIndex);

        byte manufacturerIndex = descriptor[14];
        byte productIndex = descriptor[15];
        byte serialIndex = descriptor[16];
        try {
            manufacturer = getStringDescriptor(context, usbDeviceConnection, manufacturerIndex);
            product = getStringDescriptor(context, usbDeviceConnection, productIndex);
            serialNumber = getStringDescriptor(context, usbDeviceConnection, serialIndex);
            // Builds the name from manufacturer, product and interface index; for example
            // manufacturer "X", product "Y" and interface 1 give "X Y 1".
            setDeviceNameToReader(InterfaceIndex);

            slot = 0x00;
            id = (short) InterfaceIndex;
            // bcdDevice, low byte first, with byte 13 weighted by 256.
            version = (short) (descriptor[12] + (descriptor[13] * 256)); //TODO: do it better

            // bMaxSlotIndex; bytes 41 and 42 are bVoltageSupport and the low byte of dwProtocols.
            maximumSlotIndex = descriptor[40];
            setVoltageSupport(descriptor[41]);
            setProtocols(descriptor[42]);
            // Four-byte scratch buffer reused for each 32-bit field; every arraycopy overwrites
            // all four bytes before conversion.
            byte[] clock = new byte[4];
            System.arraycopy(descriptor, 46, clock, 0, 4);
            defaultClock = CpcBytes.byteArrayToInt(clock, false);
            System.arraycopy(descriptor, 50, clock, 0, 4);
            maximumClock = CpcBytes.byteArrayToInt(clock, false);
            // Offset 55, not 54: byte 54 is bNumClockSupported, so dwDataRate starts one byte
            // later; likewise byte 63 is skipped before dwMaxIFSD at 64.
            System.arraycopy(descriptor, 55, clock, 0, 4);
            defaultDataRate = CpcBytes.byteArrayToInt(clock, false);
            System.arraycopy(descriptor, 59, clock, 0, 4);
            maximumDataRate = CpcBytes.byteArrayToInt(clock, false);
            System.arraycopy(descriptor, 64, clock, 0, 4);
            maximumIfsd = CpcBytes.byteArrayToInt(clock, false);
            // dwFeatures at 76 to 79 is copied here but converted only after the exchange level is
            // read from its third byte; the scratch buffer is not touched in between.
            System.arraycopy(descriptor, 76, clock, 0, 4);
            setSupportedExchangeLevel(descriptor[78]);
            features = CpcBytes.byteArrayToInt(clock, false);
            System.arraycopy(descriptor, 80, clock, 0, 4);
            maxCcidMessageLength = CpcBytes.byteArrayToInt(clock, false);

            // Bit 0x08 of the low byte of dwFeatures marks automatic voltage selection, which
            // makes powerCard send a single automatic power-on.
            autoVoltageSelection = (descriptor[76] & 0x08) == 0x08;
            // The short APDU level, value 2, leaves this false even though it maps to the APDU
            // exchange level.
            apduSupported = descriptor[78] == 0x04;

        } catch (IOException e) {
            e.printStackTrace();
            res = CpcResult.RESULT.INVALID_COMMAND;
        }
        return res;
    }

    public String getName() {
        return name;
    }

    /**
     * Connect to the card
     *
     * @param context the context of your application
     * @return ok if the connexion to the card success, else an error code
     */
    CpcResult.RESULT connect(Context context) {

        // Reopens the device when an earlier no-card connect, a failed power-on or disconnect has
        // closed the connection.
        if (usbDeviceConnection == null) {
            usbDeviceConnection = Usb.get(context).openDevice(usbDevice);
        }

        // Claim interface
        if (Usb.get(context).claimInterface(usbDeviceConnection, usbInterface)) {
            Log.d(TAG, "Claiming interface ok");
        }
        else {
            Log.w(TAG, "ERROR: claimInterface");
            return CpcResult.RESULT.USB_FAIL_TO_SET_ENDPOINTS; //TODO: New error code
        }

        // Reader endpoints
        if (!setEndpoints(context, usbInterface)) {
            return CpcResult.RESULT.USB_FAIL_TO_SET_ENDPOINTS;
        }

        // The slot status is read before any power command, so an empty slot returns NO_CARD
        // without powering anything; that path closes the connection, and the next connect reopens
        // it.
        SlotStatus slotStatus = new SlotStatus();
        CpcResult.RESULT res = getSlotStatus(context, slotStatus);
        Log.d(TAG, slotStatus.toString());
        if (res != CpcResult.RESULT.OK)
            return res;

        if (slotStatus.getIccStatus() == IccStatusRegister.NO_ICC_PRESENT) {
            usbDeviceConnection.close();
            usbDeviceConnection = null;
            return CpcResult.RESULT.NO_CARD;
        }

        res = getSlotStatusError(slotStatus);
        if (res != CpcResult.RESULT.OK)
            return res;
        else {
            DataBlock dataBlock = new DataBlock();
            // powerCard tries the supported voltages and leaves the reply in dataBlock; on a
            // USB-level failure it also closes the connection.
            res = powerCard(context, true, slotStatus, dataBlock);
            if (res != CpcResult.RESULT.OK)
                return res;
            if (dataBlock.getCommandStatus() != CommandStatusRegister.PROCESSED_WITHOUT_ERROR)
                return CpcResult.RESULT.CCID_COMMAND_STATUS_FAILED;
            // The data block payload is the ATR; it is kept for getCardStatus and parsed to choose
            // the protocol and FiDi.
            atr = dataBlock.getData();
            Atr atrObj = new Atr(atr);
            isCardConnected = true;
            currentProtocol = atrObj.getProtocol();
            // connect's result is that of the T=1 setup, which for T=0 or contactless cards only
            // sets currentProtocol to 0 and returns OK.
            return setReaderForT1Protocol(context, atrObj);
        }
    }

    /**
     * Disconnect from the card
     *
     * @param context the context of your application
     * @return the result of powering off the card, or NOT_CONNECTED when no connection was open
     */
    CpcResult.RESULT disconnect(Context context) {
        // Created even when no power-off is sent, so the log line below always has an object to
        // print.
        SlotStatus slotStatus = new SlotStatus();
        // A connect that found no card has already closed the connection: nothing to power off.
        CpcResult.RESULT res = usbDeviceConnection == null ? CpcResult.RESULT.NOT_CONNECTED
                : powerCard(context, false, slotStatus, new DataBlock());
        Log.d(TAG, slotStatus.toString());
        if (usbDeviceConnection != null) {
            usbDeviceConnection.close();
            usbDeviceConnection = null;
        }
        // Clearing the endpoints makes ccidAbort report NO_READER_FOUND until connect finds them
        // again.
        isCardConnected = false;
        endpointIn = null;
        endpointOut = null;
        return res;
    }

    /**
     * Get the card status
     *
     * @param context   the context of your application
     * @param cardState the card's atr, status and protocol
     * @return ok, else an error code
     */
    CpcResult.RESULT getCardStatus(Context context, CardState cardState) {
        // The reader name is filled before any check, so the caller gets it even on NOT_CONNECTED.
        cardState.setReaderName(getName());
        // A connect that found no card, or a disconnect, has closed the connection.
        if (usbDeviceConnection == null)
            return CpcResult.RESULT.NOT_CONNECTED;
        SlotStatus slotStat = new SlotStatus();
        CpcResult.RESULT status = getSlotStatus(context, slotStat);
        if (status != CpcResult.RESULT.OK)
            return status;

        // Any unlisted ICC status keeps noIcc, which then reports NO_CARD.
        CardState.State iccState = CardState.State.noIcc;
        switch (slotStat.getIccStatus()) {
            case IccStatusRegister.ICC_PRESENT_AND_ACTIVE:
                iccState = CardState.State.iccPresentAndActive;
                break;
            case IccStatusRegister.ICC_PRESENT_AND_INACTIVE:
                iccState = CardState.State.iccPresentAndInactive;
                break;
            case IccStatusRegister.NO_ICC_PRESENT:
                iccState = CardState.State.noIcc;
                break;
            default:
                break;
        }

        cardState.setState(iccState);
        if (iccState == CardState.State.iccPresentAndActive) {
            // An active card yields an ATR and protocol only if connect on this instance stored
            // them; otherwise the result is NOT_CONNECTED_TO_A_CARD with a null ATR and protocol
            // -1.
            if (isCardConnected && atr != null) {
                cardState.setAtr(atr);
                cardState.setProtocol(getCardProtocol(atr));
            }
            else { // The  reader is able to get the card status, but not connected to it yet
                cardState.setAtr(null);
                cardState.setProtocol(getCardProtocol(null));
                status = CpcResult.RESULT.NOT_CONNECTED_TO_A_CARD;
            }
        }
        else {
            cardState.setAtr(null);
            cardState.setProtocol(getCardProtocol(null));
            status = CpcResult.RESULT.NO_CARD;
        }
        return status;
    }

    /**
     * Send an APDU command to the card
     *
     * @param context the context of your application
     * @param txpci not used
     * @param txbuf the APDU you want to send to the card
     * @param rxpci not used
     * @param rxbuf the answer of the card
     * @return ok, else an error code
     */
    CpcResult.RESULT transmit(Context context, ProtocolControlInformation txpci, byte[] txbuf, ProtocolControlInformation rxpci, ApduResponse rxbuf) {
        // Sends the command built for the current protocol, then splits the reply into data and
        // status word. When the reader reports a failed command status, rxbuf is marked failed
        // with the error but OK is still returned, so callers must check rxbuf as well as the
        // result.
        Log.d(TAG, "Send APDU");
        // Check that the card is connected to the reader
        ProtocolControlInformation pci = determineProtocol();

        // A txbuf longer than 65544 bytes gives INVALID_PARAM before anything is sent.
        if (!isCardConnected)
            return CpcResult.RESULT.NOT_CONNECTED_TO_A_CARD;
        else if (txbuf.length > 65544) {
            return CpcResult.RESULT.INVALID_PARAM;
        }

        // Build the CCID command
        CcidAnswer cmdAnswer = new CcidAnswer();
        CpcResult.RESULT res;
        if (pci.getProtocol() == ProtocolControlInformation.Protocol.T1) {
            res = transmitT1(context, txbuf, cmdAnswer);
        }
        else {
            res = transmitT0(context, txbuf, cmdAnswer);
        }

        if (res != CpcResult.RESULT.OK)
            return res;
        // Extract the response
        DataBlock answer = new DataBlock();
        // cmdAnswer holds the raw CCID reply; DataBlock separates the header from the payload, and
        // the command status decides success.
        answer.parse(cmdAnswer.getData());

        if (answer.getCommandStatus() == CommandStatusRegister.PROCESSED_WITHOUT_ERROR) {
            rxbuf.setmCommandSucceeded(true);
        } else {
            rxbuf.setmCommandSucceeded(false);
            rxbuf.setFailedReason(answer.getError());
        }

        // Get the response and status

        byte[] status = new byte[STATUS_SIZE];
        byte[] data = null;
        // A payload shorter than the two status bytes leaves the status and data of rxbuf unset.
        if (answer.getData().length >= STATUS_SIZE) {
            if (pci.getProtocol() == ProtocolControlInformation.Protocol.T0) {
                // A T=0 payload is the response data followed by SW1 SW2; for example 6 bytes give
                // 4 data bytes and a status word from the last 2.
                System.arraycopy(answer.getData(), answer.getData().length - 2, status, 0, 2);
                data = new byte[answer.getData().length - 2];
                System.arraycopy(answer.getData(), 0, data, 0, answer.getData().length - 2);
            }
            else {
                // Chained T1 answers are gathered in a buffer of 1024 bytes that grows when needed
                T1Frame ansT1 = new T1Frame(answer.getData());
                Log.d(TAG, "Block type: " + ansT1.getBlockType().toString());
                // Protocol T1; Extract the destination NAD (Node Address) and the Protocol Control Byte (PCB)
                byte[] ans = new byte[1024];
                int rxbodylen;
                int offset = 0;
                ans = ensureCapacity(ans, offset + answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE);
                // The copied body drops NAD, PCB, LEN and the trailing check byte: a 10-byte block
                // gives 10 - 1 - 3 = 6 bytes, status word included.
                System.arraycopy(answer.getData(), PROTOCOL_T1_HEADER_SIZE, ans, offset, answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE);
                rxbodylen = answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE;
                offset += rxbodylen;

                // Reading the byte into an int sign-extends it, which keeps the comparison with
                // (byte) 0xC3 below consistent; the masks used in the loop are not affected.
                int pcb = answer.getData()[PROTOCOL_T1_PCB_OFFSET];

                // S-Block WTX request: answer it, the next block replaces the current one
                if (pcb == (byte) 0xC3) {
                    // The WTX response PCB 0xE3 echoes the request's single information byte, read
                    // from offset 3, as its only information byte.
                    byte[] req = CcidCommands.xfrBlock(slot,
                            sBlockAckT1((byte) 0xE3, answer.getData()[3]),
                            (byte) 0,
                            transactionSequence);
                    Log.d(TAG, "WTX RESPONSE: " + CpcBytes.byteArrayToString(req, req.length));

                    res = CcidCommands.sendReceive(context, req, usbDeviceConnection, endpointIn, endpointOut, cmdAnswer);
                    if (res != CpcResult.RESULT.OK)
                        return res;

                    // Extract the response
                    answer.parse(cmdAnswer.getData());

                    if (answer.getCommandStatus() == CommandStatusRegister.PROCESSED_WITHOUT_ERROR) {
                        rxbuf.setmCommandSucceeded(true);
                    } else {
                        rxbuf.setmCommandSucceeded(false);
                        rxbuf.setFailedReason(answer.getError());
                        return CpcResult.RESULT.OK; // no data, as when the first block fails
                    }

                    // Copied to offset 0, and offset restarts at this block's body length instead
                    // of adding to it, which discards the bytes copied from the WTX request.
                    ans = ensureCapacity(ans, answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE);
                    System.arraycopy(answer.getData(),
                            PROTOCOL_T1_HEADER_SIZE,
                            ans,
                            0,
                            answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE);

                    rxbodylen = answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE;
                    offset = rxbodylen;
                    pcb = answer.getData()[PROTOCOL_T1_PCB_OFFSET];
                }

                // Bit 0x20 of an I-block PCB is the more-data bit; each chained block is requested
                // with an R-block until a block arrives without it.
                while ((pcb & 0x20) == 0x20) {
                    // The R-block asks for the next block: a received N(S) of 1 (bit 0x40) gives
                    // 0x80, expecting 0, and an N(S) of 0 gives 0x90, expecting 1.
                    int ack = (pcb & 0x40) == 0x40 ? 0x80 : 0x90;
                    byte[] request = CcidCommands.xfrBlock(slot, ackT1((byte) ack), (byte) 0, transactionSequence);
                    Log.d(TAG, "ACK: " + CpcBytes.byteArrayToString(request, request.length));
                    res = CcidCommands.sendReceive(context, request, usbDeviceConnection, endpointIn, endpointOut, cmdAnswer);
                    if (res != CpcResult.RESULT.OK)
                        return res;

                    answer.parse(cmdAnswer.getData());

                    if (answer.getCommandStatus() == CommandStatusRegister.PROCESSED_WITHOUT_ERROR) {
                        rxbuf.setmCommandSucceeded(true);
                    }
                    else {
                        rxbuf.setmCommandSucceeded(false);
                        rxbuf.setFailedReason(answer.getError());
                        return CpcResult.RESULT.OK; // no data, as when the first block fails
                    }

                    // Grows the buffer before appending; for example offset 1000 and a 250-byte
                    // body need 1250, so a 1024-byte buffer becomes 2048.
                    ans = ensureCapacity(ans, offset + answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE);
                    System.arraycopy(answer.getData(),
                            PROTOCOL_T1_HEADER_SIZE,
                            ans,
                            offset,
                            answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE);
                    rxbodylen = answer.getData().length - 1 - PROTOCOL_T1_HEADER_SIZE;
                    offset += rxbodylen;
                    pcb = answer.getData()[PROTOCOL_T1_PCB_OFFSET];
                }
                // The response is stripped from any T=1 header.
                System.arraycopy(answer.getData(), answer.getData().length - STATUS_SIZE - 1, status, 0, STATUS_SIZE);
                data = new byte[offset - STATUS_SIZE];
                System.arraycopy(ans, 0, data, 0, offset - STATUS_SIZE);
            }
            rxbuf.setStatus(status);
            rxbuf.setData(data);
        }

        return CpcResult.RESULT.OK;
    }

    /**
     * Send an Abort CCID command to the reader
     *
     * @param context the context of your application
     * @return error code
     */
    CpcResult.RESULT ccidAbort(Context context) {
        CcidAnswer cmdAnswer = new CcidAnswer();

        // Sends the abort with the current sequence number and then advances it; it needs an open
        // connection and both endpoints, otherwise it returns NO_READER_FOUND.
        if (usbDeviceConnection != null && endpointIn != null && endpointOut != null) {
            return CcidCommands.sendReceiveAbort(context, transactionSequence++, slot, usbDeviceConnection, endpointIn, endpointOut, cmdAnswer);
        }
        else {
            return CpcResult.RESULT.NO_READER_FOUND;
        }
    }

    /**
     * Return all the reader informations in a string format
     */
    @Override
    public String toString() {
        StringBuilder readerInfo = new StringBuilder();
        String name;
        String apduSupport;

        // Removes NUL characters from a copy of the name for display only, leaving the field as it
        // is; for example "A\0B" prints as "AB".
        char[] nameChars = this.name.toCharArray();
        char nonNulChars[] = new char[nameChars.length];
        int i = 0;
        for (char c : nameChars) {
            if (c != 0) {
                nonNulChars[i++] = c;
            }
        }
        char trimmedChars[] = new char[i];
        System.arraycopy(nonNulChars, 0, trimmedChars, 0, i);
        name = new String(trimmedChars);

        apduSupport = apduSupported ? "Yes" : "No";

        readerInfo.append("*********************** READER ***********************" + "\n")
                .append("Name: " + name + "\n")
                .append("Apdu supported: " + apduSupport + "\n")
                .append("Voltage Support: " + voltageSupport.toString() + "\n")
                .append("Auto voltage selection: " + (autoVoltageSelection ? "Yes" : "No") + "\n")
                .append("Maximum slot index: " + Integer.toString(maximumSlotIndex) + "\n")
                .append("Supported protocols: " + protocols.toString() + "\n")
                .append("maximumDataRate: " + maximumDataRate + "\n")
                .append("defaultClock: " + defaultClock + "\n")
                .append("Features: " + String.format("0x%04X", features) + "\n")
                .append("Max CCID message length: " + Integer.toString(maxCcidMessageLength));

        return readerInfo.toString();
    }

    byte getMaximumSlotIndex() {
        return maximumSlotIndex;
    }

    /* Setters */
    public void setId(short id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * Later commands address this slot; the value is not checked against maximumSlotIndex.
     */
    void setSlot(byte slot) {
        this.slot = slot;
    }

    /* Getters */
    String getManufacturer() {
        return manufacturer;
    }

    String getProduct() {
        return product;
    }

    /**
     * Sends a standard GET_DESCRIPTOR request (0x80, 0x06) for string descriptor Index with
     * language 0x0409 (US English), at most 255 bytes and a 5 s timeout. A negative transfer
     * result throws IOException; otherwise the 2-byte descriptor header is dropped and the rest is
     * decoded as UTF-16LE, so a 10-byte reply gives 4 characters.
     */
    private String getStringDescriptor(Context context, UsbDeviceConnection usbDeviceConnection, int Index) throws IOException {
        byte[] buffer = new byte[255];
        // GET_DESCRIPTOR request for a string descriptor, language id 0x0409
        int res = Usb.get(context).controlTransfer(usbDeviceConnection, 0x80, 0x06, (0x03 << 8) | Index, 0x0409, buffer, 0xFF, 5000);
        if (res < 0) {
            throw new IOException("Invalid Command");
        }
        buffer = Arrays.copyOfRange(buffer, 2, res);
        return new String(buffer, StandardCharsets.UTF_16LE);
    }

    /**
     * Values outside 1 to 7 leave voltageSupport unchanged, which on a fresh instance means null.
     */
    private void setVoltageSupport(byte value) {
        switch (value) {
            case 1:
                voltageSupport = VoltageSupport.Volts5;
                break;
            case 2:
                voltageSupport = VoltageSupport.Volts3;
                break;
            case 3:
                voltageSupport = VoltageSupport.Volts5and3;
                break;
            case 4:
                voltageSupport = VoltageSupport.Volts1_8;
                break;
            case 5:
                voltageSupport = VoltageSupport.Volts5and1_8;
                break;
            case 6:
                voltageSupport = VoltageSupport.Volts3and1_8;
                break;
            case 7:
                voltageSupport = VoltageSupport.Volts5and3and1_8;
                break;
            default:
                break;
        }
    }

    /**
     * Values outside 1 to 3 leave protocols unchanged.
     */
    private void setProtocols(byte value) {
        switch (value) {
            case 1:
                protocols = Protocol.T0;
                break;
            case 2:
                protocols = Protocol.T1;
                break;
            case 3:
                protocols = Protocol.T0andT1;
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other two mappers, an unknown value, 0 included, sets Character instead of
     * keeping the old value.
     */
    private void setSupportedExchangeLevel(byte value) {
        switch (value) {
            case 1:
                supportedExchangeLevel = SupportedExchangeLevel.TPDU;
                break;
            case 2:
                supportedExchangeLevel = SupportedExchangeLevel.APDU;
                break;
            case 4:
                supportedExchangeLevel = SupportedExchangeLevel.Extended_APDU;
                break;
            default:
                supportedExchangeLevel = SupportedExchangeLevel.Character;
                break;
        }
    }

    private void setDeviceNameToReader(int id) {
        setName(getManufacturer() + " " + getProduct() + " " + id);
    }

    /**
     * Goes through every endpoint of the interface and keeps the last bulk OUT and the last bulk
     * IN endpoint found, ignoring other types. Endpoints from an earlier call stay in the fields
     * until disconnect clears them.
     */
    private boolean setEndpoints(Context context, UsbInterface usbInterface) {
        UsbEndpoint endpoint = null;
        // Iterate over the endpoints of the usb interface
        for (int j = 0; j < Usb.get(context).getEndpointCount(usbInterface); j++) {
            endpoint = Usb.get(context).getUsbEndpoint(usbInterface, j);

            // If Bulk endpoint
            if (endpoint.getType() == USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    endpointOut = endpoint; // Bulk - Out
                } else {
                    endpointIn = endpoint; // Bulk - In
                }
            }
        }
        return endpointOut != null && endpointIn != null;
    }

    /**
     * Sends GetSlotStatus and parses the reply into slotStatus for the caller. A failed command
     * status gives CCID_COMMAND_STATUS_FAILED and an empty reply gives ERROR. An empty slot
     * returns OK so that the caller decides whether to close the connection.
     */
    private CpcResult.RESULT getSlotStatus(Context context, SlotStatus slotStatus) {
        byte[] getSlotStatusCmd = CcidCommands.getSlotStatus(slot, transactionSequence++);
        CcidAnswer ccidAnswer = new CcidAnswer();
        CpcResult.RESULT res = CcidCommands.sendReceive(context, getSlotStatusCmd, usbDeviceConnection, endpointIn, endpointOut, ccidAnswer);
        if (res != CpcResult.RESULT.OK)
            return res;
        if (ccidAnswer.getData().length > 0) {
            slotStatus.parse(ccidAnswer.getData());
            if (slotStatus.getCommandStatus() == CommandStatusRegister.FAILED)
                return CpcResult.RESULT.CCID_COMMAND_STATUS_FAILED;

            // No ICC present: the callers report it and keep or close the connection
            if (slotStatus.getIccStatus() == IccStatusRegister.NO_ICC_PRESENT) {
                return CpcResult.RESULT.OK;
            }
            else {
                res = getSlotStatusError(slotStatus);
                if (res != CpcResult.RESULT.OK)
                    return res;
                return CpcResult.RESULT.OK;
            }
        }
        else
            return CpcResult.RESULT.ERROR;
    }

    /**
     * Turns the error register of a failed command into the matching CpcResult; any other command
     * status, or an error code not listed, gives OK.
     */
    private CpcResult.RESULT getSlotStatusError(SlotStatus slotStatus) {
        if (slotStatus.getCommandStatus() == CommandStatusRegister.FAILED) {
            switch (slotStatus.getError()) {
                case ErrorRegister.CMD_SLOT_BUSY:
                    return CpcResult.RESULT.CCID_CMD_SLOT_BUSY;
                case ErrorRegister.PIN_CANCELLED:
                    return CpcResult.RESULT.CCID_PIN_CANCELLED;
                case ErrorRegister.PIN_TIMEOUT:
                    return CpcResult.RESULT.CCID_PIN_TIMEOUT;
                case ErrorRegister.BUSY_WITH_AUTO_SEQUENCE:
                    return CpcResult.RESULT.CCID_BUSY_WITH_AUTO_SEQUENCE;
                case ErrorRegister.DEACTIVATED_PROTOCOL:
                    return CpcResult.RESULT.CCID_DEACTIVATED_PROTOCOL;
                case ErrorRegister.PROCEDURE_BYTE_CONFLICT:
                    return CpcResult.RESULT.CCID_PROCEDURE_BYTE_CONFLICT;
                case ErrorRegister.ICC_CLASS_NOT_SUPPORTED:
                    return CpcResult.RESULT.CCID_ICC_CLASS_NOT_SUPPORTED;
                case ErrorRegister.ICC_PROTOCOL_NOT_SUPPORTED:
                    return CpcResult.RESULT.CCID_ICC_PROTOCOL_NOT_SUPPORTED;
                case ErrorRegister.BAD_ATR_TCK:
                    return CpcResult.RESULT.CCID_BAD_ATR_TCK;
                case ErrorRegister.BAD_ATR_TS:
                    return CpcResult.RESULT.CCID_BAD_ATR_TS;
                case ErrorRegister.HW_ERROR:
                    return CpcResult.RESULT.CCID_HW_ERROR;
                case ErrorRegister.XFR_OVERRUN:
                    return CpcResult.RESULT.CCID_XFR_OVERRUN;
                case ErrorRegister.XFR_PARITY_ERROR:
                    return CpcResult.RESULT.CCID_XFR_PARITY_ERROR;
                case ErrorRegister.ICC_MUTE:
                    return CpcResult.RESULT.CCID_ICC_MUTE;
                case ErrorRegister.CMD_ABORTED:
                    return CpcResult.RESULT.CCID_COMMAND_ABORTED;
                case ErrorRegister.COMMAND_NOT_SUPPORTED:
                    return CpcResult.RESULT.CCID_COMMAND_NOT_SUPPORTED;
                default:
                    break;
            }
        }
        return CpcResult.RESULT.OK;
    }

    /**
     * With automatic voltage selection, one automatic power-on is sent. Otherwise supported
     * voltages are tried in the order 1.8 V, 3 V, 5 V; each later attempt runs only if the data
     * block still holds no successful reply, and a power-off comes before it. Any USB-level
     * failure closes the connection and returns at once; Power false only sends a power-off.
     */
    private CpcResult.RESULT powerCard(Context context, boolean Power, SlotStatus slotStatus, DataBlock default_atr) {
        CpcResult.RESULT res = CpcResult.RESULT.OK;
        if (Power) {
            if (autoVoltageSelection) {
                res = powerOn(context, CcidCommands.PowerSelect.AutomaticVoltageSelection, default_atr);
                if (res != CpcResult.RESULT.OK) {
                    usbDeviceConnection.close();
                    usbDeviceConnection = null;
                    return res;
                }
            }
            else {
                if (voltageSupport == VoltageSupport.Volts1_8 || voltageSupport == VoltageSupport.Volts3and1_8 || voltageSupport == VoltageSupport.Volts5and1_8 || voltageSupport == VoltageSupport.Volts5and3and1_8) {
                    res = powerOn(context, CcidCommands.PowerSelect.Volts1_8, default_atr);
                    if (res != CpcResult.RESULT.OK) {
                        usbDeviceConnection.close();
                        usbDeviceConnection = null;
                        return res;
                    }
                }

                //Note: power on @ 3V if 1.8 is not supported
                if (default_atr.getData() == null || default_atr.getCommandStatus() != CommandStatusRegister.PROCESSED_WITHOUT_ERROR) { //if power on not tried or failed
                    if (voltageSupport == VoltageSupport.Volts3 || voltageSupport == VoltageSupport.Volts3and1_8 || voltageSupport == VoltageSupport.Volts5and3 || voltageSupport == VoltageSupport.Volts5and3and1_8) { //if Volts3 is supported
                        // The result of this power-off is not checked; the power-on that follows
                        // decides the outcome.
                        powerOff(context, slotStatus); //power OFF
                        res = powerOn(context, CcidCommands.PowerSelect.Volts3, default_atr);
                        if (res != CpcResult.RESULT.OK) {
                            usbDeviceConnection.close();
                            usbDeviceConnection = null;
                            return res;
                        }
                    }
                }

                if (default_atr.getData() == null || default_atr.getCommandStatus() != CommandStatusRegister.PROCESSED_WITHOUT_ERROR) { //if power on not tried or failed
                    if (voltageSupport == VoltageSupport.Volts5 || voltageSupport == VoltageSupport.Volts5and1_8 || voltageSupport == VoltageSupport.Volts5and3 || voltageSupport == VoltageSupport.Volts5and3and1_8) { //if Volts5 is supported
                        powerOff(context, slotStatus); //power OFF
                        res = powerOn(context, CcidCommands.PowerSelect.Volts5, default_atr);
                        if (res != CpcResult.RESULT.OK) {
                            usbDeviceConnection.close();
                            usbDeviceConnection = null;
                            return res;
                        }
                    }
                }
            }
        }
        else
            res = powerOff(context, slotStatus);
        return res;
    }

    /**
     * OK only means a non-empty reply was parsed into atr; the caller reads the command status
     * from it.
     */
    private CpcResult.RESULT powerOn(Context context, CcidCommands.PowerSelect powerselect, DataBlock atr) {
        byte[] powerOnCmd = CcidCommands.powerOn(slot, powerselect, transactionSequence++);
        CcidAnswer ccidAnswer = new CcidAnswer();
        Log.d(TAG, " Power on");
        CpcResult.RESULT res = CcidCommands.sendReceive(context, powerOnCmd, usbDeviceConnection, endpointIn, endpointOut, ccidAnswer);
        if (res != CpcResult.RESULT.OK)
            return res;
        if (ccidAnswer.getData().length > 0) {
            atr.parse(ccidAnswer.getData());
        }
        else
            return CpcResult.RESULT.ERROR;
        return res;
    }

    /**
     * Parses the reply into slotStatus; a failed command status gives CCID_COMMAND_STATUS_FAILED
     * and an empty reply gives ERROR.
     */
    private CpcResult.RESULT powerOff(Context context, SlotStatus slotStatus) {
        byte[] powerOffCmd = CcidCommands.powerOff(slot, transactionSequence++);
        CcidAnswer ccidAnswer = new CcidAnswer();
        Log.d(TAG, "Power off");
        CpcResult.RESULT res = CcidCommands.sendReceive(context, powerOffCmd, usbDeviceConnection, endpointIn, endpointOut, ccidAnswer);
        if (res != CpcResult.RESULT.OK)
            return res;
        if (ccidAnswer.getData().length > 0) {
            slotStatus.parse(ccidAnswer.getData());
            if (slotStatus.getCommandStatus() == CommandStatusRegister.FAILED)
                return CpcResult.RESULT.CCID_COMMAND_STATUS_FAILED;
        }
        else
            return CpcResult.RESULT.ERROR;
        return res;
    }

    /**
     * Byte 9 of the reply, bProtocolNum in the CCID Parameters message, becomes currentProtocol.
     * Byte 7 is bStatus, and top bits 01 mean the command failed: 0x41 gives
     * CCID_COMMAND_STATUS_FAILED, while 0x00 gives OK.
     */
    private CpcResult.RESULT setParameters(Context context, ReaderParameters readerParameters) {
        byte[] setParametersCmd = CcidCommands.setParameters(slot, transactionSequence++, readerParameters);
        CcidAnswer ccidAnswer = new CcidAnswer();
        Log.d(TAG, "Set parameters");
        CpcResult.RESULT res = CcidCommands.sendReceive(context, setParametersCmd, usbDeviceConnection, endpointIn, endpointOut, ccidAnswer);
        if (res != CpcResult.RESULT.OK)
            return res;
        currentProtocol = ccidAnswer.getData()[9];
        return (ccidAnswer.getData()[7] & 0xC0) == 0x40 ? CpcResult.RESULT.CCID_COMMAND_STATUS_FAILED : CpcResult.RESULT.OK;
    }

    byte[] getAtr() {
        return atr;
    }

    /**
     * Rate is defaultClock times 1000 times D over F. FiDi 0x11 with a defaultClock of 4000 gives
     * 4000000 / 372 = 10752, and 0x96 (F 512, D 32) gives 250000. A zero F or D from a table falls
     * back to 372 and 1.
     */
    private int getCardBaudRate(int fidi) {
        int F = atr_f_table[(fidi >> 4) & 0x0F];
        int D = atr_d_table[fidi & 0x0F];

        if (F == 0 || D == 0) {
            F = 372;
            D = 1;
        }

        return defaultClock * 1000 * D / F;
    }

    /**
     * Lowers FiDi when the card is faster than the reader, then, for contact T=1 cards, runs PPS,
     * SetParameters and an IFSC request in that order.
     */
    private CpcResult.RESULT setReaderForT1Protocol(Context context, Atr atr) {
        CpcResult.RESULT res = CpcResult.RESULT.OK;
        int cardBaudrate;
        int fidi = atr.getFidi();
        Log.d(TAG, "atrObj.getFidi() = " + atr.getFidi());
        Log.d(TAG, "cardBaudrate=" + getCardBaudRate(fidi));

        // With defaultClock 4000 and maximumDataRate 250000, FiDi 0x97 gives 500000, which is too
        // fast. The loop tries 0x96, gets 250000 and keeps it. Only values from FiDi - 1 down to
        // 0x94 are tried, and if none fits, FiDi stays unchanged.
        if (getCardBaudRate(fidi) > (maximumDataRate + 2) && fidi <= 0x97) {
            Log.d(TAG, "card too fast for reader");
            int i = 0x00FF & fidi;
            while (i > 0x94) {
                i--;
                cardBaudrate = getCardBaudRate(i);
                if (cardBaudrate <= maximumDataRate) {
                    Log.d(TAG, "Fidi is set to " + i);
                    fidi = i;
                    break;
                }
            }
        }

        // Only contact cards using T=1 get PPS, SetParameters and IFSC; in every other case
        // currentProtocol is forced to 0, so transmit takes the T=0 path.
        if (atr.getType() == Atr.Type.contact && currentProtocol == 1) {
            ReaderParameters readerParameters = new ReaderParameters();
            readerParameters.setProtocol(ReaderParameters.Protocol.T1);
            readerParameters.setFindexDindex((byte) fidi);
            // bmTCCKST1 0x10 selects an LRC check byte and direct convention, matching the single
            // trailing byte that transmit strips.
            readerParameters.setTcckst1((byte) 0x10);
            readerParameters.setGuardTime1(atr.getExtraGuardTime());
            readerParameters.setWaitingIntegers1(atr.getWaitingIntegers());
            readerParameters.setClockStop(atr.getClockStop());
            readerParameters.setIfsc(atr.getIfsc());
            readerParameters.setNadValue((byte)0x00);

            CcidAnswer ccidAnswer = new CcidAnswer();
            Log.d(TAG, "Protocol parameter selection");
            byte[] protocolParameterSelection = CcidCommands.protocolParameterSelection(slot, transactionSequence++, (byte) fidi);
            CcidCommands.sendReceive(context, protocolParameterSelection, usbDeviceConnection, endpointIn, endpointOut, ccidAnswer);
            // After the 10-byte CCID header, a PPS reply echoing PPSS 0xFF, PPS0 0x11 and the
            // chosen FiDi confirms the speed; a mismatch is only logged and setup goes on.
            if (ccidAnswer.getData() == null || ccidAnswer.getData()[10] != (byte) 0xFF ||
                    ccidAnswer.getData()[11] != 0x11 ||
                    ccidAnswer.getData()[12] != (byte) fidi) {
                Log.d(TAG, "FAIL TO SET PROTOCOL PARAMETER SELECTION.");
            }

            // The method's result comes from this SetParameters call alone; the PPS and IFSC
            // outcomes are only logged.
            res = setParameters(context, readerParameters);

            ccidAnswer = new CcidAnswer();
            Log.d(TAG, "IFSC request");
            CcidCommands.sendReceive(context, CcidCommands.newIfscResquest(slot, transactionSequence++, atr.getIfsc()), usbDeviceConnection, endpointIn, endpointOut, ccidAnswer);
            // A successful reply has the S(IFS response) PCB 0xE1 at offset 11 and the requested
            // IFSC echoed at offset 13, after the CCID header, NAD and LEN.
            if (ccidAnswer.getData() == null || ccidAnswer.getData()[11] != (byte) 0xE1 || ccidAnswer.getData()[13] != atr.getIfsc()) {
                Log.d(TAG, "FAIL TO SET NEW IFSC.");
            }
        }
        else {
            currentProtocol = 0x00;
        }
        return res;
    }

    /**
     * Counts the interface bytes that T0 announces to find TD1 at the offset that follows them.
     * For example T0 0xB0 (TA1, TB1, TD1 present) gives offset 1 + 3 = 4, so TD1 is at index 4.
     * Its low nibble is the protocol, capped at 2; no TD1 gives 0, and a null ATR gives -1.
     */
    private int getCardProtocol(byte[] atr) {
        int protocol = -1;
        if (atr != null) {
            // Skip the interface bytes announced by T0
            int offset = 1;
            offset += (atr[1] & 0xff) >> 7;
            offset += (atr[1] & 0x40) >> 6;
            offset += (atr[1] & 0x20) >> 5;
            offset += (atr[1] & 0x10) >> 4;
            // No TD1: T=0, the default protocol
            if ((atr[1] & 0x80) == 0) {
                return 0;
            }
            else {
                protocol = atr[offset] & 0x0f;
                if (protocol > 1) {
                    protocol = 2;
                }
            }
        }
        return protocol;
    }

    /**
     * Only the exact value 0 selects T=0; any other currentProtocol, including the -1 or 2 that
     * the ATR can give, selects T=1.
     */
    private ProtocolControlInformation determineProtocol() {
        Log.d(TAG, "Protocol: T=" + currentProtocol);
        if (currentProtocol == 0) {
            return new ProtocolControlInformation(ProtocolControlInformation.Protocol.T0);
        }
        else {
            return new ProtocolControlInformation(ProtocolControlInformation.Protocol.T1);
        }
    }

    private CpcResult.RESULT transmitT0(Context context, byte[] txbuf, CcidAnswer cmdAnswer) {
        // Build the CCID command
        // Can we send the APDU in one command or do we need to separate into smaller block ?
        byte[][] apdu;
        // This count only sizes the array used for the single-block case; the chained builder
        // allocates its own array.
        int maxNumberOfBlocks = (txbuf.length / (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE)) + 1;
        apdu = new byte[maxNumberOfBlocks][maxCcidMessageLength + XFR_BLOCK_HEADER_SIZE];
        if (txbuf.length < (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE)) {
            apdu[0] = buildSingleT0Command(txbuf);
        }
        // else chain the APDU
        else {
            apdu = buildChainedT0Command(txbuf);
        }
        // Send the command and receive
        return CcidCommands.sendReceiveApduCommand(context, apdu, usbDeviceConnection, endpointIn, endpointOut, slot, cmdAnswer, maxCcidMessageLength);
    }

    private byte[] buildSingleT0Command(byte[] messageBlock) {
        return CcidCommands.xfrBlock(slot, messageBlock, (byte) 0, transactionSequence++);
    }

    /**
     * Splits txbuf into payloads of maxCcidMessageLength - 10 bytes. With 271, a 300-byte APDU
     * becomes 261 bytes with level 1, then 39 bytes with level 2. A 261-byte APDU reaches this
     * method because the test above is strict, and gives one block with level 0.
     */
    private byte[][] buildChainedT0Command(byte[] txbuf) {
        int numberOfBlocks = 0;
        byte[][] apdu;
        // Calculate the overall number of blocks
        numberOfBlocks = (txbuf.length
                / (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE))
                + (((txbuf.length
                % (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE)) == 0) ? 0
                : 1);
        apdu = new byte[numberOfBlocks][maxCcidMessageLength + XFR_BLOCK_HEADER_SIZE];
        // Send each block
        for (int blockNumber = 0; blockNumber < numberOfBlocks; blockNumber++) {
            int blockOffset = (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE)
                    * blockNumber;
            int blockLength = (blockNumber == (numberOfBlocks - 1)
                    && txbuf.length % (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE) != 0) ? txbuf.length
                    % (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE)
                    : (maxCcidMessageLength - XFR_BLOCK_HEADER_SIZE);
            ByteArrayOutputStream messageBlock = new ByteArrayOutputStream();
            messageBlock.write(txbuf, blockOffset, blockLength);
            int chainParameter;
            if (blockNumber == 0) {
                chainParameter = numberOfBlocks == 1 ? 0 : 1; // chaining start, or the whole APDU in one block
            } else if (blockNumber == (numberOfBlocks - 1)) {
                chainParameter = 2; // chaining end
            } else {
                chainParameter = 3; // chaining continuation
            }
            apdu[blockNumber] = CcidCommands.xfrBlock(slot, messageBlock.toByteArray(), (byte) chainParameter, transactionSequence++);
        }
        return apdu;
    }

    /**
     * An APDU shorter than 254 bytes counts as one frame. A 254-byte APDU counts as two, but the
     * chained builder then makes a single block without the chaining bit, because 254 divides
     * evenly.
     */
    private CpcResult.RESULT transmitT1(Context context, byte[] txbuf, CcidAnswer cmdAnswer) {
        byte[][] apdu;
        byte numberOfFrames = (byte) ((txbuf.length / MAX_T1_INFORMATION_FIELD_LENGTH) + 1);
        if (numberOfFrames == 1) {
            apdu = buildSingleT1Command(txbuf);
        }
        else {
            apdu = buildChainedT1Command(txbuf);
        }
        return CcidCommands.sendReceiveApduCommand(context, apdu, usbDeviceConnection, endpointIn, endpointOut, slot, cmdAnswer, maxCcidMessageLength);
    }

    /**
     * Sends the whole APDU as one I-block with the current N(S) and no chaining bit.
     */
    private byte[][] buildSingleT1Command(byte[] txbuf) {
        byte[] tmpApdu;
        byte[][] apdu = new byte[1][txbuf.length + XFR_BLOCK_HEADER_SIZE + PROTOCOL_T1_HEADER_SIZE + 1];
        procedureByte = (byte) (mSequenceNumber << 6);    // I-Block, No Chaining
        tmpApdu = CcidCommands.xfrBlock(slot, getT1Command(txbuf, procedureByte), (byte) 0, transactionSequence++);
        // Byte 7 of the CCID XfrBlock header is bBWI; it is set to 0 after the message is built.
        tmpApdu[7] = 0;
        // Toggles N(S) so that the next I-block, in this or a later transmit, carries the other
        // sequence number.
        mSequenceNumber = (byte) (mSequenceNumber ^ 0x01);
        System.arraycopy(tmpApdu, 0, apdu[0], 0, tmpApdu.length);
        return apdu;
    }

    /**
     * A 600-byte APDU becomes blocks of 254, 254 and 92 bytes. Starting from N(S) 0, their PCBs
     * are 0x20, 0x60 and 0x00: the chaining bit is set on every block but the last, and N(S)
     * alternates.
     */
    private byte[][] buildChainedT1Command(byte[] txbuf) {
        byte[][] apdu;
        int blockOffset;
        int blockLength;
        byte[] tmpApdu;
        int nmbrBlocks = (txbuf.length / (MAX_T1_INFORMATION_FIELD_LENGTH)) + (((txbuf.length % (MAX_T1_INFORMATION_FIELD_LENGTH)) == 0) ? 0 : 1);
        apdu = new byte[nmbrBlocks][MAX_T1_INFORMATION_FIELD_LENGTH];
        for (int i = 0; i < nmbrBlocks; i++) {
            blockOffset = (MAX_T1_INFORMATION_FIELD_LENGTH
                    * i);
            blockLength = ((i == (nmbrBlocks - 1) && txbuf.length % MAX_T1_INFORMATION_FIELD_LENGTH != 0) ? txbuf.length
                    % (MAX_T1_INFORMATION_FIELD_LENGTH) : MAX_T1_INFORMATION_FIELD_LENGTH);
            ByteArrayOutputStream messageBlock = new ByteArrayOutputStream();
            messageBlock.write(txbuf, blockOffset, blockLength);
            if (i != (nmbrBlocks - 1)) {
                procedureByte = (byte) (0x20 | (mSequenceNumber << 6));  // I-Block, Chaining
            }
            else {
                procedureByte = (byte) (0x00 | (mSequenceNumber << 6));  // I-Block, No Chaining
            }
            tmpApdu = CcidCommands.xfrBlock(slot, getT1Command(messageBlock.toByteArray(), procedureByte), (byte) 0, transactionSequence++);
            tmpApdu[7] = 0;
            apdu[i] = tmpApdu;
            mSequenceNumber = (byte) (mSequenceNumber ^ 0x01);
            System.arraycopy(tmpApdu, 0, apdu[i], 0, tmpApdu.length);
        }
        return apdu;
    }

    /**
     * Wraps content in a T=1 frame with NAD 0 and the given PCB; T1Frame produces the frame bytes.
     */
    private byte[] getT1Command(byte[] content, byte pcb) {
        return new T1Frame((byte) 0, pcb, content).getFrame();
    }

    /**
     * Builds an S-block whose information field is the single byte content.
     */
    private byte[] sBlockAckT1(byte code, byte content) {
        return getT1Command(new byte[]{content}, code);
    }

    /**
     * Builds an R-block, which has no information field, so the content is null.
     */
    private byte[] ackT1(byte code) {
        return getT1Command(null, code);
    }

    /**
     * Returns the same array when it is already large enough; otherwise it copies into
     * max(required, twice the length). From 1024 bytes, a need of 1300 gives 2048 and a need of
     * 3000 gives 3000.
     */
    private static byte[] ensureCapacity(byte[] buffer, int required) {
        if (required <= buffer.length) {
            return buffer;
        }
        return Arrays.copyOf(buffer, Math.max(required, buffer.length * 2));
    }

}
