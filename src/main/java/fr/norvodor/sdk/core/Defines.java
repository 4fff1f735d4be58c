/*
 * Holds the SDK's shared constants as static final fields, grouped into nested holder classes:
 * integer flags and sentinels, time spans, string keys, serial port names and baud rates, USB
 * vendor and product ids, battery sysfs paths, and Android intent actions, categories and class
 * names. Every holder except BatteryDefines has a private constructor, so each is used only
 * through its static members. SerialDefines is the only holder that runs code: its ASK_READER_PORT
 * is computed once, while that class initializes, by asking OsHelper which device family the
 * process runs on. Every other value is a compile-time constant, which javac copies into the
 * classes that read it, so a changed value reaches those callers only when they are recompiled.
 */
package fr.norvodor.sdk.core;

import fr.norvodor.sdk.utils.helpers.OsHelper;

/**
 * Regroups some defines
 */
public final class Defines {

    // TRUE and FALSE
    public static final int TRUE = 1;
    /**
     * TRUE and FALSE are ints rather than booleans, so they can be stored and compared as integer
     * values; ENABLE and DISABLE below carry the same 1 and 0, so comparing against either pair
     * gives the same answer.
     */
    public static final int FALSE = 0;


    /**
     * Sentinel for an id that is not set; it has the same value as IGNORE, so code that receives
     * -1 cannot tell from the number alone which of the two was meant.
     */
    public static final int INVALID_ID = -1;
    /**
     * Long counterpart of INVALID_ID for long-typed ids; because int -1 widens to -1L, comparing a
     * long id against either constant gives the same result.
     */
    public static final long INVALID_ID_L = -1L;

    /**
     * Together with ENABLE and DISABLE this makes a three-valued int; -1 lies outside the 0/1
     * pair, so it can never be mistaken for either state.
     */
    public static final int IGNORE = -1;
    public static final int ENABLE = 1;
    public static final int DISABLE = 0;

    /**
     * Private constructor: the class has only static members and cannot be instantiated from
     * outside.
     */
    private Defines () {

    }

    /**
     * Durations in milliseconds, typed as int.
     */
    public static final class TimeDefines {

        /**
         * 10 * 60 * 1000 is folded at compile time to 600000; an int holds up to 2147483647 ms,
         * about 24.8 days, so any longer span added here would need a long.
         */
        public static final int TIME_MS_10MIN = 10 * 60 * 1000;
        /**
         * 1 * 60 * 1000 is 60000 ms; the leading 1 only keeps the shape of the line above.
         */
        public static final int TIME_MS_1MIN = 1 * 60 * 1000;
        /**
         * The two spans above are 60 and 600 times this value.
         */
        public static final int TIME_MS_1S = 1000;

        private TimeDefines () {

        }
    }

    /**
     * Names under which values are stored in key-value data such as maps or intent extras. Only
     * the literal ends up in that data, so renaming a constant changes nothing there, while
     * editing a literal changes the key itself.
     */
    public static final class Keys {

        public static final String KEY_TRY = ""; //$NON-NLS-1$

        /**
         * Many keys are the lower-case form of the constant's suffix, but not all of them, so look
         * up the literal rather than deriving it from the name.
         */
        public static final String KEY_REGISTER = "register"; //$NON-NLS-1$
        public static final String KEY_INFO = "info"; //$NON-NLS-1$
        public static final String KEY_DOWNLOAD = "download"; //$NON-NLS-1$
        public static final String KEY_PROGRESS = "progress"; //$NON-NLS-1$
        public static final String KEY_UPDATE = "update"; //$NON-NLS-1$
        public static final String KEY_ENABLE = "enable"; //$NON-NLS-1$
        public static final String KEY_STATUS = "status"; //$NON-NLS-1$
        public static final String KEY_ERROR = "error"; //$NON-NLS-1$
        public static final String KEY_CHARGE = "charge"; //$NON-NLS-1$
        public static final String KEY_HANDSHAKE = "handshake"; //$NON-NLS-1$
        public static final String KEY_BRIGHTNESS = "brightness"; //$NON-NLS-1$
        public static final String KEY_NFC = "nfc"; //$NON-NLS-1$
        public static final String KEY_SMARTCARD = "smartcard"; //$NON-NLS-1$
        public static final String KEY_MOBILE = "mobile"; //$NON-NLS-1$
        public static final String KEY_FINGERPRINT = "fingerprint"; //$NON-NLS-1$
        public static final String KEY_LOGS = "logs"; //$NON-NLS-1$
        public static final String KEY_IP = ""; //$NON-NLS-1$
        public static final String KEY_DNS1 = "dns1"; //$NON-NLS-1$
        public static final String KEY_DNS2 = "dns2"; //$NON-NLS-1$
        public static final String KEY_NAME = "name"; //$NON-NLS-1$
        public static final String KEY_PATH = "path"; //$NON-NLS-1$
        public static final String KEY_PACKAGE = "package"; //$NON-NLS-1$
        public static final String KEY_CLASS = "class"; //$NON-NLS-1$
        public static final String KEY_BYTES = "bytes"; //$NON-NLS-1$
        public static final String KEY_CYCLE = "cycle"; //$NON-NLS-1$
        public static final String KEY_LEN = "len"; //$NON-NLS-1$
        public static final String KEY_URI = "uri"; //$NON-NLS-1$
        public static final String KEY_LAUNCH = "launch"; //$NON-NLS-1$
        public static final String KEY_UNINSTALL = "uninstall"; //$NON-NLS-1$
        public static final String KEY_INSTALL = "install"; //$NON-NLS-1$
        public static final String KEY_COPY = "copy"; //$NON-NLS-1$
        public static final String KEY_START = "start"; //$NON-NLS-1$
        public static final String KEY_SHUTDOWN = "shutdown"; //$NON-NLS-1$
        public static final String KEY_REBOOT = "reboot"; //$NON-NLS-1$
        public static final String KEY_POWER = "power"; //$NON-NLS-1$
        public static final String KEY_CONFIG = "config"; //$NON-NLS-1$
        public static final String KEY_LANGUAGE = "language"; //$NON-NLS-1$
        public static final String KEY_TIMEZONE = "timezone"; //$NON-NLS-1$
        public static final String KEY_KEY = "key"; //$NON-NLS-1$

