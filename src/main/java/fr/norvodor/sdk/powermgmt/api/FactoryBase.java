/*
 * Builds a power object from an implementation chosen by the subclass and attaches this factory's
 * holder to it. The same holder instance goes to every build, so setters on one built object
 * affect later builds too.
 */
package fr.norvodor.sdk.powermgmt.api;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

import io.reactivex.Single;

/**
 * Factory base
 */
public abstract class FactoryBase implements Factory {

    private AttributeHolder holder = new AttributeHolder();

    @Override
    public final Factory withHolder(AttributeHolder holder) {
        this.holder = holder;
        return this;
    }

    /**
     * Gets power management for individual products
     *
     * @return Corresponding power management
     */
    protected abstract PowerMgmtBase getPowerMgmtBase();

    /**
     * Build PowerMgmt
     *
     * @return PowerMgmtBase
     */
    @Override
    public final PowerMgmt build() {

        PowerMgmtBase powerMgmtBase = getPowerMgmtBase();
        // A null from the subclass means nothing matched, and a dummy that logs instead of
        // throwing takes its place.
        if (powerMgmtBase == null) {
            powerMgmtBase = new PowerMgmtDummy();
            powerMgmtBase.setDoThrowExceptionIfInvalidParameters(false);
        }
        powerMgmtBase.setHolder(holder);

        return powerMgmtBase;
    }

    @Override
    public Single<PowerMgmt> getPowerMgmtSingle() {
        return Single.just(build());
    }

    protected AttributeHolder getHolder() {
        return holder;
    }
}
