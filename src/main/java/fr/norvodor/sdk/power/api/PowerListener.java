/*
 * Callback pair a caller implements to receive the result of a power-up or power-down request for
 * a peripheral.
 */
package fr.norvodor.sdk.power.api;

import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.utils.core.CpcResult;

public interface PowerListener {
    void onPowerUp(CpcResult.RESULT res, Peripheral peripheral);

    void onPowerDown(CpcResult.RESULT res, Peripheral peripheral);
}