        public static final String KEY_SIM = "sim"; //$NON-NLS-1$
        public static final String KEY_DATA = "data"; //$NON-NLS-1$
        public static final String KEY_TYPE = "type"; //$NON-NLS-1$
        public static final String KEY_ADDRESS = "address"; //$NON-NLS-1$
        public static final String KEY_APN = ""; //$NON-NLS-1$
        public static final String KEY_MCC = ""; //$NON-NLS-1$
        public static final String KEY_MNC = ""; //$NON-NLS-1$
        public static final String KEY_SN = ""; //$NON-NLS-1$

        public static final String KEY_MESSAGE = "message"; //$NON-NLS-1$

        public static final String KEY_URL = "url"; //$NON-NLS-1$

        public static final String KEY_STATE = "state"; //$NON-NLS-1$

        public static final String KEY_LIST = "list"; //$NON-NLS-1$

        public static final String KEY_NUMBER = "number"; //$NON-NLS-1$

        public static final String KEY_GPS = "gps"; //$NON-NLS-1$
        public static final String KEY_WIFI = "wifi"; //$NON-NLS-1$
        public static final String KEY_ETHERNET = "ethernet"; //$NON-NLS-1$
        public static final String KEY_GLOBAL = "global"; //$NON-NLS-1$
        public static final String KEY_SECURE = "secure"; //$NON-NLS-1$
        public static final String KEY_SYSTEM = "system"; //$NON-NLS-1$
        public static final String KEY_CONE = "cone"; //$NON-NLS-1$
        public static final String KEY_INTRABET = "intrabet"; //$NON-NLS-1$
        public static final String KEY_ACTION = "action"; //$NON-NLS-1$

        public static final String KEY_TIME = "time"; //$NON-NLS-1$
        public static final String KEY_TIMEOUT = "timeout"; //$NON-NLS-1$

        /**
         * The literal is "res", not "result", so a key built by hand from the constant name would
         * not match.
         */
        public static final String KEY_RESULT = "res"; //$NON-NLS-1$
        public static final String KEY_PRINT = "print"; //$NON-NLS-1$
        public static final String KEY_FREE = "free"; //$NON-NLS-1$
        public static final String KEY_USED = "used"; //$NON-NLS-1$
        public static final String KEY_TOTAL = "total"; //$NON-NLS-1$
        public static final String KEY_RAM = "ram"; //$NON-NLS-1$
        public static final String KEY_STORAGE = "storage"; //$NON-NLS-1$
        public static final String KEY_VERSION = "version"; //$NON-NLS-1$
        public static final String KEY_REVISION = "revision"; //$NON-NLS-1$
        public static final String KEY_INCREMENTAL = "incremental"; //$NON-NLS-1$

        public static final String KEY_DEFAULT = "default"; //$NON-NLS-1$
        public static final String KEY_MIN = "min"; //$NON-NLS-1$
        public static final String KEY_MAX = "max"; //$NON-NLS-1$

        public static final String KEY_ID = ""; //$NON-NLS-1$

        public static final String KEY_MAC = "mac"; //$NON-NLS-1$

        public static final String KEY_AUTOTIME = "autotime"; //$NON-NLS-1$
        public static final String KEY_AUTOZONE = "autozone"; //$NON-NLS-1$

        public static final String KEY_BAUDRATE = "baudrate"; //$NON-NLS-1$

