// Stand-in for the USB CCID smart card reader (OMNIKEY); see the class comment.
package ccid;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the USB side of a one-slot CCID smart card reader (the OMNIKEY on an Access
 * device): its descriptors (device, configuration, CCID interface with its class descriptor, bulk
 * and interrupt endpoints), its string descriptors, and the CCID messages the SDK's pcsc.Reader
 * sends (GetSlotStatus, IccPowerOn/Off, XfrBlock, SetParameters; others fail as not
 * supported). XfrBlock carries an APDU to the card, or T=1 blocks once SetParameters chose T=1.
 * A card is presented or removed from the device side; its ATR and its answers come from the
 * {@link Card} given. Android reaches the device through {@link #open} (see the test-side USB
 * manager shadow), as a UsbDeviceConnection.
 */
public class CcidReaderDevice {

    /** The card in the reader's field or slot. */
    public interface Card {
        byte[] getAtr();

        /** The card's answer (data and status word) to a command APDU. */
        byte[] transmit(byte[] apdu);
    }

    private static final HashMap<String, CcidReaderDevice> DEVICES = new HashMap<>();

    private static final int MAX_MESSAGE = 271;
    private static final int IFSC = 254;

    private final UsbDevice usbDevice;
    private final String manufacturer;
    private final String product;
    private final String serial;
    private final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();

    private Card card;
    private boolean powered;
    private int protocol;
    private int cardSequence;
    private final ByteArrayOutputStream chainedCommand = new ByteArrayOutputStream();
    private byte[] pendingAnswer;

