/*
 * Implements power on, power off and state queries over the identifiers kept in an
 * AttributeHolder, and leaves the device-specific setPower and getPower to subclasses. Each public
 * operation first validates the holder, then delegates, and may sleep afterwards. When a subclass
 * finds the parameters invalid, it calls invalidParams or getWithInvalidParams. These rebuild one
 * replacement object through PowerMgmtFactory from the same holder and retry once, then log and
 * optionally throw. The setters write straight into the holder, which may be shared with the
 * factory that built this object.
 */
package fr.norvodor.sdk.powermgmt.api;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.PowerMgmtFactory;
import fr.norvodor.sdk.powermgmt.PowerUtilsNotifier;
import fr.norvodor.sdk.utils.util.Preconditions;

import java.security.InvalidParameterException;

/**
 * Power management base.
 */
public abstract class PowerMgmtBase implements PowerMgmt {

    private static final String TAG = "powerMgmt";
    /**
     * Caps retries. A fresh object starts at nbTry 0 and may rebuild once; the rebuilt copy gets
     * nbTry 1, so it goes straight to the reporting path.
     */
    private static final int MAX_TRIES = 1;

    // Attributes
    protected AttributeHolder holder = new AttributeHolder();
    /**
     * Only the reporting overload of invalidParams reads this. When false, invalid parameters are
     * logged and ignored.
     */
    private boolean doThrowExceptionIfInvalidParameters = true;
    private int nbTry = 0;

    @Override
    public void powerOff() {
        // Throws InvalidParameterException before setPower is reached if any of the four
        // identifiers is null.
        holder.checkParams();
        setPower(holder.peripheralTypes, holder.manufacturers, holder.models, holder.interfaces, false);
        // Blocks the calling thread after switching off. The sleep is skipped when the delay is
        // zero and is not reached if setPower throws.
        if (holder.timeToSleepAfterPowerOff != 0) {
            SystemClock.sleep(holder.timeToSleepAfterPowerOff);
        }
    }

    @Override
    public void powerOn() {
        holder.checkParams();
        setPower(holder.peripheralTypes, holder.manufacturers, holder.models, holder.interfaces, true);
        if (holder.timeToSleepAfterPowerOn != 0) {
            SystemClock.sleep(holder.timeToSleepAfterPowerOn);
        }
    }

    @Override
    public boolean get() {
        holder.checkParams();
        return getPower(holder.peripheralTypes, holder.manufacturers, holder.models, holder.interfaces);
    }

    protected void invalidParams(PeripheralTypes peripheralTypes, Manufacturers manufacturers,
                                 Models models, Interfaces interfaces, boolean on) {
        // Example: the first failure on a new object has nbTry 0, so a replacement is built and
        // retried. If that one fails too, its nbTry is 1 and it reports instead.
        if (nbTry < MAX_TRIES) {
            PowerMgmtBase powerMgmt = (PowerMgmtBase) PowerMgmtFactory
                    .get()
                    .setHolder(Preconditions.checkNotNull(holder))
                    .setPeripheralTypes(peripheralTypes)
                    .setManufacturers(manufacturers)
                    .setModels(models)
                    .setInterfaces(interfaces)
                    .build(holder.type);
            // Set after build so the replacement knows it is already a retry. Without it, each
            // failing replacement would build another.
            powerMgmt.nbTry = nbTry + 1;
            // Power on or off depending on user command
            if (on) {
                powerMgmt.powerOn();
            } else {
                powerMgmt.powerOff();
            }
        } else {
            invalidParams(peripheralTypes, manufacturers, models, interfaces);
        }
    }

    /**
     * Final reporting path: always logs the parameters, and throws only when
     * doThrowExceptionIfInvalidParameters is true.
     */
    protected void invalidParams(PeripheralTypes peripheralTypes, Manufacturers manufacturers, Models models, Interfaces interfaces) {
        String message = "Parameters are invalid : "
                + paramsToString(peripheralTypes, manufacturers, models, interfaces);
        Log.e(TAG, message);
        if (doThrowExceptionIfInvalidParameters) {
            throw new InvalidParameterException(message);
        }
    }

