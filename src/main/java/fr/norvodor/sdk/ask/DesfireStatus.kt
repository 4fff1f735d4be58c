/*
 * Models a DESFire operation result as a mutable holder of one Status enum entry, where each entry
 * pairs a numeric code with a readable description. The companion lookups turn a raw int or byte
 * back into an entry. They scan values() in declaration order and return the first entry whose
 * code matches, or null when none does. The codes are distinct, so at most one entry can match.
 */
package fr.norvodor.sdk.ask

/**
 * Desfire status
 */
data class DesfireStatus(var status: Status) {

    /**
     * Codes run from 0x00 to 0xFF, so each one fits in a single byte and the byte lookup below
     * cannot match two entries; the last three entries carry an empty description.
     */
    enum class Status constructor(val value: Int, val description: String) {
        RCSC_DESFIRE_OPERATION_OK(0x00, "Successful operation"),

        RCSC_DESFIRE_NO_CHANGES(0x0C, "No changes done to backup files, CommitTransaction / AbortTransaction not necessary"),
        RCSC_DESFIRE_OUT_OF_EEPROM_ERROR(0x0E, "Insufficient Non Volatile memory to complete command"),
        RCSC_DESFIRE_ILLEGAL_COMMAND_CODE(0x1C, "Command code not supported"),
        RCSC_DESFIRE_INTEGRITY_ERROR(0x1E, "CRC or MAC does not match data"),
        RCSC_DESFIRE_NO_SUCH_KEY(0x40, "Invalid key number specified"),
        RCSC_DESFIRE_LENGTH_ERROR(0x7E, "Length of command string invalid"),
        RCSC_DESFIRE_PERMISSION_DENIED(0x9D, "Current configuration/Status does not allow the requested command"),
        RCSC_DESFIRE_PARAMETER_ERROR(0x9E, "Value of the parameter is invalid"),
        RCSC_DESFIRE_APPLICATION_NOT_FOUND(0xA0, "Request AID not present on PICC"),
        RCSC_DESFIRE_APPLICATION_INTEGRITY_ERROR(0xA1, "Unrecoverable error within application, application will be disabled"),
        RCSC_DESFIRE_AUTHENTICATION_ERROR(0xAE, "Current authentication status does not allow the requested command"),
        RCSC_DESFIRE_ADDITIONAL_FRAME(0xAF, "Additional data frame is expected to be sent"),
        RCSC_DESFIRE_BOUNDARY_ERROR(0xBE, "Attempt to read/write data from/to beyond the file’s/record’s limits."),
        RCSC_DESFIRE_PICC_INTEGRITY_ERROR(0xC1, "Unrecoverable error within PICC, PICC will be disabled"),
        RCSC_DESFIRE_COMMAND_ABORTED(0xCA, "Previous command was not fully completed (not all frame were requested or provided)"),
        RCSC_DESFIRE_PICC_DISABLED_ERROR(0xCD, "Picc was disabled by an unrecoverable error."),
        RCSC_DESFIRE_COUNT_ERROR(0xCE, "Number of applications limited to 28, no additional Create Application possible."),
        RCSC_DESFIRE_DUPLICATE_ERROR(0xDE, "Creation of file/application failed because file/application with same number already\nexists"),
        RCSC_DESFIRE_NO_DESFIRE_SAM(0xEA, "No DesFire Sam is available."),
        RCSC_DESFIRE_EEPROM_ERROR(0xEE, "Could not complete NV write operation due to loss of power, internal backup/rollback mechanism activated"),
        RCSC_DESFIRE_FILE_NOT_FOUND(0xF0, "Specified file number does not exist"),
        RCSC_DESFIRE_FILE_INTEGRITY_ERROR(0xF1, "Unrecoverable error within file, file will be disabled"),

        RCSC_DESFIRE_BAD_LENGTH(0xFC, "Bad SAM response"),
        RCSC_DESFIRE_BAD_PARAMLENGTH(0xFD, ""),
        RCSC_DESFIRE_BAD_LENGTH_PARAMETER(0xFE, ""),
        RCSC_DESFIRE_TIMEOUT(0xFF, "");

        companion object {
            /**
             * Compares against the full int, so a value outside the table such as 0x100, or a
             * sign-extended byte like -1, returns null rather than RCSC_DESFIRE_TIMEOUT.
             */
            @JvmStatic
            fun valueOfInt(value: Int): Status? {
                for (status in values()) {
                    if (status.value == value) {
                        return status
                    }
                }
                return null
            }

            /**
             * Narrows each code to a byte before comparing, so codes above 0x7F match their
             * negative byte form: 0xFF.toByte() is -1, hence passing (-1).toByte() returns
             * RCSC_DESFIRE_TIMEOUT.
             */
            @JvmStatic
            fun valueOfByte(value: Byte): Status? {
                for (status in values()) {
                    if (status.value.toByte() == value) {
                        return status
                    }
                }
                return null
            }
        }
    }

}
