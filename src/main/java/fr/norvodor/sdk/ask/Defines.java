/*
 * Holds the constants used to talk to the CSC reader engine: return codes, command classes and the
 * command ids within each class, SAM slots and protocols, card types, search masks, EEPROM
 * addresses and status bits. Three enums share the CscParam interface, so a gain, threshold or
 * demodulation setting can be handed over as one raw byte. errorLookUp turns a return code back
 * into the name of its constant for logs. Several constants share their value with another
 * constant, so a value alone cannot always tell which one was meant.
 */
package fr.norvodor.sdk.ask;

public class Defines {
    /**
     * global settings
     */
    public static final boolean DEBUG = true;

    /* Return codes */
    public static final int RCSC_Ok = 0x8001;
    /**
     * Return codes run upward from RCSC_Ok at 0x8001 in steps of one, so every listed code,
     * success included, is nonzero; a caller has to compare against RCSC_Ok rather than test for
     * zero.
     */
    public static final int RCSC_OpenCOMError = 0x8002;     /* !< Cannot open COM driver */
    public static final int RCSC_NoAnswer = 0x8003;    /** *< No answer from CSC engine */
    public static final int RCSC_CheckSum = 0x8004;        /* !< CRC checksum error */
    public static final int RCSC_Fail = 0x8005;            /* !< Error got from CSC engine */
    public static final int RCSC_CardNotFound = 0x8006;       /* !< No card found */
    public static final int RCSC_AntennaFails = 0x8007;
    public static final int RCSC_Timeout = 0x8008;      /** *< Timeout before getting answer from CSC engine */
    public static final int RCSC_DataWrong = 0x8009;        /** *< Data received from CSC engine is not consistent with data sent */
    public static final int RCSC_Overflow = 0x800A;        /** *< Data array to fill with data received from CSC engine is too small  */
    public static final int RCSC_ErrorSAM = 0x800B;        /** *< SAM error     */
    public static final int RCSC_CSCNotFound = 0x800C;        /** *< Try connect other CSC engine     */
    public static final int RCSC_BadATR = 0x800D;        /** *< Bad ATR     */
    public static final int RCSC_TXError = 0x800E;        /** *< Transmission error     */
    public static final int RCSC_WarningVersion = 0x800F;        /** *< Warning Version     */
    public static final int RCSC_SelectSAMError = 0x8010;        /** *< Select SAM Error     */
    public static final int RCSC_UnknownClassCommand = 0x8011;        /** *< Unknown command class    */
    public static final int RCSC_InputDataWrong = 0x8012;        /** *< Wrong input data    */
    public static final int RCSC_DeviceAccessNotAuthorized = 0x8013;        /** *< Device access not authorized     */
    public static final int RCSC_NoByteRead = 0x8014;        /** *< Number of bytes read is null     */
    public static final int RCSC_ToMuchBytesRead = 0x8015;        /** *< Number of bytes read is too high     */
    /**
     * Holds 0x8015, the same value as RCSC_ToMuchBytesRead, so a status equal to one equals the
     * other: errorLookUp reports it as RCSC_ToMuchBytesRead, and the RCSC_ResetByteRead branch in
     * DiscoverTagAsyncTask also runs for a too-many-bytes status.
     */
    public static final int RCSC_ResetByteRead = 0x8015;        /** *< Error parsing bytes read     */

    /* Protocols */
    public static final byte SAM_PROT_HSP_INNOVATRON = 0x00;
    public static final byte SAM_PROT_ISO_7816_T0 = 0x01;
    public static final byte SAM_PROT_ISO_7816_T1 = 0x02;

    /* Search card defines */
    public static final byte ISO14443A_TYPE = 0x25;
    /**
     * The Ultralight type codes take 0x20 to 0x24 and sit just below ISO14443A_TYPE at 0x25;
     * DiscoverTagAsyncTask gets one such type byte per search and treats 0x6F as no card.
     */
    public static final byte MIFARE_UL_UKNOWN_TYPE = 0x24;
    public static final byte MIFARE_UL_TYPE_MF0ICU1 = 0x20;
    public static final byte MIFARE_UL_TYPE_C_MF0ICU2 = 0x21;
    public static final byte MIFARE_UL_TYPE_EV1_MF0UL11 = 0x22;
    public static final byte MIFARE_UL_TYPE_EV1_MF0UL21 = 0x23;



