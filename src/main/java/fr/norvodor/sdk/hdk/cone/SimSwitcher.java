/*
 * Obtains a SIM slot controller asynchronously. Builder's Single binds to the SIM switch service
 * on subscription. It emits a SimSwitcher wrapping the remote interface once the connection
 * callback fires, or an error if binding is refused or the service disconnects. The resulting
 * object reads and sets the active slot through that interface, converting between Slot values and
 * the integers the service uses. It hands its connection and context to the AbstractConnector
 * superclass.
 */
package fr.norvodor.sdk.hdk.cone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.evderel.simswitchservice.ISimSwitchAPI;

import fr.norvodor.sdk.hdk.internal.AbstractConnector;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Create a SimSwitcher using {@link android.content.ServiceConnection}
 * One can choose to set active {@link SimSwitcher.Slot} as one or two
 */
@SuppressWarnings("unused")
final class SimSwitcher extends AbstractConnector {
    private static final String TAG = "SimSwitcher";
    private static final boolean DEBUG = true;

    private static final String SIM_SWITCH_SERVICE = "com.evderel.simswitchservice.SimSwitchService";
    private final ISimSwitchAPI mISimSwitchAPI;

    /**
     * Integer codes exchanged with the service. fromVal returns the slot whose code matches, so 0
     * gives Unknown directly, and any unmatched value such as 3 or -1 also gives Unknown.
     */
    public enum Slot {
        One(1),
        Two(2),
        Unknown(0);

        int val;

        Slot(int val) {
            this.val = val;
        }

        public static Slot fromVal(int val) {
            for (Slot slot : Slot.values()) {
                if (val == slot.getVal()) {
                    return slot;
                }
            }
            return Unknown;
        }

        public int getVal() {
            return val;
        }
    }

    private SimSwitcher(Context context, ISimSwitchAPI simSwitchAPI, ServiceConnection sConnection) {
        super(context, sConnection);
        this.mISimSwitchAPI = simSwitchAPI;
    }

    /**
     * Returns OK unless the remote call throws RemoteException, which yields ERROR; passing
     * Unknown sends 0 to the service.
     */
    CpcResult.RESULT setActiveSlot(Slot activeSlot) {
        checkConnection();
        CpcResult.RESULT res = CpcResult.RESULT.OK;
        try {
            mISimSwitchAPI.setActiveSim(activeSlot.getVal());
        } catch (RemoteException e) {
            e.printStackTrace();
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }

    /**
     * A RemoteException leaves the value at 0, which fromVal turns into Unknown.
     */
    Slot getActiveSlot() {
        checkConnection();
        int activeSlot = 0;

        try {
            activeSlot = mISimSwitchAPI.getActiveSim();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return Slot.fromVal(activeSlot);
    }

    static final class Builder {
        private Context context;

        Builder() {
        }

        /**
         * Overwritten on each subscription, and the connection callbacks read the field, so only
         * the most recently stored emitter receives their results.
         */
        private SingleEmitter<SimSwitcher> emitter;

        /**
         * Get a Sim Single
         *
         * @param ctx Android Context
         * @return Single emitting a new Simswitcher object
         */
        Single<SimSwitcher> getSimSwitcherSingle(final Context ctx) {
            return Single.create((SingleOnSubscribe<SimSwitcher>) emitter -> {
                Builder.this.emitter = emitter;
                Builder.this.context = ctx;
                final Intent intent = new Intent(SIM_SWITCH_SERVICE);
                intent.setPackage(SIM_SWITCH_SERVICE);
                // bindService returns false when no matching service can be bound. On true,
                // nothing is emitted here; success comes later from onServiceConnected.
                boolean success = ctx.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);

                if (!success) {
                    Log.e(TAG, "Service not found : " + intent);
                    emitter.onError(new CpcResult.ResultException(CpcResult.RESULT.SERVICE_NOT_FOUND));
                }

            });
        }

        private final ServiceConnection sConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                L.m(TAG, DEBUG);
                // Emits nothing once the subscriber has disposed its subscription.
                if (!emitter.isDisposed()) {
                    emitter.onError(new CpcResult.ResultException(CpcResult.RESULT.ERROR));
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (!emitter.isDisposed()) {
                    // Hands over the same connection object used for bindService, so the
                    // SimSwitcher's superclass holds the callback tied to this binding.
                    emitter.onSuccess(new SimSwitcher(context, ISimSwitchAPI.Stub.asInterface(service), sConnection));
                }
            }
        };
    }


}