        /**
         * The ssid and pass literals drop the WIFI part of their names, and enableNow is camel
         * case, unlike the snake case of mobile_data and serial_number below.
         */
        public static final String KEY_WIFI_ENABLE_NOW = "enableNow"; //$NON-NLS-1$
        public static final String KEY_WIFI_PASS = "pass"; //$NON-NLS-1$
        public static final String KEY_WIFI_SSID = "ssid"; //$NON-NLS-1$

        public static final String KEY_MOBILE_DATA = "mobile_data"; //$NON-NLS-1$
        public static final String KEY_APP = "app"; //$NON-NLS-1$
        public static final String KEY_API = "api"; //$NON-NLS-1$
        public static final String KEY_SHORTCUT = "shortcut"; //$NON-NLS-1$

        public static final String KEY_MANUFACTURER = "manufacturer"; //$NON-NLS-1$
        public static final String KEY_MODEL = "model"; //$NON-NLS-1$
        public static final String KEY_SERIAL_NUMBER = "serial_number"; //$NON-NLS-1$

        public static final String KEY_SHA1 = "sha1"; //$NON-NLS-1$

        // Barcode data
        public static final String KEY_BARCODE_DATA = "BarcodeData"; //$NON-NLS-1$
        /**
         * The barcode and HID iClass keys use capitalised camel case, a different style from the
         * lower-case keys above. The text and the raw bytes of one scan have separate keys, so
         * both can be stored side by side.
         */
        public static final String KEY_BARCODE_DATA_BYTES = "BarcodeDataBytes"; //$NON-NLS-1$

        // HID Iclass
        public static final String KEY_HID_ICLASS_DATA_BYTES = "HidIclassDataBytes"; //$NON-NLS-1$
        public static final String KEY_HID_ICLASS_DATA_TYPE = "HidIclassDataType"; //$NON-NLS-1$
        public static final String KEY_HID_ICLASS_DATA_CARD_NUMBER = "HidIclassDataCardNumber"; //$NON-NLS-1$
        public static final String KEY_HID_ICLASS_DATA_FACILITY_CODE = "HidIclassDataFacilityCode"; //$NON-NLS-1$
        public static final String KEY_HID_ICLASS_DATA_COMPANY_CODE = "HidIclassDataCompanyCode"; //$NON-NLS-1$
        public static final String KEY_HID_ICLASS_DATA_PACS = "HidIclassDataPacs"; //$NON-NLS-1$
        public static final String KEY_HID_ICLASS_DATA_ERROR_MESSAGE = "HidIclassDataErrorMessage"; //$NON-NLS-1$

        /**
         * Same capitalised style as the barcode data keys.
         */
        public static final String KEY_KEYBOARD_WEDGE_DATA = "KeyboardWedgeData"; //$NON-NLS-1$

        public static final String KEY_BARCODE = "barcode"; //$NON-NLS-1$
        public static final String KEY_RFID = "rfid"; //$NON-NLS-1$

        /** Intent extra linked to the tag type */
        public static final String KEY_TAG_TYPE = "tagType"; //$NON-NLS-1$
        /**
         * "tag" and the "tagType" key above are distinct keys, so a tag and its type are stored
         * separately.
         */
        public static final String KEY_TAG = "tag"; //$NON-NLS-1$

        // Barcode params
        public static final String KEY_BARCODE_TIMEOUT = "barcode.scan.timeout"; //$NON-NLS-1$
        /**
         * These parameter keys are dotted paths; the timeout and its .soft variant are two
         * separate entries, not one nested value.
         */
        public static final String KEY_BARCODE_TIMEOUT_SOFT = "barcode.scan.timeout.soft"; //$NON-NLS-1$
        public static final String KEY_BARCODE_SOUND = "barcode.scan.sound"; //$NON-NLS-1$
        public static final String KEY_BARCODE_DISPLAY = "barcode.scan.display"; //$NON-NLS-1$
        public static final String KEY_BARCODE_SYMBOLOGY = "barcode.symbology"; //$NON-NLS-1$
        public static final String KEY_BARCODE_KEYBOARDWEDGE = "barcode.keyboardwedge"; //$NON-NLS-1$
        public static final String KEY_RFID_KEYBOARDWEDGE = "rfid.keyboardwedge"; //$NON-NLS-1$
        public static final String KEY_CAMERA_KEYBOARDWEDGE = "camera.keyboardwedge"; //$NON-NLS-1$
        /**
         * Uses the same dotted style as the reader settings above, though it concerns the lock
         * screen rather than a reader.
         */
        public static final String KEY_LOCKSCREEN_DISABLED = "lockscreen.disabled"; //$NON-NLS-1$
        public static final String KEY_RSSI = "rssi"; //$NON-NLS-1$
        public static final String KEY_BLUETOOTH = "bluetooth"; //$NON-NLS-1$
        public static final String KEY_WWAN = "wwan"; //$NON-NLS-1$