    /**
     * Commands
     */
    /* User application protocol : Commands */
    public static final byte CSC_INS_RC500 = 0x01;

    /*****************************************************************************
     * User application protocol : IDs
     ****************************************************************************/
    public static final byte CSC_TRANSP_COMMAND_CONFIG = 0x20;
    public static final byte CSC_TRANSP_COMMAND_SEND = 0x21;
    /* Classes */
    public static final byte CSC_CLA_DOWNLOAD = 0x00;
    /**
     * Class bytes 0x00 to 0x07 are consecutive, but the MIFARE classes sit apart at 0x10, 0x11,
     * 0x14 and 0x16 and are declared out of numeric order, so a new class value has to be checked
     * against the whole list, not just the last line.
     */
    public static final byte CSC_CLA_SYSTEM = 0x01;
    public static final byte CSC_CLA_GTML = 0x02;
    public static final byte CSC_CLA_CD97 = 0x03;
    public static final byte CSC_CLA_CERTIF = 0x04;
    public static final byte CSC_CLA_GEN = 0x05;
    public static final byte CSC_CLA_CTX = 0x06;
    public static final byte CSC_RATP = 0x07;
    public static final byte CSC_CLA_MIFARE_UL = 0x16;
    public static final byte CSC_CLA_MIFARE = 0x10;
    public static final byte CSC_CLA_MIFARE_DESFIRE = 0x11;
    public static final byte CSC_CLA_MIFARE_SAMNXP = 0x14;
    /*****************************************************************************
     * Available  ID's of each class commands
     ****************************************************************************/
    /* Class Download : ID's */
    public static final byte CSC_DOW_START_DOWNLOAD = 0x01;
    public static final byte CSC_DOW_STOP_DOWNLOAD = 0x02;
    public static final byte CSC_DOW_WRITE_FLASH = 0x03;
    public static final byte CSC_DOW_CHANGE = 0x04;
    /* Class System : ID's */
    public static final byte CSC_SYS_RESET = 0x00;
    /**
     * System ids are not declared in numeric order (SEND_TO_SAM 0x14 comes before RESET_SAM 0x13,
     * and SWITCH_SIGNALS 0x18 and EHP_PARAMS 0x17 come late), and CSC_SYS_SEND_TO_SAM_EXT at 0x34
     * is declared far below, so check all of them before reusing a value.
     */
    public static final byte CSC_SYS_SOFTWARE_VERSION = 0x01;
    public static final byte CSC_SYS_SEARCH_STOP = 0x02;
    public static final byte CSC_SYS_ENTER_HUNT_PHASE = 0x03;
    public static final byte CSC_SYS_END_TAG_COMMUNICATION = 0x04;
    public static final byte CSC_SYS_GET_COMMUNICATION_STATUS = 0x05;
    public static final byte CSC_SYS_SET_APGEN_EXTENSION = 0x06;
    public static final byte CSC_SYS_SET_TAG_COMMUNICATION_PARAMETERS = 0x07;
    public static final byte CSC_SYS_SWITCH_OFF_ANTENNA = 0x0E;
    public static final byte CSC_SYS_SET_ANTENNA_TRANSPARENT_MODE = 0x11;
    public static final byte CSC_SYS_SEND_TO_ANTENNA = 0x12;
    public static final byte CSC_SYS_SEND_TO_SAM = 0x14;
    public static final byte CSC_SYS_RESET_SAM = 0x13;
    public static final byte CSC_SYS_SELECT_CID = 0x15;
    public static final byte CSC_SYS_SELECT_DIV = 0x16;
    public static final byte CSC_SYS_SELECT_SAM = 0x19;
    public static final byte CSC_SYS_SEND_TO_ANTENNA_EXT = 0x22;
    public static final byte CSC_SYS_CONFIG_IO_EXT = 0x24;
    public static final byte CSC_SYS_READ_IO_EXT = 0x25;
    public static final byte CSC_SYS_WRITE_IO_EXT = 0x26;
    public static final byte CSC_SYS_SAM_PPS = 0x27;
    public static final byte CSC_SYS_SWITCH_SIGNALS = 0x18;
    public static final byte CSC_SYS_EMV_CONTACTLESS = 0x41;
    public static final byte CSC_SYS_EHP_PARAMS = 0x17;

