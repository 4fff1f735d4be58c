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
     * @param vid     USB vendor id of the peripheral involved.
     * @param pid     USB product id of the peripheral involved.
     */
    void onPowerUp(CpcResult.RESULT result, int vid, int pid);

    /**
     * Called when a power down has been done.
     *
     * @param result  Result of PowerDown.
     * @param vid     USB vendor id of the peripheral involved.
     * @param pid     USB product id of the peripheral involved.
     */
    void onPowerDown(CpcResult.RESULT result, int vid, int pid);

}
