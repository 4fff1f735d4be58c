/*
 * Deprecated wrapper that binds to the SIM switch service when it is built, then reads or selects
 * the active SIM slot through that service's remote interface. The connection callback stores the
 * interface when the service connects and clears it when it disconnects. While the interface is
 * null, getActive reports Unknown and setActive throws NullPointerException.
 */
package fr.norvodor.sdk.hdk.cone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.evderel.simswitchservice.ISimSwitchAPI;

/**
 * @deprecated use {@link SimSwitcher} instead
 */
@Deprecated
public class Sim {
    public enum Slot {
        One,
        Two,
        Unknown
    }

    private static final String SIM_SWITCH_SERVICE = "com.evderel.simswitchservice.SimSwitchService";
    private ISimSwitchAPI mISimSwitchAPI = null;
    private final Context mContext;

    public Sim(Context ctx) {
        this.mContext = ctx;
        final Intent intent = new Intent(SIM_SWITCH_SERVICE);
        intent.setPackage(SIM_SWITCH_SERVICE);
        ctx.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        mContext.unbindService(sConnection);
    }

    /**
     * Maps One to 1 and every other slot, Unknown included, to 2, so passing Unknown selects the
     * second SIM.
     */
    public void setActive(Context context, Slot slot) throws NullPointerException, RemoteException {
        int intSlot = 2;
        if (slot == Slot.One) {
            intSlot = 1;
        }
        mISimSwitchAPI.setActiveSim(intSlot);
    }

    public Slot getActive(Context context) {
        Slot activeSlot = Slot.Unknown;
        // Stays 0 if the service is not connected yet or the remote call fails, and 0 maps to
        // Unknown below. The constructor's binding serves the call; dispose releases it.
        int activeSim = 0;

        try {
            if (mISimSwitchAPI != null) {
                activeSim = mISimSwitchAPI.getActiveSim();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The service reports 1 or 2 for a slot; 0 or any other value, such as 3, becomes Unknown.
        switch (activeSim) {
            case 1:
                activeSlot = Slot.One;
                break;
            case 2:
                activeSlot = Slot.Two;
                break;
            default:
                activeSlot = Slot.Unknown;
                break;
        }
        return activeSlot;
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor binds with it. The same instance must reach unbindService for dispose to release
     * that binding.
     */
    private final ServiceConnection sConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mISimSwitchAPI = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Toast.makeText(mContext, "Connected!!!", Toast.LENGTH_SHORT).show();
            mISimSwitchAPI = ISimSwitchAPI.Stub.asInterface(service);
        }
    };
}