    /* Class CD97 : ID's */
    public final static int CSC_CD97_APPEND_RECORD = 0x01;
    public final static int CSC_CD97_CHANGE_KEY = 0x02;
    public final static int CSC_CD97_DECREASE = 0x03;
    public final static int CSC_CD97_INCREASE = 0x04;
    public final static int CSC_CD97_INVALIDATE = 0x05;
    public final static int CSC_CD97_READ_RECORD = 0x06;
    public final static int CSC_CD97_REHABILITATE = 0x07;
    public final static int CSC_CD97_SELECT_FILE = 0x08;
    public final static int CSC_CD97_STATUS = 0x09;
    public final static int CSC_CD97_UPDATE_RECORD = 0x0A;
    public final static int CSC_CD97_VERIFY_PIN = 0x0B;
    public final static int CSC_CD97_WRITE_RECORD = 0x0C;
    public final static int CSC_CD97_PURCHASE = 0x0D;
    public final static int CSC_CD97_GET_EP_STATUS = 0x0E;
    public final static int CSC_CD97_RELOAD_EP = 0x0F;
    public final static int CSC_CD97_OPEN_SECURED_SESSION = 0x10;
    public final static int CSC_CD97_CLOSE_SECURED_SESSION = 0x11;
    public final static int CSC_CD97_ABORT_SECURED_SESSION = 0x12;
    public final static int CSC_CD97_CANCEL_PURCHASE = 0x13;
    /* Class CERTIF : ID's */
    public static final byte CSC_CheckCertificat = 0x04;
    public static final byte CSC_GiveCertificat = 0x05;

    /* LEDs */
    public static final byte CSC_LED_1 = 0x01;
    /**
     * LED values are distinct single bits, so several can be combined with OR and each tested
     * again with AND, e.g. CSC_LED_1 | CSC_LED_3 = 0x05.
     */
    public static final byte CSC_LED_2 = 0x02;
    public static final byte CSC_LED_3 = 0x04;
    public static final byte CSC_LED_4 = 0x08;
    /**
     * These ids are plain sequential values from 0x06 to 0x08, not bits; 0x07 has the same bits as
     * CSC_LED_1 | CSC_LED_2 | CSC_LED_3, so the two groups cannot be told apart by value.
     */
    public static final byte CSC_WRITE_EEPROM = 0x07;
    public static final byte CSC_WRITE_SAM_NUMBER = 0x6;
    public static final byte CSC_READ_EEPROM = 0x8;
    public final static byte CSC_MIFARE_DESFIRE_PREPARE_AUTH = 0x00;
    public final static byte CSC_MIFARE_DESFIRE_SELECT_APPLICATION = 0x03;
    public final static byte CSC_MIFARE_DESFIRE_GET_APPLICATION_ID = 0x05;
    public final static byte CSC_MIFARE_DESFIRE_GET_VERSION = 0x06;
    public final static byte CSC_MIFARE_DESFIRE_AUTHENTICATE = 0x08;
    public final static byte CSC_MIFARE_DESFIRE_KEY_SETTINGS = 0x0D;
    public final static byte CSC_MIFARE_DESFIRE_KEY_VERSION = 0x0E;
    public final static byte CSC_MIFARE_DESFIRE_READ_DATA = 0x1E;
    public final static byte CSC_MIFARE_DESFIRE_READ_RECORD = 0x1F;
    public final static byte CSC_MIFARE_DESFIRE_AUTHENTIVATE_EV1 = 0x30;
    public final static byte CSC_MIFARE_DESFIRE_SAM_GET_VERSION = 0x22;
    public final static byte CSC_MIFARE_DESFIRE_SAM_LOAD_INIT_VECTOR = 0x24;
    public final static byte CSC_MIFARE_DESFIRE_SAM_SELECT_APPLICATION = 0x23;
    public final static byte CSC_MIFARE_DESFIRE_SAM_KEY_ENTRY = 0x25;
    /**
     * The DESFIRE select-SAM, SAM-reset and select-CID ids reuse the system values
     * CSC_SYS_SELECT_SAM (0x19), CSC_SYS_RESET_SAM (0x13) and CSC_SYS_SELECT_CID (0x15).
     */
    public final static byte CSC_MIFARE_DESFIRE_SELECT_SAM = 0x19;