        // Property key
        public static final String KEY_GPIO_NAME = ""; //$NON-NLS-1$
        public static final String KEY_GPIO_VAL = ""; //$NON-NLS-1$
        public static final String KEY_PROPERTY_VALUE = "property_value"; //$NON-NLS-1$

        /**
         * Upper-case literals naming GPIO lines: a general key, an enable key, and the numbered
         * series EXTERNAL_GPIO_1 to _4 and EXTERNAL_USB_GPIO_1 to _4.
         */
        public static final String KEY_EXT_GPIO = "EXTERNAL_GPIO"; //$NON-NLS-1$
        public static final String KEY_EXT_GPIO_EN = "EXTERNAL_GPIO_EN"; //$NON-NLS-1$
        public static final String KEY_EXT_GPIO_1 = "EXTERNAL_GPIO_1"; //$NON-NLS-1$
        public static final String KEY_EXT_GPIO_2 = "EXTERNAL_GPIO_2"; //$NON-NLS-1$
        public static final String KEY_EXT_GPIO_3 = "EXTERNAL_GPIO_3"; //$NON-NLS-1$
        public static final String KEY_EXT_GPIO_4 = "EXTERNAL_GPIO_4"; //$NON-NLS-1$
        public static final String KEY_EXT_USB_GPIO_1 = "EXTERNAL_USB_GPIO_1"; //$NON-NLS-1$
        public static final String KEY_EXT_USB_GPIO_2 = "EXTERNAL_USB_GPIO_2"; //$NON-NLS-1$
        public static final String KEY_EXT_USB_GPIO_3 = "EXTERNAL_USB_GPIO_3"; //$NON-NLS-1$
        public static final String KEY_EXT_USB_GPIO_4 = "EXTERNAL_USB_GPIO_4"; //$NON-NLS-1$
        /**
         * Unlike its upper-case neighbours, this literal is a dotted lower-case name.
         */
        public static final String KEY_USB_GPIO_INIT = "hdk.usb.gpio.initialized"; //$NON-NLS-1$

        /**
         * Four upper-case keys, one for each scanner line: bus, power, trigger and wakeup.
         */
        public static final String KEY_SCAN_BUS = "SCAN_BUS"; //$NON-NLS-1$
        public static final String KEY_SCAN_POWER = "SCAN_POWER"; //$NON-NLS-1$
        public static final String KEY_SCAN_TRIGGER = "SCAN_TRIGGER"; //$NON-NLS-1$
        public static final String KEY_SCAN_WAKEUP = "SCAN_WAKEUP"; //$NON-NLS-1$

        public static final String KEY_RATE = "rate"; //$NON-NLS-1$
        public static final String KEY_FILTER = "filter"; //$NON-NLS-1$

        public static final String KEY_ACCESS = "access"; //$NON-NLS-1$

        /**
         * The EXTEND_ literals put no underscore before the digit (EXTEND_GPIO1), while the
         * EXTERNAL_ series above does (EXTERNAL_GPIO_1); the two series are separate keys.
         */
        public static final String KEY_EXTEND_GPIO1 = "EXTEND_GPIO1"; //$NON-NLS-1$
        public static final String KEY_EXTEND_GPIO2 = "EXTEND_GPIO2"; //$NON-NLS-1$
        public static final String KEY_EXTEND_VCC_EN = "EXTEND_VCC_EN"; //$NON-NLS-1$
        public static final String KEY_EXTEND_IO_EN = "EXTEND_IO_EN"; //$NON-NLS-1$


        public static final String KEY_SERIAL = "serial"; //$NON-NLS-1$
        public static final String KEY_SERVER = "server"; //$NON-NLS-1$

        /**
         * The literal is IO_EXP_SET_OUTPOUT, which is worded differently from the constant name,
         * so refer to it through the constant rather than retyping it.
         */
        public static final String KEY_IO_EXPANDER_SET_OUTPUT = "IO_EXP_SET_OUTPOUT"; //$NON-NLS-1$
        public static final String KEY_IO_EXPANDER_ENABLE = "ENABLE_IO_EXPANDER"; //$NON-NLS-1$
        public static final String KEY_IO_EXPANDER_DISABLE = "DISABLE_IO_EXPANDER"; //$NON-NLS-1$

        public static final String KEY_TOUCH_SCREEN_DISABLE = "TOUCH_SCREEN_DISABLE"; //$NON-NLS-1$

        /**
         * GET_PIN and PIN_VAL are two separate keys that share the PIN wording.
         */
        public static final String KEY_GET_PIN = "GET_PIN"; //$NON-NLS-1$
        public static final String KEY_PIN_VAL = "PIN_VAL"; //$NON-NLS-1$

        public static final String KEY_INTO = "into"; //$NON-NLS-1$
        public static final String KEY_FROM = "from"; //$NON-NLS-1$

