// Stand-in for the HID iCLASS SE reader module on the far side of a serial line: answers the
// frames Reader sends, from the card the run puts in its field.
package fr.norvodor.sdk.hid.iclassProx;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HID iCLASS SE reader module's side of the serial line: it takes the bytes the
 * host sends and gives back the module's answer frames. Attach it to any serial port stand-in.
 * <p>
 * Host frames are taken as Reader sends them: length (2 bytes, payload size + 6), payload, CRC
 * (2 bytes, CrcUtils over length and payload); a bad CRC gets the 4-byte UART error FF FF + CRC.
 * Answer frames: length (2 bytes, header + payload), a 6-byte header (zeros: its content is not
 * in the tree), payload, CRC. Payload: 0xBD 2+n 0x80 n data (good) or 0xBE 0x03 0x80 0x01 code.
 * <p>
 * The run puts one card (or none) in the field with {@link #putCard}; commands whose body is
 * empty in Reader can't be told apart, so they get "TLV not found".
 */
public class IClassSeModule {
    private static final int HEADER_SIZE = 6;

    private final ByteArrayOutputStream mInput = new ByteArrayOutputStream();
    private final byte[] mSerialNumber;
    private final byte[] mFirmwareId;
    private final byte[] mFirmwareVersion;
    private boolean mAutonomous = true;
    private int mBaudRateCommands;

    private FrameProtocol mCardProtocol;
    private byte[] mCardSerial;
    private Media mCardMedia;
    private byte[] mCardPacs;
    private final Map<Integer, byte[]> mCardBlocks = new HashMap<>();

    public IClassSeModule(byte[] serialNumber, byte[] firmwareId, byte[] firmwareVersion) {
        mSerialNumber = serialNumber;
        mFirmwareId = firmwareId;
        mFirmwareVersion = firmwareVersion;
    }

    /**
     * Puts a card in the field, or takes it away with a null protocol. pacs: the ion byte
     * (padding bit count) then the 5 PACS bytes, as the module reports them.
     */
    public synchronized void putCard(FrameProtocol protocol, byte[] serial, Media media, byte[] pacs) {
        mCardProtocol = protocol;
        mCardSerial = serial;
        mCardMedia = media;
        mCardPacs = pacs;
        mCardBlocks.clear();
    }

    public synchronized boolean isAutonomous() {
        return mAutonomous;
    }

    public synchronized int getBaudRateCommands() {
        return mBaudRateCommands;
    }

    /**
     * Bytes from the host. Returns the answers to the frames completed by them (may be empty).
     */
    public synchronized byte[] onBytes(byte[] bytes) {
        mInput.write(bytes, 0, bytes.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = mInput.toByteArray();
        int pos = 0;
        while (in.length - pos >= 4) {
            int length = ((in[pos] & 0xFF) << 8) | (in[pos + 1] & 0xFF);
            int payloadSize = length - HEADER_SIZE;
            if (payloadSize < 0) {
                pos = in.length; // not a frame: drop what came
                break;
            }
            if (in.length - pos < 2 + payloadSize + 2) {
                break;
            }
            byte[] body = Arrays.copyOfRange(in, pos, pos + 2 + payloadSize);
            int crc = ((in[pos + 2 + payloadSize] & 0xFF) << 8) | (in[pos + 3 + payloadSize] & 0xFF);
            pos += 2 + payloadSize + 2;
            byte[] answer;
            if (crc != CrcUtils.computeCRC(body)) {
                answer = withCrc(new byte[]{(byte) 0xFF, (byte) 0xFF});
            } else {
                answer = frame(execute(Arrays.copyOfRange(body, 2, body.length)));
            }
            out.write(answer, 0, answer.length);
        }
        mInput.reset();
        mInput.write(in, pos, in.length - pos);
        return out.toByteArray();
    }

    private static byte[] withCrc(byte[] data) {
        int crc = CrcUtils.computeCRC(data);
        byte[] frame = Arrays.copyOf(data, data.length + 2);
        frame[data.length] = (byte) (crc >> 8);
        frame[data.length + 1] = (byte) crc;
        return frame;
    }

    private static byte[] frame(byte[] payload) {
        int length = HEADER_SIZE + payload.length;
        byte[] data = new byte[2 + length];
        data[0] = (byte) (length >> 8);
        data[1] = (byte) length;
        System.arraycopy(payload, 0, data, 2 + HEADER_SIZE, payload.length);
        return withCrc(data);
    }

    private static byte[] good(byte[] data) {
        byte[] payload = new byte[4 + data.length];
        payload[0] = (byte) 0xBD;
        payload[1] = (byte) (2 + data.length);
        payload[2] = (byte) 0x80;
        payload[3] = (byte) data.length;
        System.arraycopy(data, 0, payload, 4, data.length);
        return payload;
    }

    private static byte[] error(ErrorCodes code) {
        return new byte[]{(byte) 0xBE, 0x03, (byte) 0x80, 0x01, (byte) code.getValue()};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private byte[] execute(byte[] cmd) {
        if (cmd.length < 4 || (cmd[0] & 0xFF) != 0xA0 || (cmd[1] & 0xFF) != cmd.length - 2) {
            return error(ErrorCodes.ER_TLV_NOT_FOUND);
        }
        int tag = cmd[2] & 0xFF;
        switch (tag) {
            case 0x82: // version
                return good(concat(new byte[]{(byte) 0x80, (byte) mFirmwareId.length}, mFirmwareId,
                        new byte[]{(byte) 0x81, (byte) mFirmwareVersion.length}, mFirmwareVersion));
            case 0x83: // suspend autonomous mode
                mAutonomous = false;
                return good(new byte[0]);
            case 0x84: // resume autonomous mode
                mAutonomous = true;
                return good(new byte[0]);
            case 0x96: // serial number
                return good(mSerialNumber);
            case 0x94: // secured configuration (baud rate): taken as is
                mBaudRateCommands++;
                return good(new byte[0]);
            case 0x87: // scan and process media
                if (mCardProtocol == null) {
                    return error(ErrorCodes.ER_CARD_NOT_FOUND);
                }
                return good(concat(new byte[]{(byte) mCardMedia.getValue(), (byte) (mCardPacs.length - 1)},
                        mCardPacs));
            case 0xA6: // scan field: A6 len 80 n protocols [81 01 cascade]
                return scanField(cmd);
            case 0xA5: // card API: A5 len A0 len (A1|A2|A5) len 80 n addr [81 08 data]
                return cardApi(cmd);
            default:
                return error(ErrorCodes.ER_NOT_SUPPORTED);
        }
    }

    private byte[] scanField(byte[] cmd) {
        if (cmd.length < 6 || (cmd[4] & 0xFF) != 0x80 || cmd.length < 6 + cmd[5]) {
            return error(ErrorCodes.ER_TLV_MALFORMED);
        }
        boolean wanted = false;
        for (int i = 0; i < cmd[5]; i++) {
            wanted |= mCardProtocol != null && cmd[6 + i] == mCardProtocol.getValue();
        }
        if (!wanted) {
            return error(ErrorCodes.ER_CARD_NOT_FOUND);
        }
        return good(concat(new byte[]{(byte) 0x80, 0x02, 0x00, (byte) mCardProtocol.getValue(),
                (byte) 0x81, (byte) mCardSerial.length}, mCardSerial));
    }

    private byte[] cardApi(byte[] cmd) {
        if (cmd.length < 11 || (cmd[4] & 0xFF) != 0xA0 || (cmd[8] & 0xFF) != 0x80 || cmd.length < 10 + cmd[9]) {
            return error(ErrorCodes.ER_TLV_MALFORMED);
        }
        if (mCardProtocol == null) {
            return error(ErrorCodes.ER_CARD_NOT_FOUND);
        }
        int addr = 0;
        for (int i = 0; i < cmd[9]; i++) {
            addr = (addr << 8) | (cmd[10 + i] & 0xFF);
        }
        int data = 10 + cmd[9];
        switch (cmd[6] & 0xFF) {
            case 0xA1: // read block
                return good(block(addr));
            case 0xA2: // read 4 blocks
                return good(concat(block(addr), block(addr + 1), block(addr + 2), block(addr + 3)));
            case 0xA5: // write block
                if (cmd.length != data + 10 || (cmd[data] & 0xFF) != 0x81 || cmd[data + 1] != 8) {
                    return error(ErrorCodes.ER_TLV_MALFORMED);
                }
                mCardBlocks.put(addr, Arrays.copyOfRange(cmd, data + 2, data + 10));
                return good(new byte[0]);
            default:
                return error(ErrorCodes.ER_NOT_SUPPORTED);
        }
    }

    private byte[] block(int addr) {
        byte[] block = mCardBlocks.get(addr);
        return block != null ? block : new byte[8];
    }
}