    /**
     * Holds 0x22, the same value as CSC_MIFARE_DESFIRE_SAM_GET_VERSION above.
     */
    public final static byte CSC_MIFARE_DESFIRE_SAM_VERSION = 0x22;
    public final static byte CSC_MIFARE_DESFIRE_SAM_RESET = 0x13;
    public final static byte CSC_MIFARE_DESFIRE_SELECT_CID = 0x15;



    /* Class SAM NXP ID's */
    public static final byte CSC_MIFARE_SAMNXP_AUTHENTICATE = 0x01;
    public static final byte CSC_MIFARE_SAMNXP_REAUTHENTICATE = 0x02;
    public static final byte CSC_MIFARE_SAMNXP_READBLOCK = 0x03;
    public static final byte CSC_MIFARE_SAMNXP_WRITEBLOCK = 0x04;
    public static final byte CSC_MIFARE_SAMNXP_CHANGEKEY = 0x05;
    public static final byte CSC_MIFARE_SAMNXP_INCREMENT = 0x06;
    public static final byte CSC_MIFARE_SAMNXP_DECREMENT = 0x07;
    public static final byte CSC_MIFARE_SAMNXP_BACKUP = 0x08;
    public static final byte CSC_MIFARE_SAMNXP_KILLAUTHENT = 0x09;

    /* Class MIFARE ID's */
    public static final byte CSC_MIFARE_SELECT = 0x02;
    public static final byte CSC_MIFARE_CHANGEKEY = 0x03;
    public static final byte CSC_MIFARE_DETECT = 0x04;
    public static final byte CSC_MIFARE_AUTHENTICATE = 0x05;
    public static final byte CSC_MIFARE_LOADKEY = 0x06;
    /**
     * Holds 0x06, the same value as CSC_MIFARE_LOADKEY, so the two cannot be distinguished by
     * value, for instance as separate case labels in one switch.
     */
    public static final byte CSC_MIFARE_READBLOCK = 0x06;
    public static final byte CSC_MIFARE_READSECTOR = 0x07;
    public static final byte CSC_MIFARE_WRITEBLOCK = 0x08;
    public static final byte CSC_MIFARE_HALT = 0x09;
    public static final byte CSC_MIFARE_INCREMENT = 0x0A;
    public static final byte CSC_MIFARE_DECREMENT = 0x0B;
    public static final byte CSC_MIFARE_BACKUPRESTORE = 0x0C;




    /**
     * Ultralight ids begin with IDENTIFY at 0x00 and then continue one by one from 0x22 to 0x2B.
     */
    public static final byte CSC_MIFARE_UL_IDENTIFY = 0x00;
    public static final byte CSC_MIFARE_UL_READ = 0x22;
    public static final byte CSC_MIFARE_UL_WRITE = 0x23;
    public static final byte CSC_MIFARE_UL_AUTHENTICATE = 0x24;
    public static final byte CSC_MIFARE_UL_WRITE_KEY_FROM_SAM = 0x25;
    public static final byte CSC_MIFARE_UL_PASS_AUTHENTICATE = 0x26;
    public static final byte CSC_MIFARE_UL_READ_COUNTER = 0x27;
    public static final byte CSC_MIFARE_UL_INCREMENT_COUNTER = 0x28;
    public static final byte CSC_MIFARE_UL_GET_VERSION = 0x29;
    public static final byte CSC_MIFARE_UL_CHECK_TEARING_EVENT = 0x2A;
    public static final byte CSC_MIFARE_UL_CREATE_DIVERS_PASS = 0x2B;

