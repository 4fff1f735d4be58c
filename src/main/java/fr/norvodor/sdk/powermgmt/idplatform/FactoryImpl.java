/*
 * Builds the ID-Platform power manager only through an RxJava Single. The synchronous accessor
 * always throws. The asynchronous one waits for the shared HAL controller, then wraps it in a
 * PowerMgmtImpl that carries this factory's holder. The holder's context is read when
 * getPowerMgmtSingle is called, not when the Single is subscribed.
 */
package fr.norvodor.sdk.powermgmt.idplatform;

import fr.norvodor.sdk.hdk.idplatform.system.HalController;
import fr.norvodor.sdk.hdk.idplatform.system.HalControllerManager;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.api.FactoryBase;
import fr.norvodor.sdk.powermgmt.api.PowerMgmtBase;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Implementation for Power mgmt on ID-Platform system.
 */
public class FactoryImpl extends FactoryBase {

    @Override
    protected PowerMgmtBase getPowerMgmtBase() {
        // Callers must use getPowerMgmtSingle, because the HAL controller is only delivered
        // asynchronously.
        throw new IllegalStateException("Power mgmt for id Platform must be gotten asynchronously");
    }

    @Override
    public Single<PowerMgmt> getPowerMgmtSingle() {
        return HalControllerManager.get().getHalControllerSingle(getHolder().context).map(
                new Function<HalController, PowerMgmt>() {
                    @Override
                    public PowerMgmtImpl apply(HalController halController) throws Exception {
                        // Holder and controller are both set before the instance is emitted, so a
                        // subscriber never gets it without a controller.
                        PowerMgmtImpl impl = new PowerMgmtImpl();
                        impl.setHolder(getHolder());
                        impl.setController(halController);
                        return impl;
                    }
                });
    }
}
