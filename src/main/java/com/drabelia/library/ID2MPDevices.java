/*
 * Holds only string constants, with no methods or state: device names, each equal to its
 * constant's name minus the DEVICE_ prefix except the USB host entry, and four permission names
 * under com.drabelia.permissions. Callers read the fields directly, so the values themselves, not
 * the field names, are what other code matches against.
 */
package com.drabelia.library;

/**
 * Device names and permissions of the I/O system.
 *
 */
public class ID2MPDevices {

	/**
	 * The two UART barcode names differ only in their trailing port number, a pattern the later
	 * UART entries follow too.
	 */
	public static final String DEVICE_AD002_BARCODE_UART1 = "AD002_BARCODE_UART1";
	public static final String DEVICE_AD002_BARCODE_UART2 = "AD002_BARCODE_UART2";
	/**
	 * The same eleven USB device kinds repeat in three blocks for USB1, USB2 and USB3, in the same
	 * order, so the name for another port differs only in its final digit.
	 */
	public static final String DEVICE_SCR_USB1 = "SCR_USB1";
	public static final String DEVICE_FAP30_USB1 = "FAP30_USB1";
	public static final String DEVICE_FAP50_USB1 = "FAP50_USB1";
	public static final String DEVICE_FS81H_USB1 = "FS81H_USB1";
	public static final String DEVICE_TCE_Tx1_USB1 = "TCE_Tx1_USB1";
	public static final String DEVICE_MRZ_USB1 = "MRZ_USB1";
	public static final String DEVICE_LF1_USB1 = "LF1_USB1";
	public static final String DEVICE_CBM_USB1 = "CBM_USB1";
	public static final String DEVICE_FS89H_USB1 = "FS89H_USB1";
	public static final String DEVICE_SFU_S21_USB1 = "SFU_S21_USB1";
	public static final String DEVICE_NEXT_USB1 = "NEXT_USB1";
	public static final String DEVICE_SCR_USB2 = "SCR_USB2";
	public static final String DEVICE_FAP30_USB2 = "FAP30_USB2";
	public static final String DEVICE_FAP50_USB2 = "FAP50_USB2";
	public static final String DEVICE_FS81H_USB2 = "FS81H_USB2";
	public static final String DEVICE_TCE_Tx1_USB2 = "TCE_Tx1_USB2";
	public static final String DEVICE_MRZ_USB2 = "MRZ_USB2";
	public static final String DEVICE_LF1_USB2 = "LF1_USB2";
	public static final String DEVICE_CBM_USB2 = "CBM_USB2";
	public static final String DEVICE_FS89H_USB2 = "FS89H_USB2";
	public static final String DEVICE_SFU_S21_USB2 = "SFU_S21_USB2";
	public static final String DEVICE_NEXT_USB2 = "NEXT_USB2";
	public static final String DEVICE_SCR_USB3 = "SCR_USB3";
	public static final String DEVICE_FAP30_USB3 = "FAP30_USB3";
	public static final String DEVICE_FAP50_USB3 = "FAP50_USB3";
	public static final String DEVICE_FS81H_USB3 = "FS81H_USB3";
	public static final String DEVICE_TCE_Tx1_USB3 = "TCE_Tx1_USB3";
	public static final String DEVICE_MRZ_USB3 = "MRZ_USB3";
	public static final String DEVICE_LF1_USB3 = "LF1_USB3";
	public static final String DEVICE_CBM_USB3 = "CBM_USB3";
	public static final String DEVICE_FS89H_USB3 = "FS89H_USB3";
	public static final String DEVICE_SFU_S21_USB3 = "SFU_S21_USB3";
	public static final String DEVICE_NEXT_USB3 = "NEXT_USB3";
	/**
	 * NFC and IRIS carry no port or bus suffix at all.
	 */
	public static final String DEVICE_NFC = "NFC";
	public static final String DEVICE_IRIS = "IRIS";
	public static final String DEVICE_HID_UART1 = "HID_UART1";
	public static final String DEVICE_HID_UART2 = "HID_UART2";

	/**
	 * The value is "USB_HOST", without the USB4 suffix that the field name carries, so code
	 * matching on the value must use this exact text.
	 */
	public static final String DEVICE_USB_HOST_USB4 = "USB_HOST";
	public static final String DEVICE_HID_UART2_VB3 = "HID_UART2_VB3";
	public static final String DEVICE_SD_02_BARCODE_UART1 = "SD_02_BARCODE_UART1";
	public static final String DEVICE_SD_02_BARCODE_UART2 = "SD_02_BARCODE_UART2";
	/**
	 * The SPI names end in _SPI instead of a port number.
	 */
	public static final String DEVICE_NEXT_SPI = "NEXT_SPI";
	public static final String DEVICE_AU9560_SPI = "AU9560_SPI";
	public static final String DEVICE_TCE_Tx1_SPI = "TCE_Tx1_SPI";

	/**
	 * Built with new String, so each permission is a distinct object from an equal literal:
	 * compare with equals, since == against the literal gives false. It is also not a compile-time
	 * constant, so other classes read it at run time instead of inlining it.
	 */
	public static final String MRZ_PERMISSION = new String("com.drabelia.permissions.MRZ");

	public static final String FINGERPRINT_PERMISSION = new String("com.drabelia.permissions.FINGERPRINT");

	public static final String BARCODE_PERMISSION = new String("com.drabelia.permissions.BARCODE");

	public static final String SCR_PERMISSION = new String("com.drabelia.permissions.SCR");

}
