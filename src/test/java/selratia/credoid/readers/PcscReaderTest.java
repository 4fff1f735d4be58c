/*
 * Checks the CCID path that HIDReader goes through via PcscReader when the card leaves after
 * connect but before the APDU. A CcidReaderDevice is registered with the shadow USB manager, and a
 * card built by card() records every APDU that reaches it. The test connects to the first listed
 * reader, removes the card, then sends the PACS APDU.
 */
package selratia.credoid.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import ccid.CcidReaderDevice;

import fr.norvodor.sdk.pcsc.ApduResponse;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The CCID exchange HIDReader runs through PcscReader when the card leaves before the APDU. */
@RunWith(RobolectricTestRunner.class)
public class PcscReaderTest {
    static final byte[] ATR = CpcBytes.parseHexStringToArray("3B8F8001804F0CA0000003060A001A0000000078");
    static final String PACS_APDU = "FF70076B07A005A10380010400";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<byte[]> received = new ArrayList<>();
    private CcidReaderDevice device;

    @Before
    public void attach() {
        // Constructing the device records it under its name, which lets a USB open of this device
        // reach it.
        device = new CcidReaderDevice("/dev/bus/usb/001/004", 0x076B, 0x5127, "HID Global", "OMNIKEY 5127 CK Mini", "0001");
        // Listed with permission granted, so listReaders finds it without a prompt.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device.getUsbDevice(), true);
    }

    private CcidReaderDevice.Card card(String answer) {
        return new CcidReaderDevice.Card() {
            @Override
            public byte[] getAtr() {
                return ATR;
            }

            @Override
            public byte[] transmit(byte[] apdu) {
                // Every APDU the card gets is kept, so a test can prove none arrived.
                received.add(apdu);
                return CpcBytes.parseHexStringToArray(answer);
            }
        };
    }

    @Test
    public void cardLeavingBeforeTheApduGivesNoData() {
        device.present(card("9000"));
        PcscReader reader = new PcscReader(app);
        assertEquals(RESULT.OK, reader.connect(reader.listReaders().get(0)));
        // present(null) also clears the powered flag, so the device answers the next XfrBlock with
        // an error instead of passing it to the card.
        device.remove();
        ApduResponse response = reader.sendApdu(PACS_APDU);
        assertNull(response.getData());
        assertFalse(response.getCommandSucceeded());
        // An empty list shows the APDU never reached the card.
        assertEquals(0, received.size());
    }
}
