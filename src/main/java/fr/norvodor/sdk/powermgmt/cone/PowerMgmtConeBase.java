/*
 * Lazily creates one PowerUtils from the context and notifier present at the first call, and
 * reuses it afterwards.
 */
package fr.norvodor.sdk.powermgmt.cone;

import fr.norvodor.sdk.powermgmt.api.PowerMgmtBase;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;

/**
 * Power management base for Cone.
 */
abstract public class PowerMgmtConeBase extends PowerMgmtBase {

    private PowerUtils powerUtils = null;

    public PowerUtils getPowerUtils() {
        if (powerUtils == null) {
            powerUtils = PowerUtils.create(getContext(), getNotifier());
        }
        return powerUtils;
    }
}