        public static final String KEY_INTENT = "intent"; //$NON-NLS-1$

        public static final String KEY_RELEASE = "release"; //$NON-NLS-1$
        public static final String KEY_TESTS = "tests"; //$NON-NLS-1$
        public static final String KEY_OS = ""; //$NON-NLS-1$
        public static final String KEY_SETTINGS = "settings"; //$NON-NLS-1$

        public static final String KEY_MAPPING = "mapping"; //$NON-NLS-1$
        public static final String KEY_TITLE = "title"; //$NON-NLS-1$
        public static final String KEY_FLAG = "flag"; //$NON-NLS-1$
        public static final String KEY_INVENTORY = "inventory"; //$NON-NLS-1$

        private Keys () {

        }
    }

    /**
     * Serial port names and baud rates for the readers on each device family.
     */
    public static final class SerialDefines {

        // Rs232
        public static final String HID_ICLASS_PROX_READER_PORT = "";
        public static final String OCR_READER_PORT_ID_PLATFORM = "";
        public static final String BARCODE_READER_PORT_ID_PLATFORM = "";
        /**
         * 9600 baud, the same rate as OCR_READER_BAUDRATE_CONE below.
         */
        public static final int OCR_READER_BAUDRATE_ID_PLATFORM = 9600;
        public static final String CONE_READER_PORT = "";
        public static final String BARCODE_READER_PORT_CONE = "";
        public static final String OCR_READER_PORT_CONE = "";
        public static final int OCR_READER_BAUDRATE_CONE = 9600;
        public static final String LEGIC_READER_PORT = "";
        public static final String AGRIDENT_READER_PORT = "";
        public static final String BARCODE_READER_PORT_INTRABET = "";
        public static final String BARCODE_N6603_READER_PORT = "Camera";
        //FTDI
        public static final String GSMR_FTDI_READER_PORT = "";

        public static final String ASK_READER_DESCRIPTION = "";
        /**
         * Filled in by getAskReaderPort while SerialDefines initializes. The first read of this
         * field, or of anything else in the class that is not an inlined constant, runs the
         * OsHelper checks, and the result then stays fixed for the life of the process.
         */
        public static final String ASK_READER_PORT = getAskReaderPort();

        /**
         * Picks the port by device family: Access is checked first, then Cone, and anything else
         * falls through to the last literal. Reading BARCODE_READER_PORT_CONE here works
         * regardless of field order, because that field is a compile-time constant.
         */
        private static String getAskReaderPort() {
            // Access is tested before Cone, so if both checks returned true, the Access branch
            // would win.
            if (OsHelper.isAccess()) {
                return "";
            } else if (OsHelper.isCone()) {
                // On Cone the ASK reader uses the barcode reader's port value, so changing
                // BARCODE_READER_PORT_CONE also changes ASK_READER_PORT on that family.
                return BARCODE_READER_PORT_CONE;
            } else {
                return "";
            }
        }


        private SerialDefines () {

        }
    }

    /**
     * USB request codes plus vendor (VID) and product (PID) ids as ints. Several VIDs repeat, and
     * some numbers appear both as a VID and as a PID, so a device is identified only by comparing
     * the VID and PID as a pair.
     */
    public static final class UsbDefines {

        // Protocol
        public static final byte USB_GET_DESCRIPTOR = 0x6;
        /**
         * USB_GET_DESCRIPTOR above is the standard GET_DESCRIPTOR request code. This value puts
         * descriptor type 3 (string) in the high byte of wValue, and the caller ORs in the string
         * index, e.g. 0x300 | 2 gives 0x302 for string index 2.
         */
        public static final short USB_DESCRIPTOR_TYPE_STRING = 0x300;

        // VID
        public static final int VID_NORVODOR = 0xC099;

        // PID
        public static final int PID_MRZ_ACCESS = 0x13D;
        /**
         * The MRZ reader and its C variant share VID 0xDB5 and differ only in PID, 0x13D versus
         * 0x13C, so a match must check the PID to tell them apart.
         */
        public static final int PID_MRZ_ACCESS_C = 0x13C;
        public static final int VID_MRZ_ACCESS = 0xDB5;
        public static final int VID_MRZ_ACCESS_C = 0xDB5;

        public static final int VID_OCR_ACCESSIS_READER = 0xC20;

        /**
         * The OCR reader's PID is defined as its VID, 0xC20, so editing the VID changes the PID
         * too.
         */
        public static final int PID_OCR_ACCESSIS_READER = VID_OCR_ACCESSIS_READER; // Same value as VID
        public static final int PID_RFID_ASK = 0xA540;
        public static final int PID_OCR_ELYCTIS_ID_ONE = 0x05;
        public static final int PID_HID_OK5127MINICK_READER = 0x5127;
        public static final int PID_RFID_HID_ICLASS = 0x1C1A;