    public CcidReaderDevice(String name, int vid, int pid, String manufacturer, String product, String serial) {
        this.manufacturer = manufacturer;
        this.product = product;
        this.serial = serial;
        UsbEndpoint bulkOut = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint bulkIn = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint interrupt = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 24);
        UsbInterface ccid = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_CSCID, 0, 0);
        ccid.setEndpoints(new Parcelable[]{bulkOut, bulkIn, interrupt});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 100);
        configuration.setInterfaces(new Parcelable[]{ccid});
        usbDevice = new UsbDevice.Builder(name, vid, pid, 0, 0, 0, manufacturer, product, "1.0",
                new UsbConfiguration[]{configuration}, serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        synchronized (DEVICES) {
            DEVICES.put(name, this);
        }
    }

    /** The device as the USB host lists it. */
    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** A new connection to the stand-in device of that USB device, null when it is none. */
    public static UsbDeviceConnection open(UsbDevice device) {
        CcidReaderDevice reader;
        synchronized (DEVICES) {
            reader = DEVICES.get(device.getDeviceName());
        }
        if (reader == null || reader.usbDevice != device) {
            return null;
        }
        return new CcidConnection(reader);
    }

    /** The device side: a card comes into the field (null: the card leaves). */
    public synchronized void present(Card card) {
        this.card = card;
        powered = false;
        answers.clear();
    }

    /** The device side: the card leaves the field. */
    public void remove() {
        present(null);
    }

    // ---- USB ----

    byte[] rawDescriptors() {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        int vid = usbDevice.getVendorId();
        int pid = usbDevice.getProductId();
        // Device: USB 2.0, class per interface, strings 1-3, one configuration
        d.writeBytes(new byte[]{18, 1, 0x00, 0x02, 0, 0, 0, 64, (byte) vid, (byte) (vid >> 8),
                (byte) pid, (byte) (pid >> 8), 0x00, 0x01, 1, 2, 3, 1});
        // Configuration: total length 9 + 9 + 54 + 3 * 7
        int total = 9 + 9 + 54 + 21;
        d.writeBytes(new byte[]{9, 2, (byte) total, (byte) (total >> 8), 1, 1, 0, (byte) 0x80, 50});
        // Interface 0: smart card class, three endpoints
        d.writeBytes(new byte[]{9, 4, 0, 0, 3, (byte) UsbConstants.USB_CLASS_CSCID, 0, 0, 0});
        // CCID class descriptor
        d.writeBytes(new byte[]{0x36, 0x21, 0x10, 0x01});
        d.write(0);                      // bMaxSlotIndex
        d.write(0x07);                   // bVoltageSupport: 5V, 3V, 1.8V
        d.writeBytes(le(0x03));          // dwProtocols: T=0, T=1
        d.writeBytes(le(4000));          // dwDefaultClock (kHz)
        d.writeBytes(le(8000));          // dwMaximumClock
        d.write(0);                      // bNumClockSupported
        d.writeBytes(le(10752));         // dwDataRate (bps)
        d.writeBytes(le(344086));        // dwMaxDataRate
        d.write(0);                      // bNumDataRatesSupported
        d.writeBytes(le(IFSC));          // dwMaxIFSD
        d.writeBytes(le(0));             // dwSynchProtocols
        d.writeBytes(le(0));             // dwMechanical
        d.writeBytes(le(0x000100BA));    // dwFeatures: automatic parameters, voltage, clock, baud, PPS; TPDU level
        d.writeBytes(le(MAX_MESSAGE));   // dwMaxCCIDMessageLength
        d.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xFF, 0, 0, 0, 1});
        // Endpoints: bulk out, bulk in, interrupt in
        d.writeBytes(new byte[]{7, 5, 0x02, 2, 64, 0, 0});
        d.writeBytes(new byte[]{7, 5, (byte) 0x82, 2, 64, 0, 0});
        d.writeBytes(new byte[]{7, 5, (byte) 0x83, 3, 8, 0, 24});
        return d.toByteArray();
    }

    /** A standard GET_DESCRIPTOR(string) request; other control requests stall (-1). */
    int control(int requestType, int request, int value, int index, byte[] buffer, int length) {
        if (requestType != 0x80 || request != 0x06 || (value >> 8) != 0x03 || buffer == null) {
            return -1;
        }
        byte[] descriptor;
        switch (value & 0xFF) {
            case 0:
                descriptor = new byte[]{4, 3, 0x09, 0x04};
                break;
            case 1:
                descriptor = stringDescriptor(manufacturer);
                break;
            case 2:
                descriptor = stringDescriptor(product);
                break;
            case 3:
                descriptor = stringDescriptor(serial);
                break;
            default:
                return -1;
        }
        int n = Math.min(Math.min(length, buffer.length), descriptor.length);
        System.arraycopy(descriptor, 0, buffer, 0, n);
        return n;
    }

    /** A message on the bulk OUT pipe; its answer waits on the bulk IN pipe. */
    synchronized void bulkOut(byte[] message) {
        answers.add(answer(message));
    }

    /** The next answer on the bulk IN pipe, null when none came within the timeout (ms, 0: none). */
    byte[] bulkIn(int timeout) throws InterruptedException {
        return timeout > 0 ? answers.poll(timeout, TimeUnit.MILLISECONDS) : answers.take();
    }

    // ---- CCID ----

    private byte[] answer(byte[] m) {
        if (m.length < 10) {
            return slotStatus((byte) 0, (byte) 0, 0x40, 0x00);
        }
        byte slot = m[5];
        byte seq = m[6];
        int length = (m[1] & 0xFF) | (m[2] & 0xFF) << 8 | (m[3] & 0xFF) << 16 | (m[4] & 0xFF) << 24;
        byte[] data = Arrays.copyOfRange(m, 10, 10 + Math.max(0, Math.min(length, m.length - 10)));
        if (slot != 0) {
            return slotStatus(slot, seq, 0x40 | iccStatus(), 5);
        }
        switch (m[0]) {
            case 0x65: // GetSlotStatus
                return slotStatus(slot, seq, iccStatus(), 0);
            case 0x62: // IccPowerOn
                if (card == null) {
                    return dataBlock(slot, seq, 0x40 | iccStatus(), 0xFE, null);
                }
                powered = true;
                protocol = 0;
                cardSequence = 0;
                chainedCommand.reset();
                pendingAnswer = null;
                return dataBlock(slot, seq, 0, 0, card.getAtr());
            case 0x63: // IccPowerOff
                powered = false;
                return slotStatus(slot, seq, iccStatus(), 0);
            case 0x6F: // XfrBlock
                if (card == null || !powered) {
                    return dataBlock(slot, seq, 0x40 | iccStatus(), 0xFE, null);
                }
                return dataBlock(slot, seq, 0, 0, protocol == 1 ? t1(data) : t0(data));
            case 0x61: // SetParameters
                if (card == null || !powered) {
                    return parameters(slot, seq, 0x40 | iccStatus(), 0xFE, m[7], data);
                }
                protocol = m[7];
                return parameters(slot, seq, 0, 0, m[7], data);
            default: // not supported
                return slotStatus(slot, seq, 0x40 | iccStatus(), 0);
        }
    }

    private byte[] t0(byte[] data) {
        // A PPS request is answered by its echo
        if (data.length == 4 && data[0] == (byte) 0xFF) {
            return data;
        }
        return card.transmit(data);
    }

    /** One T=1 block from the reader, the card's block back. */
    private byte[] t1(byte[] block) {
        if (block.length < 4) {
            return t1Block(0x81, null);
        }
        int pcb = block[1] & 0xFF;
        byte[] inf = Arrays.copyOfRange(block, 3, 3 + Math.min(block[2] & 0xFF, block.length - 4));
        if ((pcb & 0x80) == 0) {
            // I-block: gathered until its chain ends, then the APDU goes to the card
            chainedCommand.writeBytes(inf);
            if ((pcb & 0x20) != 0) {
                return t1Block(0x80 | ((~pcb >> 2) & 0x10), null);
            }
            byte[] apdu = chainedCommand.toByteArray();
            chainedCommand.reset();
            pendingAnswer = card.transmit(apdu);
            return nextAnswerBlock();
        }
        if ((pcb & 0xC0) == 0x80) {
            // R-block: the reader asks for the next part of a chained answer
            return pendingAnswer != null ? nextAnswerBlock() : t1Block(0x82, null);
        }
        // S-block requests get their response with the same information field
        return t1Block(pcb | 0x20, inf);
    }

    private byte[] nextAnswerBlock() {
        byte[] part = Arrays.copyOf(pendingAnswer, Math.min(IFSC, pendingAnswer.length));
        boolean more = pendingAnswer.length > IFSC;
        pendingAnswer = more ? Arrays.copyOfRange(pendingAnswer, IFSC, pendingAnswer.length) : null;
        int pcb = (cardSequence << 6) | (more ? 0x20 : 0);
        cardSequence ^= 1;
        return t1Block(pcb, part);
    }

    private static byte[] t1Block(int pcb, byte[] inf) {
        int n = inf == null ? 0 : inf.length;
        byte[] b = new byte[4 + n];
        b[1] = (byte) pcb;
        b[2] = (byte) n;
        if (n > 0) {
            System.arraycopy(inf, 0, b, 3, n);
        }
        byte lrc = 0;
        for (int i = 0; i < 3 + n; i++) {
            lrc ^= b[i];
        }
        b[3 + n] = lrc;
        return b;
    }

    private int iccStatus() {
        return card == null ? 2 : powered ? 0 : 1;
    }

    private static byte[] slotStatus(byte slot, byte seq, int status, int error) {
        return new byte[]{(byte) 0x81, 0, 0, 0, 0, slot, seq, (byte) status, (byte) error, 0};
    }

    private static byte[] dataBlock(byte slot, byte seq, int status, int error, byte[] data) {
        return message((byte) 0x80, slot, seq, status, error, 0, data);
    }

    private static byte[] parameters(byte slot, byte seq, int status, int error, byte protocol, byte[] data) {
        return message((byte) 0x82, slot, seq, status, error, protocol, data);
    }

    private static byte[] message(byte type, byte slot, byte seq, int status, int error, int last, byte[] data) {
        int n = data == null ? 0 : data.length;
        byte[] m = new byte[10 + n];
        m[0] = type;
        System.arraycopy(le(n), 0, m, 1, 4);
        m[5] = slot;
        m[6] = seq;
        m[7] = (byte) status;
        m[8] = (byte) error;
        m[9] = (byte) last;
        if (n > 0) {
            System.arraycopy(data, 0, m, 10, n);
        }
        return m;
    }

    private static byte[] le(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static byte[] stringDescriptor(String s) {
        byte[] text = s.getBytes(StandardCharsets.UTF_16LE);
        byte[] d = new byte[2 + text.length];
        d[0] = (byte) d.length;
        d[1] = 3;
        System.arraycopy(text, 0, d, 2, text.length);
        return d;
    }
}