    /**
     * Each A address is its B address plus 0x20: gain 0x26 + 0x20 = 0x46, threshold 0x18 + 0x20 =
     * 0x38, demod 0x19 + 0x20 = 0x39.
     */
    public static final byte MIFARE_EEPROM_ADDR_GAIN_A = 0x46;
    public static final byte MIFARE_EEPROM_ADDR_GAIN_B = 0x26;
    public static final byte MIFARE_EEPROM_ADDR_THRESHOLD_A = 0x38;
    public static final byte MIFARE_EEPROM_ADDR_THRESHOLD_B = 0x18;
    public static final byte MIFARE_EEPROM_ADDR_DEMOD_A = 0x39;
    public static final byte MIFARE_EEPROM_ADDR_DEMOD_B = 0x19;
    /**
     * Deprecated aliases with the same values as MIFARE_EEPROM_ADDR_GAIN_A and
     * MIFARE_EEPROM_ADDR_GAIN_B, so code using either spelling reaches the same address.
     */
    @Deprecated
    public static final byte MIFARE_EEPROM_ADDR_GAINA = 0x46;
    @Deprecated
    public static final byte MIFARE_EEPROM_ADDR_GAINB = 0x26;


    /* Antennas */
    public static final byte CSC_SYS_ANTENNA_1 = 0x00;

    /* SAM slots */
    public final static byte SAM_CURRENT = 0x00;
    /**
     * SAM_CURRENT and SAM_SLOT_0 share 0x00, so slot zero cannot be told apart from the
     * current-SAM selector; slots 0 to 4 otherwise map directly to 0x00 to 0x04.
     */
    public final static byte SAM_SLOT_0 = 0x00;
    public final static byte SAM_SLOT_1 = 0x01;
    public final static byte SAM_SLOT_2 = 0x02;
    public final static byte SAM_SLOT_3 = 0x03;
    public final static byte SAM_SLOT_4 = 0x04;

    /**
     * Same value as SAM_SLOT_4.
     */
    public static final byte CONTACT_SLOT = 0x04;
    /* Status constants */
    public static final byte CSC_STA_ANS = 0x01;
    /**
     * Status values are single bits (0x01, 0x04, 0x10, 0x80), so one status byte can carry several
     * of them and each is tested with AND.
     */
    public static final byte CSC_STA_STOP = 0x04;
    public static final byte CSC_STA_RES = 0x10;
    /**
     * 0x80 lies outside the byte range of -128 to 127, so the cast stores -128; comparing it with
     * the int 0x80 would fail, so compare byte with byte or mask the status with 0xFF first.
     */
    public static final byte CSC_STA_ERROR = (byte) 0x80;

    public static final int MAX_BAUDRATE = 691200;


    /**
     * Search masks are single bits from 0x0001 to 0x0200 and can be ORed to look for several card
     * families in one search, e.g. SEARCH_MASK_ISOA | SEARCH_MASK_ISOB = 0x0006;
     * DiscoverTagAsyncTask passes the mask from SearchParameters.getSearchMask().
     */
    public static final int SEARCH_MASK_CONT = 0x0001;
    public static final int SEARCH_MASK_ISOB = 0x0002;
    public static final int SEARCH_MASK_ISOA = 0x0004;
    public static final int SEARCH_MASK_TICK = 0x0008;

    public static final int SEARCH_MASK_INNO = 0x0010;
    public static final int SEARCH_MASK_MIFARE = 0x0020;

    public static final int SEARCH_MASK_MV4K = 0x0040;
    public static final int SEARCH_MASK_MV5K = 0x0080;
    public static final int SEARCH_MASK_MONO = 0x0100;

    public static final int SEARCH_MASK_OTH = 0x0200;


