/*
 * Reports whether the connectivity service sees a connected ethernet network.
 */
package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers.
 */
public class CpcNet {

    private CpcNet() {
    }

    /**
     * True when an ethernet network is connected.
     */
    public static boolean isEthernetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service gives false instead of a null dereference.
        if (cm == null) {
            return false;
        }
        // A null info, like an unconnected one, gives false.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return info != null && info.isConnected();
    }
}
