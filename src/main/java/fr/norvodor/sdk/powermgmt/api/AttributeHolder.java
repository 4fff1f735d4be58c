/*
 * Mutable bag of settings that a factory shares by reference with the power objects it builds.
 * PowerMgmtBase calls checkParams before every power operation, which rejects the call if any of
 * the four identifiers is missing.
 */
package fr.norvodor.sdk.powermgmt.api;

import android.content.Context;
import android.util.Log;

import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.PowerMgmtFactory;
import fr.norvodor.sdk.powermgmt.PowerUtilsNotifier;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Keeps user's settings.
 */

public final class AttributeHolder {

    private static final String TAG = "PowerMgmtAttr";
    public Context context = null;
    public PowerUtilsNotifier notifier = null;
    public PowerMgmt.PeripheralTypes peripheralTypes = null;
    public PowerMgmt.Manufacturers manufacturers = null;
    public PowerMgmt.Models models = null;
    public PowerMgmt.Interfaces interfaces = null;
    /**
     * Milliseconds to block after powerOn or powerOff; zero skips the sleep.
     */
    public long timeToSleepAfterPowerOn = 0;
    public long timeToSleepAfterPowerOff = 0;
    public PowerMgmtFactory.Device type;


    void checkParams() {
        ArrayList<String> notSet = new ArrayList<>();
        if (peripheralTypes == null) {
            notSet.add("Peripheral type");
        }
        if (manufacturers == null) {
            notSet.add("Manufacturers");
        }
        if (models == null) {
            notSet.add("Models");
        }
        if (interfaces == null) {
            notSet.add("Interface");
        }
        if (notSet.size() != 0) {
            StringBuilder msg = new StringBuilder("Not set : ");
            for (String s : notSet) {
                msg.append(s).append(", ");
            }
            // Cuts the trailing separator. For example, with peripheralTypes and models null the
            // message becomes "Not set : Peripheral type, Models". The list is non-empty here, so
            // at least two characters follow.
            msg.replace(msg.length() - 2, msg.length(), "");
            Log.e(TAG, msg.toString());
            throw new InvalidParameterException(msg.toString());
        }
    }
}
