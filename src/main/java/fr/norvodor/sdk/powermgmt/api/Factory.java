package fr.norvodor.sdk.powermgmt.api;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

import io.reactivex.Single;

/**
 * Factory interface
 */
public interface Factory {

    /**
     * Init factory with Holder (context, ...)
     *
     * @param holder Holder
     * @return This factory
     */
    Factory withHolder(AttributeHolder holder);

    /**
     * Builds a PowerMgmt object
     *
     * @return PowerMgmt
     */
    PowerMgmt build();

    /**
     * Builds a PowerMgmt object in a Single object
     *
     * @return Single<PowerMgmt>
     */
    Single<PowerMgmt> getPowerMgmtSingle();
}