    /**
     * The 512B and 512X sets give the same operations the same values 0x20 to 0x24; 512X adds
     * WRITE, AUTHENTICATE and WRITEKEY at 0x26 to 0x28, and 0x25 is used by neither.
     */
    public final static byte CSC_CTX_512B_LIST = 0x20;
    public final static byte CSC_CTX_512B_SELECT = 0x21;
    public final static byte CSC_CTX_512B_READ = 0x22;
    public final static byte CSC_CTX_512B_UPDATE = 0x23;
    public final static byte CSC_CTX_512B_HALT = 0x24;

    public final static byte CSC_CTX_512X_READ = 0x22;
    public final static byte CSC_CTX_512X_SELECT = 0x21;
    public final static byte CSC_CTX_512X_LIST = 0x20;
    public final static byte CSC_CTX_512X_UPDATE = 0x23;
    public final static byte CSC_CTX_512X_HALT = 0x24;
    public final static byte CSC_CTX_512X_WRITE = 0x26;
    public final static byte CSC_CTX_512X_AUTHENTICATE = 0x27;
    public final static byte CSC_CTX_512X_WRITEKEY = 0x28;


    public final static byte CSC_CTX_ACTIVE = 0x01;
    public final static byte CSC_CTX_READ = 0x02;
    public final static byte CSC_CTX_UPDATE = 0x03;
    public final static byte CSC_CTX_RELEASE = 0x04;

    /**
     * The SR ids run from 0x31 to 0x36, clear of the 512B/512X ids (0x20 to 0x28) and of
     * CSC_CTX_ACTIVE to CSC_CTX_RELEASE (0x01 to 0x04).
     */
    public final static byte CSC_CTX_SR_ACTIVE = 0x31;
    public final static byte CSC_CTX_SR_READBLOCKS = 0x32;
    public final static byte CSC_CTX_SR_WRITEBLOCKS = 0x33;
    public final static byte CSC_CTX_SR_RELEASE = 0x34;
    public final static byte CSC_CTX_SR_READ = 0x35;
    public final static byte CSC_CTX_SR_WRITE = 0x36;


    public final static byte CSC_GEN_APPEND_RECORD = 0x01;
    public final static byte CSC_GEN_CHANGE_PIN = 0x02;
    public final static byte CSC_GEN_DECREASE = 0x03;
    public final static byte CSC_GEN_INCREASE = 0x04;
    public final static byte CSC_GEN_INVALIDATE = 0x05;
    public final static byte CSC_GEN_READ_RECORD = 0x06;
    public final static byte CSC_GEN_REHABILITATE = 0x07;
    public final static byte CSC_GEN_SELECT_FILE = 0x08;
    public final static byte CSC_GEN_STATUS = 0x09;
    public final static byte CSC_GEN_UPDATE_RECORD = 0x0A;
    public final static byte CSC_GEN_VERIFY_PIN = 0x0B;
    public final static byte CSC_GEN_WRITE_RECORD = 0x0C;
    public final static byte CSC_GEN_PURCHASE = 0x0D;
    public final static byte CSC_GEN_GET_EP_STATUS = 0x0E;
    public final static byte CSC_GEN_RELOAD_EP = 0x0F;
    public final static byte CSC_GEN_OPEN_SECURED_SESSION = 0x10;
    public final static byte CSC_GEN_CLOSE_SECURED_SESSION = 0x11;
    public final static byte CSC_GEN_ABORT_SECURED_SESSION = 0x12;
    public final static byte CSC_GEN_CANCEL_PURCHASE = 0x13;
    /**
     * DECREASE_MULTIPLE, INCREASE_MULTIPLE and LOCK_UNLOCK at 0x14 to 0x16 have no CD97
     * counterpart.
     */
    public final static byte CSC_GEN_DECREASE_MULTIPLE = 0x14;
    public final static byte CSC_GEN_INCREASE_MULTIPLE = 0x15;
    public final static byte CSC_GEN_LOCK_UNLOCK = 0x16;
    /* Apdu Command and Status */
    public static final byte CSC_CMD_RES = 0x01;
    public static final byte CSC_CMD_STOP = 0x02;
    /**
     * 0x80 and 0xC0 exceed the signed byte range, so EXEC is stored as -128 and EXEC_EXT as -64,
     * as is CSC_CLA_MIFARE_DESFIRE_EV1 (0x90) as -112.
     */
    public static final byte CSC_CMD_EXEC = (byte) 0x80;
    public static final byte CSC_CMD_EXEC_EXT = (byte) 0xC0;
    public static final byte CSC_CLA_MIFARE_DESFIRE_EV1 = (byte) 0x90;

