package fr.norvodor.sdk.pcsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import ccid.CcidReaderDevice;

import fr.norvodor.sdk.pcsc.ProtocolControlInformation.Protocol;
import fr.norvodor.sdk.pcsc.apdu.ApduBuilder;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Scard over the CCID reader stand-in, with a contactless card, a T=1 contact card, none. */
@RunWith(RobolectricTestRunner.class)
public class ScardTest {
    static final byte[] CONTACTLESS_ATR = CpcBytes.parseHexStringToArray("3B8F8001804F0CA0000003060A001A0000000078");
    static final byte[] T1_ATR = CpcBytes.parseHexStringToArray("3BF81300008131FE454A434F5076323431B7");

    private final Application app = RuntimeEnvironment.getApplication();
    private CcidReaderDevice device;
    private final Scard scard = new Scard("test");
    /**
     * listReaders fills this list, and connect takes a reader name from it.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Before
    public void attach() {
        device = new CcidReaderDevice("/dev/bus/usb/001/005", 0x076B, 0x5127, "HID Global", "OMNIKEY 5127 CK Mini", "0002");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device.getUsbDevice(), true);
    }

    /** A memory card: FF B0 reads a block, FF D6 writes one, 00 C0 answers 300 bytes; else 6D00. */
    private static CcidReaderDevice.Card memoryCard(byte[] atr) {
        // Blocks are keyed by P2 and shared by every call on the same card; a block never written
        // reads as 16 zero bytes.
        Map<Integer, byte[]> blocks = new HashMap<>();
        return new CcidReaderDevice.Card() {
            @Override
            public byte[] getAtr() {
                return atr;
            }

            @Override
            public byte[] transmit(byte[] apdu) {
                byte[] answer = {0x6D, 0};
                if (apdu.length < 5) {
                    answer = new byte[]{0x67, 0};
                } else if (apdu[1] == ApduBuilder.INS_READ_BINARY) {
                    // Returns Le bytes of the block followed by two zeros, since copyOf pads with
                    // zeros: a 4-byte block read with Le 4 gives 6 bytes, and the last two become
                    // 90 00 below.
                    answer = Arrays.copyOf(blocks.getOrDefault((int) apdu[3], new byte[16]), apdu[4] + 2);
                } else if (apdu[1] == ApduBuilder.INS_WRITE_BINARY) {
                    // Stores Lc bytes starting after the 5-byte header; any bytes past them, as in
                    // the 261-byte padded APDU, are ignored.
                    blocks.put((int) apdu[3], Arrays.copyOfRange(apdu, 5, 5 + apdu[4]));
                    answer = new byte[2];
                } else if (apdu[1] == (byte) 0xC0) {
                    answer = new byte[302];
                    // Each data byte is its index plus the command length, so the answer shows how
                    // many command bytes reached the card.
                    for (int i = 0; i < 300; i++) answer[i] = (byte) (i + apdu.length);
                }
                // Turns a trailing 00 00 into the success status 90 00; 6D00 and 6700 keep their
                // nonzero first status byte and are left alone.
                if (answer[answer.length - 2] == 0) answer[answer.length - 2] = (byte) 0x90;
                return answer;
            }
        };
    }

    private ApduResponse transmit(byte[] apdu) {
        // Always sends with a T0 PCI and requires the transport to return OK, leaving the card's
        // status for the caller to read through getSatusAsResult.
        ApduResponse response = new ApduResponse();
        assertEquals(RESULT.OK, scard.transmit(new ProtocolControlInformation(Protocol.T0), apdu,
                new ProtocolControlInformation(Protocol.T0), response));
        return response;
    }

