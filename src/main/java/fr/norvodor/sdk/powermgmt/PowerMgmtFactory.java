/*
 * Builds a PowerMgmt for the platform the app runs on, as a fluent builder whose setters fill one
 * AttributeHolder handed to a platform factory. OsHelper is asked about Cone first, then ID
 * platform, and otherwise a dummy factory is used. Each build form stores the chosen Device in the
 * holder before handing it over. The result comes back directly, through a listener, or as a
 * Single.
 */
package fr.norvodor.sdk.powermgmt;

import android.content.Context;

import fr.norvodor.sdk.powermgmt.api.AttributeHolder;
import fr.norvodor.sdk.powermgmt.api.Factory;
import fr.norvodor.sdk.powermgmt.api.FactoryDummy;
import fr.norvodor.sdk.powermgmt.cone.FactoryImpl;
import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.io.InstanceListener;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

public final class PowerMgmtFactory {
    /**
     * Mutable settings shared by every setter and build call on this builder. Each build call
     * overwrites the type, so reusing one builder for two platforms leaves the last type in the
     * holder.
     */
    private AttributeHolder holder = new AttributeHolder();

    private PowerMgmtFactory() {
    }

    public static PowerMgmtFactory get() {
        // Returns a fresh builder on every call, so settings made through one get() do not carry
        // over to the next.
        return new PowerMgmtFactory();
    }

    public PowerMgmtFactory setContext(Context context) {
        holder.context = context;
        return this;
    }

    public PowerMgmtFactory setNotifier(PowerUtilsNotifier notifier) {
        holder.notifier = notifier;
        return this;
    }

    public PowerMgmtFactory setInterfaces(PowerMgmt.Interfaces anInterface) {
        holder.interfaces = anInterface;
        return this;
    }

    public PowerMgmtFactory setManufacturers(PowerMgmt.Manufacturers manufacturer) {
        holder.manufacturers = manufacturer;
        return this;
    }

    public PowerMgmtFactory setModels(PowerMgmt.Models model) {
        holder.models = model;
        return this;
    }

    public PowerMgmtFactory setPeripheralTypes(PowerMgmt.PeripheralTypes peripheralType) {
        holder.peripheralTypes = peripheralType;
        return this;
    }

    public PowerMgmtFactory setTimeToSleepAfterPowerOff(long timeToSleepAfterPowerOff) {
        holder.timeToSleepAfterPowerOff = timeToSleepAfterPowerOff;
        return this;
    }

    public PowerMgmtFactory setTimeToSleepAfterPowerOn(long timeToWaitAfterPowerOn) {
        holder.timeToSleepAfterPowerOn = timeToWaitAfterPowerOn;
        return this;
    }

    public PowerMgmtFactory setHolder(AttributeHolder holder) {
        // Replaces the whole holder. Values set earlier through this builder are dropped, and
        // later setters write into the supplied object itself.
        this.holder = holder;
        return this;
    }

    public PowerMgmt build() {
        if (OsHelper.isCone()) {
            return build(Device.CONE);
        } else {
            if (OsHelper.isIdPlatform()) {
                return build(Device.ID_PLATFORM);
            } else {
                return build(Device.UNKNOWN);
            }
        }
    }

    public PowerMgmt build(Device type) {
        holder.type = type;
        return getFactory(type).withHolder(holder).build();
    }

    public void build(final InstanceListener<PowerMgmt> instanceListener) {
        if (OsHelper.isCone()) {
            build(Device.CONE, instanceListener);
        } else if (OsHelper.isIdPlatform()) {
            build(Device.ID_PLATFORM, instanceListener);
        } else {
            build(Device.UNKNOWN, instanceListener);
        }
    }

    public void build(Device type, final InstanceListener<PowerMgmt> instanceListener) {
        holder.type = type;
        // The subscription is made on the calling thread with no scheduler given here. On failure
        // the error is printed, and the listener gets onDisposed with null rather than onCreated.
        getFactory(type).withHolder(holder)
                .getPowerMgmtSingle()
                .subscribe(new DisposableSingleObserver<PowerMgmt>() {
                    @Override
                    public void onSuccess(PowerMgmt powerMgmt) {
                        instanceListener.onCreated(powerMgmt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        instanceListener.onDisposed(null);
                    }
                });
    }

    public Single<PowerMgmt> getPowerMgmtSingle() {
        if (OsHelper.isCone()) {
            return getPowerMgmtSingle(Device.CONE);
        } else if (OsHelper.isIdPlatform()) {
            return getPowerMgmtSingle(Device.ID_PLATFORM);
        } else {
            return getPowerMgmtSingle(Device.UNKNOWN);
        }
    }

    public Single<PowerMgmt> getPowerMgmtSingle(Device type) {
        holder.type = type;
        return getFactory(type).withHolder(holder).getPowerMgmtSingle();
    }

    private Factory getFactory(Device type) {
        // A null type makes the enum switch throw NullPointerException. UNKNOWN shares the default
        // branch, which builds a FactoryDummy.
        switch (type) {
            case CONE:
                return new FactoryImpl();
            case ID_PLATFORM:
                return new fr.norvodor.sdk.powermgmt.idplatform.FactoryImpl();
            case UNKNOWN:
            default:
                return new FactoryDummy();
        }
    }

    /**
     * Targets a build can name explicitly, bypassing the OsHelper detection that the no-argument
     * forms perform.
     */
    public enum Device {
        UNKNOWN,
        CONE,
        ID_PLATFORM,
    }
}
