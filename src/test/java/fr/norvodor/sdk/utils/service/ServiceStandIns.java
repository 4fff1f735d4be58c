package fr.norvodor.sdk.utils.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import io.reactivex.observers.TestObserver;

import org.robolectric.Robolectric;

/**
 * Test side of the device: serves a stand-in service for one action and package, through a binder
 * that hides the local object, so calls cross it parcelled as from another process; gives the
 * service.
 */
public final class ServiceStandIns {

    private ServiceStandIns() {
    }

    public static <S extends Service> S serve(Application app, String action, String pkg,
                                              Class<S> service) {
        Intent bind = new Intent(action).setPackage(pkg);
        S created = Robolectric.buildService(service).create().get();
        final IBinder local = created.onBind(bind);
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(pkg, service.getName()), remote);
        return created;
    }

    public static <T> TestObserver<T> await(TestObserver<T> observer) throws InterruptedException {
        for (int i = 0; i < 300 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }
}
