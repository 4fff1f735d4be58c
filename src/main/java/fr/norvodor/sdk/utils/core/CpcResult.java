package fr.norvodor.sdk.utils.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of an operation, able to travel through a binder (IGpio) as a {@link RESULT} constant.
 */
public class CpcResult implements Parcelable {

    /**
     * Every result code of the SDK. A constant may carry the cause or message of its last use.
     */
    public enum RESULT {
        OK,
        ERROR,
        IGNORE,
        TIMEOUT,
        BUSY,
        CANCELLED,
        IO,
        INVALID_PARAM,
        INVALID_COMMAND,
        INVALID_LENGTH,
        INVALID_CONTEXT,
        INVALID_PROCEDURE,
        PARSE_ERROR,
        NOT_FOUND,
        FILE_NOT_FOUND,
        NOT_INITIALIZED,
        NOT_CONNECTED,
        NOT_CONNECTED_TO_A_CARD,
        NOT_AUTHORIZED,
        FORBIDDEN,
        SECURITY_ERROR,
        CONNECTION_ERROR,
        SERVICE_NOT_FOUND,
        OPEN_FAIL,
        ALREADY_SET,
        ALREADY_OPENED,
        BYTES_AVAILABLE,
        NO_CARD,
        NO_READER_AVAILABLE,
        NO_READER_FOUND,
        READER_ABORTED,
        READER_NOT_ABORTED,
        READER_ABORT_FAIL,
        USB_NOT_AUTHENTICATED,
        USB_FAIL_TO_SET_ENDPOINTS,
        CCID_INVALID_ANSWER,
        CCID_DESYNCHRONYZED,
        CCID_COMMAND_STATUS_FAILED,
        CCID_COMMAND_ABORTED,
        CCID_COMMAND_NOT_SUPPORTED,
        CCID_CMD_SLOT_BUSY,
        CCID_BUSY_WITH_AUTO_SEQUENCE,
        CCID_BAD_ATR_TS,
        CCID_BAD_ATR_TCK,
        CCID_HW_ERROR,
        CCID_ICC_MUTE,
        CCID_ICC_CLASS_NOT_SUPPORTED,
        CCID_ICC_PROTOCOL_NOT_SUPPORTED,
        CCID_DEACTIVATED_PROTOCOL,
        CCID_PIN_TIMEOUT,
        CCID_PIN_CANCELLED,
        CCID_PROCEDURE_BYTE_CONFLICT,
        CCID_XFR_OVERRUN,
        CCID_XFR_PARITY_ERROR;

        private Throwable cause;
        private String message;

        /**
         * Attaches a cause to this constant and returns it, so it can be returned in one line.
         */
        public RESULT setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public Throwable getCause() {
            return cause;
        }

        /**
         * Attaches a message to this constant and returns it.
         */
        public RESULT setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The message given, else the cause's message, else the constant's name.
         */
        public String getMessage() {
            if (message != null) {
                return message;
            }
            if (cause != null && cause.getMessage() != null) {
                return cause.getMessage();
            }
            return name();
        }
    }

    /**
     * Checked exception carrying a {@link RESULT}.
     */
    public static class ResultException extends Exception {
        private final RESULT result;

        public ResultException(RESULT result) {
            super(result.getMessage());
            this.result = result;
        }

        public ResultException(String message, RESULT result) {
            super(message);
            this.result = result;
        }

        public ResultException(Throwable cause, RESULT result) {
            super(cause);
            this.result = result;
        }

        public RESULT getResult() {
            return result;
        }
    }

    public static final Creator<CpcResult> CREATOR = new Creator<CpcResult>() {
        @Override
        public CpcResult createFromParcel(Parcel in) {
            return new CpcResult(RESULT.valueOf(in.readString()));
        }

        @Override
        public CpcResult[] newArray(int size) {
            return new CpcResult[size];
        }
    };

    private final RESULT result;

    public CpcResult(RESULT result) {
        this.result = result;
    }

    public RESULT getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result.name());
    }
}
