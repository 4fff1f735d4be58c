/*
 * Binds to a service chosen by an action string and a package, and hands out connectors through an
 * RxJava Single. Subscribing to getConnector stores the emitter and starts a bind on the
 * application context. When the service connects, the subclass builds a connector from the binder,
 * maps it to its connection and emits it. close unbinds and drops that mapping, isClosed checks
 * for it, and a disconnect emits an error and removes that connection's entries.
 */
package fr.norvodor.sdk.utils.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseServiceManager<T> {

    private static final boolean DEBUG = true;
    private static final String TAG = "BaseServiceManager";
    /**
     * Static, so the numbering of connection tags is shared by every manager instance.
     */
    private static int counter;
    private final HashMap<T, LocalServiceConnection> connectorMap = new HashMap<>();
    /**
     * Only the latest subscription's emitter is kept, so results from any binding go to that
     * subscriber alone.
     */
    private SingleEmitter<T> emitter;

    protected abstract T createConnector(IBinder service);

    protected abstract String getAction();

    protected BaseServiceManager() {
    }

    /**
     * Nothing binds until the Single is subscribed; each subscription starts a new binding and
     * replaces the shared emitter.
     */
    public synchronized Single<T> getConnector(final Context c) {
        return Single.create(
                new SingleOnSubscribe<T>() {
                    @Override
                    public void subscribe(SingleEmitter<T> emitter) throws Exception {
                        BaseServiceManager.this.emitter = emitter;
                        connectToService(c);
                    }
                });
    }

    public synchronized void close(T connector) {
        LocalServiceConnection conn = connectorMap.remove(connector);
        if (conn != null) {
            conn.close();
        }
    }

    public synchronized boolean isClosed(T connector) {
        // Returns true both for a connector that was closed or dropped on disconnect and for one
        // this manager never produced.
        return connectorMap.get(connector) == null;
    }

    protected String getServicePackage(Context context) {
        return OsHelper.getSystemServicePackage(context);
    }

    private void connectToService(Context context) {
        L.m(TAG, DEBUG);
        Intent serviceIntent = new Intent(getAction());
        serviceIntent.setPackage(getServicePackage(context));
        // The connection keeps the application context it was bound on, so close unbinds there
        // even after the caller's context is gone.
        if (!context.getApplicationContext()
                .bindService(serviceIntent,
                        new LocalServiceConnection(context.getApplicationContext()),
                        Context.BIND_AUTO_CREATE)) {
            // A false return from bindService means no connection callback will come, so the
            // subscriber is failed here.
            onError(CpcResult.RESULT.SERVICE_NOT_FOUND, "Service not found : " + serviceIntent);
        } else {
            L.m(TAG, DEBUG, "Connect to service OK");
        }
    }

    private void onError(CpcResult.RESULT result, String message) {
        Log.e(TAG, message);
        CpcResult.ResultException e = new CpcResult.ResultException(result.setMessage(message));
        // With RxJava 2's Single.create, the emitter reports disposed once it has signalled, so
        // later errors are only logged.
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(e);
        }
    }

    private class LocalServiceConnection implements ServiceConnection, Closeable {

        private String tag = "LocalServiceConnection" + (++counter);

        private final WeakReference<Context> contextRef;

        LocalServiceConnection(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.m(tag, DEBUG, "Create new connector");
            T connector = createConnector(service);
            // The connector is the key, so close and isClosed depend on its equals and hashCode.
            connectorMap.put(connector, this);
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onSuccess(connector);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.m(tag, DEBUG);
            onError(CpcResult.RESULT.ERROR, "Service unexpectedly disconnected");
            // Entries are matched by identity with this connection and removed through the
            // iterator, which avoids a ConcurrentModificationException while looping.
            Iterator<Map.Entry<T, LocalServiceConnection>> it = connectorMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<T, LocalServiceConnection> serviceConnectionEntry = it.next();
                if (serviceConnectionEntry.getValue() == this) {
                    it.remove();
                }
            }
        }

        @Override
        public void close() {
            L.m(tag, DEBUG);
            // Only a weak reference is held, so if the context has been collected, close skips the
            // unbind.
            Context context = contextRef.get();
            if (context != null) {
                context.unbindService(this);
                // Clearing the reference makes a second close a no-op.
                contextRef.clear();
            }
        }
    }
}
