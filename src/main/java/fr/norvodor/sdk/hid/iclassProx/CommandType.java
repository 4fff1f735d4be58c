package fr.norvodor.sdk.hid.iclassProx;

/**
 * Type of a command sent to the iCLASS SE Reader Module
 *
 */
public enum CommandType {
    /**
     * Command for the SAM of the module
     */
    SAM
}