    public static final byte CSC_SYS_SEND_TO_SAM_EXT = 0x34;

    /**
     * NXP type ids run from 0x00 to 0x16, with no entry at 0x07, 0x08, 0x0A or 0x11.
     */
    public static final byte CSC_MIFARE_NXP_TYPE_INIT_CHIP = 0x00;
    public static final byte CSC_MIFARE_NXP_TYPE_DISABLE_CHIP = 0x01;
    public static final byte CSC_MIFARE_NXP_TYPE_LOAD_DEFAULT_CONFIG = 0x02;
    public static final byte CSC_MIFARE_NXP_TYPE_RESET_CHIP = 0x03;
    public static final byte CSC_MIFARE_NXP_TYPE_GET_KEY = 0x04;
    public static final byte CSC_MIFARE_NXP_TYPE_DUMP_CURRENT_CONFIG = 0x05;
    public static final byte CSC_MIFARE_NXP_TYPE_LOAD_INTERNAL_KEY_SET = 0x06;
    public static final byte CSC_MIFARE_NXP_TYPE_GET_FAKE_SN = 0x09;
    public static final byte CSC_MIFARE_NXP_TYPE_LOAD_KEY_IN_BUF = 0x0B;
    public static final byte CSC_MIFARE_NXP_TYPE_SET_CHIP_PROPER_CONFIG = 0x0C;
    public static final byte CSC_MIFARE_NXP_TYPE_GET_CHIP_ID = 0x0D;
    public static final byte CSC_MIFARE_NXP_TYPE_WRITE_INT_REG = 0x0E;
    public static final byte CSC_MIFARE_NXP_TYPE_READ_INT_REG = 0x0F;
    public static final byte CSC_MIFARE_NXP_TYPE_LOAD_SPEED_RF_LIMIT = 0x10;
    public static final byte CSC_MIFARE_NXP_TYPE_WRITE_RF_CHIP_REG_EEPROM = 0x12;
    public static final byte CSC_MIFARE_NXP_TYPE_GET_STATUS = 0x13;
    public static final byte CSC_MIFARE_NXP_TYPE_SET_CUSTOM_FRAME_WAITING_TIME = 0x14;
    public static final byte CSC_MIFARE_NXP_TYPE_GET_CURRENT_RF_SPEED = 0x15;
    public static final byte CSC_MIFARE_NXP_TYPE_GET_CURRENT_FRAME_WAITING_TIME = 0x16;


    /**
     * Parameter carrying a byte value for the reader
     */
    public interface CscParam {
        /**
         * Returns the raw byte to send; each implementing enum fixes it in its constructor, so a
         * given constant always yields the same byte.
         */
        byte getValue();
    }

    /**
     * Each step adds 5 dB and 0x10 to the byte, from 0x08 at 13 dB to 0x78 at 48 dB; the second
     * constructor argument is the dB figure that fromInt matches.
     */
    public static enum CscMifareNxpGain implements CscParam {
        DB_13(0x08, 13),
        DB_18(0x18, 18),
        DB_23(0x28, 23),
        DB_28(0x38, 28),
        DB_33(0x48, 33),
        DB_38(0x58, 38),
        DB_43(0x68, 43),
        DB_48(0x78, 48);

        private final byte value;
        /**
         * The dB figure; in this enum it is read only by fromInt, and getValue never returns it.
         */
        private final int dec;

