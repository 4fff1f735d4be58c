package fr.norvodor.sdk.hid.iclassProx;

/**
 * This enum is used to define the action to perform on the media if the crypto authentication fails
 *
 */
public enum ActionToPerform {
    /**
     * Action to perform disabled
     */
    ACTION_TO_PERFORM_DISABLED(-1),

    /**
     * None
     */
    NONE(0),

    /**
     * Halt media
     */
    HALT_MEDIA(1),

    /**
     * Turn RF filed off
     */
    TURN_RF_FIELD_OFF(2);

    /**
     * -1 marks the disabled setting; the other values, 0 to 2, are what getValue hands to the
     * command.
     */
    private int value;

    ActionToPerform(int value) {
        this.value = value;
    }

    /**
     * Get action value
     * this value is the used value by the command.
     *
     * @return Action to perform
     */
    public int getValue() {
        return value;
    }
}