        // Elyctis
        public static final int VID_ELYCTIS = 0x1FFA;
        /**
         * Two VIDs for one maker, 0x1FFA and 0x2B78, so a check against only one of them will not
         * match both devices.
         */
        public static final int VID_OCR_ELYCTIS = 0x2B78;
        public static final int PID_RFID_ELYCTIS_LF214 = 0x02;


        // Leitor SAM
        public static final int VID_SAM_GEMALTO = 0x08E6;
        /**
         * VID 0x08E6 is declared twice, here and as VID_SC_GEMALTO below. The SAM reader (PID
         * 0x3438) and the smart-card readers (0x3437, 0x3480, 0x3479) are told apart only by PID.
         */
        public static final int PID_SAM_GEMALTO_IDBRIDGE_K30 = 0x3438;

        // SCR / SAM
        public static final int VID_SAM_FEITIAN_TECH = 0x96E;
        public static final int PID_SAM_FEITIAN_TECH_SCR301 = 0x0503;

        // VID_SMARTCARD_ACS
        public static final int VID_SMARTCARD_ACS = 0x072F;
        public static final int PID_SMARTCARD_ACS_IDPLATFORM = 0x90CC;

        // FTDI barcode
        public static final int PID_FTDI_BARCODE = 0x6001;
        /**
         * VID_FTDI 0x0403 pairs with four PIDs in this class: barcode 0x6001, expansion port
         * 0x6010, GSMR 0x6015 and FT4222H 0x601C. The same number is also
         * PID_FP_SUPREMA_SFU_S21_2, so the value alone does not identify a device.
         */
        public static final int VID_FTDI = 0x0403;

        // FTDI expansion port
        public static final int PID_FTDI_EXPANSION_PORT = 0x6010;

        // FTDI GSMR
        public static final int PID_FTDI_GSMR = 0x6015;

        // SMARTCARDS
        public static final int VID_SC_GEMALTO = 0x08E6;
        public static final int PID_SC_GEMALTO_CR20 = 0x3437;
        public static final int PID_SC_GEMALTO_CR30 = 0x3480;
        public static final int PID_SC_GEMPLUS_GEMCORE = 0x3479;

        // FINGERPRINT
        public static final int VID_FP_SUPREMA = 0x16D1; //5841
        /**
         * Each trailing decimal is the same id in base 10, e.g. 0x16D1 is 5841, for comparing with
         * output that prints ids in decimal.
         */
        public static final int PID_FP_SUPREMA_BM_SLIM_3 = 0x0423; //1059
        public static final int PID_FP_SUPREMA_SFU_S21 = 0x0408; //1032
        public static final int PID_FP_SUPREMA_SFU_S21_2 = 0x0403; //1027
        //UPEK
        public static final int VID_FP_UPEK = 0x147E; // 5246
        public static final int PID_FP_UPEK_TCE_TX1 = 0x2016; // 8214
        //FUTRONIC
        public static final int VID_FP_FUTRONIC = 0x1491; //5265
        public static final int PID_FP_FUTRONIC_FS81 = 0x0020; //32
        public static final int PID_FP_FUTRONIC_FS88 = 0x0088; // 136

        //INSIDE BIOMETRICS
        public static final int VID_FP_IB = 0x113f; // 4415
        /**
         * These sensors share VID 0x113F and use PIDs 0x1100, 0x1300 and 0x1500; Danno's 0x1600
         * sits under VID_FP_IB_DANNO, which holds the same 0x113F.
         */
        public static final int PID_FP_IB_COLOMBO = 0x1100; //4352
        public static final int PID_FP_IB_KOJAK = 0x1300; //4864
        public static final int PID_FP_IB_FIVE0 = 0x1500; //5376

        //DANNO
        public static final int VID_FP_IB_DANNO = 0x113F; // 4415
        public static final int PID_FP_IB_DANNO = 0x1600; // 5632

        // OK5127Mini
        public static final int VID_HID_OK5127MINICK_READER = 0x076B;

        //PCSC
        public static final String PCSC_DESCRIPTION_RFID_READER = "";
        public static final String PCSC_DESCRIPTION_SAM_READER = "";
        public static final String PCSC_DESCRIPTION_OK5127CKMINI_READER = "";
        public static final String PCSC_DESCRIPTION_OK5127CKMINI_SAM_READER = "";
        public static final String PCSC_DESCRIPTION_SMARTCARD_READER = "";
        public static final String PCSC_DESCRIPTION_SMARTCARD_READER_INTRABET = "";

        // SCR
        public static final int PID_SCR_MICROCHIP_SEC1210 = 0x1202;
        public static final int VID_SCR_MICROCHIP_SEC1210 = 0x0424;
        /**
         * FT4222H is declared in the SCR group but pairs with VID_FTDI 0x0403.
         */
        public static final int PID_FTDI_FT4222H = 0x601C;