    @Test
    public void contactlessCardKeepsT0() {
        device.present(memoryCard(CONTACTLESS_ATR));
        assertEquals(RESULT.OK, scard.establishContext(app));
        assertEquals(RESULT.OK, scard.listReaders(names));
        assertEquals(Collections.singletonList("HID Global OMNIKEY 5127 CK Mini 0"), names);
        assertEquals(RESULT.OK, scard.connect(names.get(0), 2, 3));
        CardState state = new CardState();
        assertEquals(RESULT.OK, scard.cardStatus(state));
        assertEquals(CardState.State.iccPresentAndActive, state.getState());
        // The contactless card keeps protocol T=0, reported as 0.
        assertEquals(0, state.getProtocol());
        assertArrayEquals(CONTACTLESS_ATR, scard.getAtr());

        byte[] data = CpcBytes.parseHexStringToArray("00112233445566778899AABBCCDDEEFF");
        assertEquals(RESULT.OK, transmit(ApduBuilder.getWriteBlockApdu((byte) 4, data)).getSatusAsResult());
        ApduResponse read = transmit(ApduBuilder.getReadBlockApdu((byte) 4, (byte) 16));
        assertEquals(RESULT.OK, read.getSatusAsResult());
        assertArrayEquals(data, read.getData());
        // An APDU that fills one XfrBlock exactly goes in that block alone
        assertEquals(RESULT.OK, transmit(Arrays.copyOf(ApduBuilder.getWriteBlockApdu((byte) 5, data), 261)).getSatusAsResult());
        assertArrayEquals(data, transmit(ApduBuilder.getReadBlockApdu((byte) 5, (byte) 16)).getData());
        // A 2-byte APDU gets 6700 from the card, which Scard maps to INVALID_LENGTH; the 5-byte
        // SELECT below gets the default 6D00, mapped to INVALID_COMMAND.
        assertEquals(RESULT.INVALID_LENGTH, transmit(new byte[]{(byte) 0xFF, (byte) 0xB0}).getSatusAsResult());
        assertEquals(RESULT.INVALID_COMMAND, transmit(new byte[]{0, (byte) 0xA4, 4, 0, 0}).getSatusAsResult());
        // The stand-in answers an Abort message as not supported
        assertEquals(RESULT.CCID_COMMAND_STATUS_FAILED, scard.ccidAbort());
        assertEquals(RESULT.OK, scard.disconnect());
    }

    @Test
    public void contactCardUsesT1BlocksBothWays() {
        device.present(memoryCard(T1_ATR));
        scard.establishContext(app);
        scard.listReaders(names);
        assertEquals(RESULT.OK, scard.connect(names.get(0)));
        CardState state = new CardState();
        assertEquals(RESULT.OK, scard.cardStatus(state));
        // The T=1 ATR makes the connection report protocol 1.
        assertEquals(1, state.getProtocol());

        byte[] data = CpcBytes.parseHexStringToArray("DEADBEEF");
        assertEquals(RESULT.OK, transmit(ApduBuilder.getWriteBlockApdu((byte) 9, data)).getSatusAsResult());
        assertArrayEquals(data, transmit(ApduBuilder.getReadBlockApdu((byte) 9, (byte) 4)).getData());
        // 300-byte answer: chained by the card; 310-byte command: chained by the reader
        byte[] longAnswer = transmit(new byte[]{0, (byte) 0xC0, 0, 0, 0}).getData();
        assertEquals(300, longAnswer.length);
        // (byte) 299 is 43, plus 5 gives 48; the card wrote (byte) (299 + 5), which is 304 - 256 =
        // 48, for a 5-byte command.
        assertEquals((byte) 299 + 5, longAnswer[299]);
        byte[] longCommand = Arrays.copyOf(new byte[]{0, (byte) 0xC0, 0, 0, 0}, 310);
        byte[] answer = transmit(longCommand).getData();
        assertEquals(300, answer.length);
        // answer[0] is (byte) (0 + 310), so the card saw all 310 bytes and the chained command
        // arrived whole.
        assertEquals((byte) 310, answer[0]);
        assertEquals(RESULT.OK, scard.disconnect());
    }

    @Test
    public void noContextUnknownReaderOrNoCardFail() {
        // Without establishContext, listReaders fails.
        assertEquals(RESULT.INVALID_CONTEXT, scard.listReaders(names));
        scard.establishContext(app);
        // This is the same name listReaders returns later, yet it fails because readers have not
        // been listed yet.
        assertEquals(RESULT.NO_READER_FOUND, scard.connect("HID Global OMNIKEY 5127 CK Mini 0"));
        assertEquals(RESULT.OK, scard.listReaders(names));
        assertEquals(RESULT.NO_READER_FOUND, scard.connect("OMNIKEY 9999"));
        // No card was presented in this test, so the reader is found but connect reports NO_CARD.
        assertEquals(RESULT.NO_CARD, scard.connect(names.get(0)));
        CardState state = new CardState();
        // With no connection, cardStatus still fills the state: noIcc and a null ATR.
        assertEquals(RESULT.NOT_CONNECTED, scard.cardStatus(state));
        assertEquals(CardState.State.noIcc, state.getState());
        assertNull(state.getAtr());
        assertEquals(RESULT.NOT_CONNECTED, scard.disconnect());
        // With no card connected, transmit returns NOT_CONNECTED_TO_A_CARD even when given a null
        // receive PCI.
        assertEquals(RESULT.NOT_CONNECTED_TO_A_CARD, scard.transmit(new ProtocolControlInformation(Protocol.T0),
                ApduBuilder.getReadBlockApdu((byte) 0, (byte) 4), null, new ApduResponse()));
    }

