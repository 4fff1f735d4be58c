package fr.norvodor.sdk.powermgmt;

import fr.norvodor.sdk.utils.core.CpcResult;

/**
 * Implement this class to get notifications
 */
public interface PowerUtilsNotifier {

    /**
     * Called when a power up has been done.
     *
     * @param result  Result of PowerUp.
     * @param type    Contains peripheral type involved in {@link CpcResult}.
     * @param itfMask Contains itf mask of peripheral involved in {@link CpcResult}.
     */
    void onPowerUp(CpcResult.RESULT result, int type, int itfMask);

    /**
     * Called when a power down has been done.
     *
     * @param result  Result of PowerDown.
     * @param type    Contains peripheral type involved in {@link CpcResult}.
     * @param itfMask Contains itf mask of peripheral involved in {@link CpcResult}.
     */
    void onPowerDown(CpcResult.RESULT result, int type, int itfMask);

}