        private UsbDefines () {

        }
    }

    /**
     * Absolute sysfs files under the Linux power_supply class; each holds one text value that the
     * reader must parse. Unlike the other holders, this class declares no constructor, so Java
     * gives it a default public one.
     */
    public static final class BatteryDefines {

        /**
         * In the Linux power_supply class, capacity is a percentage and temp is in tenths of a
         * degree Celsius, so a temp of 254 means 25.4 °C.
         */
        public static final String CAPACITY_PATH = "/sys/class/power_supply/battery/capacity";
        public static final String TEMP_PATH = "/sys/class/power_supply/battery/temp";
        public static final String PRESENT_PATH = "/sys/class/power_supply/battery/present";
        public static final String HEALTH_PATH = "/sys/class/power_supply/battery/health";
        public static final String STATUS_PATH = "/sys/class/power_supply/battery/status";
        /**
         * current_now and voltage_now are in microamps and microvolts, so a voltage_now of 3850000
         * means 3.85 V.
         */
        public static final String CURRENT_NOW_PATH = "/sys/class/power_supply/battery/current_now";
        public static final String VOLTAGE_NOW_PATH = "/sys/class/power_supply/battery/voltage_now";
    }

    public static final class BtDefines {

        public static final String BT_SPP_SERVICE_ID = "";

        private BtDefines () {

        }
    }

    public static final class DataBaseDefines {

        public static final String ID = "";

        private DataBaseDefines () {

        }
    }

    /**
     * Intent action, category, service and class-name strings. All but the ASKEY group begin with
     * the fr.norvodor prefix.
     */
    public static final class IntentDefines {

        // Intent action
        public static final String ACTION_USB_DEVICE_READY = "fr.norvodor.usb.DEVICE_READY";
        public static final String ACTION_USB_PERMISSION = "fr.norvodor.permission.usb";
        /**
         * Android matches intent actions case-sensitively, so "intent.Action.barcode" here and
         * "intent.action" elsewhere are different strings and must be used exactly as declared.
         */
        public static final String ACTION_BARCODE_RESULT = "fr.norvodor.intent.Action.barcode.RESULT";
        public static final String ACTION_BARCODE_ACTIVE = "fr.norvodor.intent.Action.barcode.ACTIVE";
        public static final String ACTION_SCAN_SUCCESS = "fr.norvodor.intent.scansuccess";
        public static final String ACTION_SCAN_ERROR = "fr.norvodor.intent.scanfailed";
        public static final String ACTION_AGRIDENT_SUCCESS = "fr.norvodor.intent.agridentsuccess";
        public static final String ACTION_AGRIDENT_ERROR = "fr.norvodor.intent.agridentfailed";

        /**
         * READ and read.STOP are two distinct actions under the same tools.agrident.wedge prefix.
         */
        public static final String ACTION_AGRIDENT_READ = "fr.norvodor.tools.agrident.wedge.READ";
        public static final String ACTION_AGRIDENT_READ_STOP = "fr.norvodor.tools.agrident.wedge.read.STOP";

        public static final String ACTION_HID_ICLASS_SUCCESS = "fr.norvodor.intent.hid.iclasssuccess";
        public static final String ACTION_HID_ICLASS_ERROR = "fr.norvodor.intent.hid.iclassfailed";

        public static final String ACTION_RESULT = "fr.norvodor.intent.action.RESULT";

        /**
         * Start and stop actions come in pairs for the Agrident, HID iClass and barcode services;
         * each stop string is a separate action, not a flag on the start one.
         */
        public static final String ACTION_AGRIDENT_SERVICE_START = "fr.norvodor.intent.action.start.agrident.service";
        public static final String ACTION_AGRIDENT_SERVICE_STOP = "fr.norvodor.intent.action.stop.agrident.service";

        public static final String ACTION_HID_ICLASS_SCAN = "fr.norvodor.intent.action.hid.iclass.SCAN";
        public static final String ACTION_HID_ICLASS_SCAN_STOP = "fr.norvodor.intent.action.hid.iclass.scan.STOP";
        public static final String ACTION_HID_ICLASS_SERVICE_START = "fr.norvodor.intent.action.start.hid.iclass.service";
        public static final String ACTION_HID_ICLASS_SERVICE_STOP = "fr.norvodor.intent.action.stop.hid.iclass.service";

        public static final String ACTION_GET_FINGER_PRINT = "fr.norvodor.intent.action.GET_FINGER_PRINT";