    @Test
    public void cardStatusSeesTheCardLeaveAndComeBack() {
        device.present(memoryCard(CONTACTLESS_ATR));
        scard.establishContext(app);
        scard.listReaders(names);
        assertEquals(RESULT.OK, scard.connect(names.get(0)));
        device.remove();
        CardState state = new CardState();
        // After removal, cardStatus reports NO_CARD instead of the old connected state.
        assertEquals(RESULT.NO_CARD, scard.cardStatus(state));
        device.present(memoryCard(CONTACTLESS_ATR));
        scard.cardStatus(state);
        // A card put back is present but not powered: cardStatus reports inactive, not active as
        // it does after connect.
        assertEquals(CardState.State.iccPresentAndInactive, state.getState());
    }

    @Test
    public void contactCardLeavingWhileItsParametersAreSetFailsConnect() {
        device.present(new CcidReaderDevice.Card() {
            @Override
            public byte[] getAtr() {
                // The card removes itself as soon as its ATR is read, so the T=1 parameter setup
                // that follows this ATR finds no card.
                device.remove();
                return T1_ATR;
            }

            @Override
            public byte[] transmit(byte[] apdu) {
                return new byte[]{(byte) 0x90, 0};
            }
        });
        scard.establishContext(app);
        scard.listReaders(names);
        assertEquals(RESULT.CCID_COMMAND_STATUS_FAILED, scard.connect(names.get(0)));
    }

    @Test
    public void contactCardLeavingDuringAChainedAnswerGivesNoData() {
        device.present(new CcidReaderDevice.Card() {
            @Override
            public byte[] getAtr() {
                return T1_ATR;
            }

            @Override
            public byte[] transmit(byte[] apdu) {
                // The card disappears during the first exchange and returns 302 zero bytes with no
                // 90 00 status; the 300-byte answer needs further blocks, and fetching them finds
                // no card.
                device.remove();
                return new byte[302];
            }
        });
        scard.establishContext(app);
        scard.listReaders(names);
        assertEquals(RESULT.OK, scard.connect(names.get(0)));
        ApduResponse response = transmit(new byte[]{0, (byte) 0xC0, 0, 0, 0});
        // The helper's OK only means the transport call returned; the broken chain shows as null
        // data and a failed command.
        assertNull(response.getData());
        assertFalse(response.getCommandSucceeded());
    }

    @Test
    public void atrWithoutTd1GivesT0() {
        scard.establishContext(app);
        scard.listReaders(names);
        // Both ATRs go to the same listed reader in turn, each present call replacing the previous
        // card, with a disconnect before the next connect.
        for (String atr : new String[]{"3B021415", "3B12111415"}) {
            device.present(memoryCard(CpcBytes.parseHexStringToArray(atr)));
            assertEquals(RESULT.OK, scard.connect(names.get(0)));
            CardState state = new CardState();
            assertEquals(RESULT.OK, scard.cardStatus(state));
            assertEquals(0, state.getProtocol());
            scard.disconnect();
        }
    }

    @Test
    public void t1FrameKeepsItsFieldLengthAndLrc() {
        // The frame is NAD 0, PCB 0, LEN 2, information 90 00 and LRC 0x92, the XOR of all earlier
        // bytes: 0^0^2^0x90^0 = 0x92.
        byte[] frame = {0, 0, 2, (byte) 0x90, 0, (byte) 0x92};
        T1Frame parsed = new T1Frame(frame);
        assertArrayEquals(new byte[]{(byte) 0x90, 0}, parsed.getInformationField());
        assertArrayEquals(frame, parsed.getFrame());
        // getLength gives the information field length, 200, not the size of the whole frame.
        assertEquals(200, new T1Frame((byte) 0, (byte) 0, new byte[200]).getLength());
        parsed.setInformationField(new byte[]{1, 2, 3});
        // Replacing the information field recomputes LEN and LRC, giving the same bytes as a frame
        // built with {1, 2, 3} from the start.
        assertArrayEquals(new T1Frame((byte) 0, (byte) 0, new byte[]{1, 2, 3}).getFrame(), parsed.getFrame());
    }

    @Test
    public void atrGivesTypeProtocolAndT1Parameters() {
        Atr contactless = new Atr(CONTACTLESS_ATR);
        assertEquals(Atr.Type.contactless, contactless.getType());
        Atr contact = new Atr(T1_ATR);
        assertEquals(Atr.Type.contact, contact.getType());
        assertEquals(1, contact.getProtocol());
        assertEquals(0x13, contact.getFidi());
        assertEquals((byte) 0xFE, contact.getIfsc());
        assertEquals(0x45, contact.getWaitingIntegers());
        // A two-byte ATR starting with 0x3F is enough to report inverse convention.
        assertEquals(Atr.Convention.inverse, new Atr(new byte[]{0x3F, 0x00}).getConvention());
    }
}