        private CscMifareNxpGain(int value, int dec) {
            this.value = (byte) value;
            this.dec = dec;
        }

        @Override
        public byte getValue() {
            return value;
        }

        /**
         * Linear search over values() comparing dec, so fromInt(23) returns DB_23 (byte 0x28),
         * while any value outside 13, 18, ... 48, such as 20, returns null and has to be checked
         * before calling getValue().
         */
        static public CscMifareNxpGain fromInt(int value) {
            for (CscMifareNxpGain gain : values()) {
                if (gain.dec == value) {
                    return gain;
                }
            }
            return null;
        }
    }

    public static enum CscMifareNxpThreshold implements CscParam {
        /**
         * The negative literals are byte bit patterns: -27 is 0xE5 and -123 is 0x85 when read as
         * unsigned, and getValue() returns them unchanged.
         */
        THRESHOLD_E((byte) -27),
        THRESHOLD_8((byte) -123);

        private final byte value;

        private CscMifareNxpThreshold(byte value) {
            this.value = value;
        }

        @Override
        public byte getValue() {
            return value;
        }
    }

    /**
     * Unlike CscMifareNxpGain, this enum and CscMifareNxpThreshold have no lookup from an int, so
     * callers pick a constant directly; both values here fit in the positive byte range.
     */
    public static enum CscMifareNxpDemod implements CscParam {
        DEMOD_Q((byte) 0x61),
        DEMOD_STRONGER_AND_FREEZE((byte) 0x41);

        private final byte value;

        private CscMifareNxpDemod(byte value) {
            this.value = value;
        }

        @Override
        public byte getValue() {
            return value;
        }
    }

    /**
     * Maps a return code to the name of its constant; any code not listed, such as 0 or 0x8016,
     * yields "Unknown".
     */
    public static String errorLookUp(int err) {
        String error;

        // Case labels must be distinct compile-time constants, so RCSC_ResetByteRead cannot get a
        // case of its own while it equals RCSC_ToMuchBytesRead.
        switch (err) {
            case RCSC_Ok:
                error = "RCSC_Ok";
                break;

            case RCSC_OpenCOMError:
                error = "RCSC_OpenCOMError";
                break;

            case RCSC_NoAnswer:
                error = "RCSC_NoAnswer";
                break;

            case RCSC_CheckSum:
                error = "RCSC_CheckSum";
                break;

            case RCSC_Fail:
                error = "RCSC_Fail";
                break;

            case RCSC_CardNotFound:
                error = "RCSC_CardNotFound";
                break;

            case RCSC_AntennaFails:
                error = "RCSC_AntennaFails";
                break;

            case RCSC_Timeout:
                error = "RCSC_Timeout";
                break;

            case RCSC_DataWrong:
                error = "RCSC_DataWrong";
                break;

            case RCSC_Overflow:
                error = "RCSC_Overflow";
                break;

            case RCSC_ErrorSAM:
                error = "RCSC_ErrorSAM";
                break;

            case RCSC_CSCNotFound:
                error = "RCSC_CSCNotFound";
                break;

            case RCSC_BadATR:
                error = "RCSC_BadATR";
                break;

            case RCSC_TXError:
                error = "RCSC_TXError";
                break;

            case RCSC_WarningVersion:
                error = "RCSC_WarningVersion";
                break;

            case RCSC_SelectSAMError:
                error = "RCSC_SelectSAMError";
                break;

            case RCSC_UnknownClassCommand:
                error = "RCSC_UnknownClassCommand";
                break;

            case RCSC_InputDataWrong:
                error = "RCSC_InputDataWrong";
                break;

            case RCSC_DeviceAccessNotAuthorized:
                error = "RCSC_DeviceAccessNotAuthorized";
                break;

            case RCSC_NoByteRead:
                error = "RCSC_NoByteRead";
                break;

            case RCSC_ToMuchBytesRead:
                error = "RCSC_ToMuchBytesRead";
                break;
            // Every value outside 0x8001 to 0x8015 ends here, so the method never returns null.
            default:
                error = "Unknown";
        }

        return error;
    }
}