        public static final String INTENT_ACTION_START_BARCODE_SERVICE = "fr.norvodor.intent.action.start.barcode.service";
        public static final String INTENT_ACTION_STOP_BARCODE_SERVICE = "fr.norvodor.intent.action.stop.barcode.service";
        /**
         * The ASKEY group uses prefixes outside fr.norvodor, two of them under
         * android.intent.action, so their values cannot be derived from this package's naming
         * pattern.
         */
        public static final String INTENT_ACTION_ASKEY_ENABLE_BARCODE_SERVICE = "com.evderel.scanner.enableservice";
        public static final String INTENT_ACTION_ASKEY_DISABLE_BARCODE_SERVICE = "com.evderel.scanner.disableservice";
        public static final String INTENT_ACTION_ASKEY_BARCODE_STOP = "android.intent.action.BARCODE_STOP";
        public static final String INTENT_ACTION_ASKEY_BARCODE_BUTTON = "android.intent.action.BARCODE_BUTTON";
        public static final String INTENT_ACTION_ASKEY_SCAN_BDCST = "com.evderel.scanner.keybroadcast";

        public static final String ACTION_SHUTDOWN = "fr.norvodor.intent.action.SHUTDOWN";

        public static final String ACTION_UNINSTALL = "fr.norvodor.intent.action.UNINSTALL";
        public static final String ACTION_INSTALL = "fr.norvodor.intent.action.INSTALL";
        public static final String ACTION_SET_SETTINGS = "fr.norvodor.intent.action.SET_SETTINGS";

        public static final String INTENT_ACTION_SETTINGS_BIND = "fr.norvodor.service.settings.BIND";
        /**
         * These are fully qualified class names. The barcode and keyboard-wedge ones begin with
         * INTENT_SYSTEM_SERVICE_PACKAGE_BASE, so together with that package string they name a
         * component for an explicit intent; the settings service lives under
         * fr.norvodor.intent.service instead.
         */
        public static final String INTENT_SERVICE_SETTINGS = "fr.norvodor.intent.service.CpcSettingsService";
        public static final String INTENT_SERVICE_BARCODE_CLASS = "fr.norvodor.service.barcode.CpcBarcodeService";
        public static final String INTENT_SYSTEM_SERVICE_PACKAGE_BASE = "fr.norvodor.service";

        public static final String INTENT_KEYBOARD_WEDGE_CLASS = "fr.norvodor.service.keyboardwedge.CpcKeyboardWedgeService";

        public static final String INTENT_ACTION_SYSTEM_INFO_BIND = "fr.norvodor.service.system.info.BIND";

        public static final String INTENT_ACTION_SCAN = "fr.norvodor.intent.action.SCAN";
        public static final String INTENT_ACTION_STOP_SCAN = "fr.norvodor.intent.action.scan.STOP";

        public static final String INTENT_ACTION_ETHERNET_SERVICE = "fr.norvodor.intent.action.ETHERNET_SERVICE";

        public static final String INTENT_POWER_REQUEST = "fr.norvodor.intent.powermanagementrequest";
        /**
         * One power-management class per device family (ID platform, Cone and Access), chosen by
         * the caller to go with INTENT_POWER_REQUEST.
         */
        public static final String INTENT_POWER_REQUEST_CLASS_IDPLATFORM = "fr.norvodor.service.powermgmt.Id2mp";
        public static final String INTENT_POWER_REQUEST_CLASS_CONE = "fr.norvodor.service.powermgmt.Cone";
        public static final String INTENT_POWER_REQUEST_CLASS_ACCESS = "fr.norvodor.service.powermgmt.Access";

        public static final String INTENT_POWER_ID_PLATFORM = "fr.norvodor.service.power.IdPlatform.BIND";

        public static final String BROADCAST_PACKAGE_STATUS = "fr.norvodor.broadcast.package.status";

        public static final String SET_POWER_RESULT = "fr.norvodor.intent.setpowerresult";
        public static final String BROADCAST_INPUT_STATE_CHANGE = "fr.norvodor.broadcast.inputstatechange";

        public static final String ACTION_KEYBOARD_WEDGE = "fr.norvodor.intent.keyboardwedge";

        // Intent category
        public static final String CATEGORY_SETTINGS_SYSTEM = "fr.norvodor.intent.category.settings.SYSTEM";
        /**
         * The system, secure and global categories mirror the "system", "secure" and "global" keys
         * in Keys; CUSTOM and MASTERISATION have no such key.
         */
        public static final String CATEGORY_SETTINGS_SECURE = "fr.norvodor.intent.category.settings.SECURE";
        public static final String CATEGORY_SETTINGS_GLOBAL = "fr.norvodor.intent.category.settings.GLOBAL";
        public static final String CATEGORY_SETTINGS_CUSTOM = "fr.norvodor.intent.category.settings.CUSTOM";
        public static final String CATEGORY_MASTERISATION = "fr.norvodor.intent.category.MASTERISATION";

        public static final String CATEGORY_BARCODE = "fr.norvodor.intent.category.BARCODE";

        /**
         * Private constructor, as in the other holders, so this class is never instantiated.
         */
        private IntentDefines () {

        }

    }
}