    protected boolean getWithInvalidParams(PeripheralTypes peripheralTypes, Manufacturers manufacturers,
                                           Models models, Interfaces interfaces) {
        if (nbTry < MAX_TRIES) {
            PowerMgmtBase powerMgmt = (PowerMgmtBase) PowerMgmtFactory
                    .get()
                    .setHolder(Preconditions.checkNotNull(holder))
                    .setPeripheralTypes(peripheralTypes)
                    .setManufacturers(manufacturers)
                    .setModels(models)
                    .setInterfaces(interfaces)
                    .build(holder.type);
            powerMgmt.nbTry = nbTry + 1;
            // The answer comes from the replacement. If it fails too, its own check reports and
            // yields false.
            return powerMgmt.get();
        } else {
            invalidParams(peripheralTypes, manufacturers, models, interfaces);
            // Reached only when the exception is disabled, since otherwise the call above throws.
            return false;
        }
    }

    /**
     * Joins the non-null identifiers in the order manufacturer, model, type, interface, with ", "
     * only between present items. For example, with manufacturers and peripheralTypes null it
     * gives "<model>, <interface>".
     */
    private String paramsToString(PeripheralTypes peripheralTypes, Manufacturers manufacturers, Models models, Interfaces interfaces) {
        final StringBuilder builder = new StringBuilder();
        if (manufacturers != null) {
            builder.append(manufacturers.toString());
        }
        if (models != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(models.toString());
        }
        if (peripheralTypes != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(peripheralTypes.toString());
        }
        if (interfaces != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(interfaces.toString());
        }
        return builder.toString();
    }

    /**
     * To be set for a power on of both, but the device must be just one.
     *
     * @param interfaces Device interface
     */
    public void setInterfaces(Interfaces interfaces) {
        holder.interfaces = interfaces;
    }

    /**
     * To be set for a power on of both, but the device must be just one.
     *
     * @param manufacturers Device manufacturer
     */
    public void setManufacturers(Manufacturers manufacturers) {
        holder.manufacturers = manufacturers;
    }

    /**
     * To be set for a power on of both, but the device must be just one.
     *
     * @param models Device model
     */
    public void setModels(Models models) {
        holder.models = models;
    }

    /**
     * To be set for a power on of both, but the device must be just one.
     *
     * @param peripheralType Device type
     */
    public void setPeripheralTypes(PeripheralTypes peripheralType) {
        holder.peripheralTypes = peripheralType;
    }

    /**
     * Set time to sleep in ms after a power off
     *
     * @param mseconds time in ms
     */
    public void setTimeToSleepAfterPowerOff(long mseconds) {
        holder.timeToSleepAfterPowerOff = mseconds;
    }

    /**
     * Set time to sleep in ms after a power on operation
     *
     * @param mseconds time in ms
     */
    public void setTimeToSleepAfterPowerOn(long mseconds) {
        holder.timeToSleepAfterPowerOn = mseconds;
    }

    public boolean isDoThrowExceptionIfInvalidParameters() {
        return doThrowExceptionIfInvalidParameters;
    }

    public void setDoThrowExceptionIfInvalidParameters(boolean doThrowExceptionIfInvalidParameters) {
        this.doThrowExceptionIfInvalidParameters = doThrowExceptionIfInvalidParameters;
    }

    public Context getContext() {
        return holder.context;
    }

    public void setContext(Context context) {
        holder.context = context;
    }

    public PowerUtilsNotifier getNotifier() {
        return holder.notifier;
    }

    public void setNotifier(PowerUtilsNotifier notifier) {
        holder.notifier = notifier;
    }

    /**
     * Returns the live holder, so changes made through it affect this object's next operation.
     */
    public AttributeHolder getHolder() {
        return holder;
    }

    public void setHolder(AttributeHolder holder) {
        this.holder = Preconditions.checkNotNull(holder);
    }
}
