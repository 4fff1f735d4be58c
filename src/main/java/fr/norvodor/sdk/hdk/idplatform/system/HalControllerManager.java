/*
 * Process-wide singleton that binds to the power-management system service and hands out a
 * HalController wrapping the IHal binder as an RxJava Single. A state field (IDLE, OPENING,
 * OPENED, CLOSING) decides, per call, whether to start a bind, join an open already in progress,
 * or return the connected controller. doOpen keeps the Single's emitter in a field. After the
 * service connects, an io thread waits for the HAL to report ready and only then completes that
 * emitter. The result is pushed into a ReplaySubject, so every caller of the same open sees one
 * shared outcome. release unbinds and clears the controller, and the next call restarts the open.
 */
package fr.norvodor.sdk.hdk.idplatform.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import fr.norvodor.sdk.utils.debug.L;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public final class HalControllerManager {

    private static final String TAG = "HalControllerManager";

    /**
     * Null until the service connects, and again after a disconnect or release. The OPENED branch
     * relies on this null to detect a lost connection.
     */
    final AtomicReference<HalController> controller = new AtomicReference<>();
    /**
     * Set when doOpen's Single is subscribed. It is completed later from the io thread in
     * waitingForControllerBeingReadyRx, or immediately on a refused bind.
     */
    private SingleEmitter<HalController> emitter;

    private final ServiceConnection rxServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            L.mt(TAG, false);
            controller.set(new HalController(IHal.Stub.asInterface(binder)));
            // The readiness wait is moved to a background thread because
            // HalController.waitingForBeingReady throws when called on the UI thread, where
            // Android delivers these callbacks.
            waitingForControllerBeingReadyRx();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.mt(TAG, false);
            // Leaves the state at OPENED. The next getHalControllerSingle sees no controller and
            // restarts from IDLE.
            controller.set(null);
        }
    };
    /**
     * The Context that bound the service, held weakly so the singleton does not keep it alive.
     * release can unbind only while that Context is still alive.
     */
    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);
    /**
     * Replays the open result to callers who subscribe late, including those joining while
     * OPENING. singleOrError turns that single emission into a Single.
     */
    private ReplaySubject<HalController> openSubject = ReplaySubject.create();
    private final AtomicReference<InteractorState> controllerState = new AtomicReference<>(InteractorState.IDLE);

    enum InteractorState {
        IDLE,
        OPENING,
        OPENED,
        CLOSING
    }

    private HalControllerManager() {
    }

    /**
     * Holder idiom: the instance is created on the first get(), and class initialization makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final HalControllerManager INSTANCE = new HalControllerManager();
    }

    /**
     * Get HalControllerManager instance
     *
     * @return HalControllerManager
     */
    public static HalControllerManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Unbinds only when a controller exists and the binding Context is still reachable. The state
     * is left unchanged, and the OPENED branch recovers from it.
     */
    public void release() {
        L.mt(TAG, false);
        Context ctx = contextWeakReference.get();
        if (null != controller.get() && null != ctx) {
            ctx.unbindService(rxServiceConn);
            controller.set(null);
        }
    }

    private boolean isControllerConnected() {
        if (controller.get() == null) {
            Timber.d("no controller");
            return false;
        }
        return true;
    }

    private void setState(InteractorState state) {
        controllerState.set(state);
    }

    @SuppressWarnings("ALL")
    public synchronized Single<HalController> getHalControllerSingle(final Context context) {
        Timber.tag(TAG).v("getHalControllerSingle : " + controllerState.get().toString());
        switch (controllerState.get()) {
            case IDLE:
                Timber.d("IDLE");
                // The state moves to OPENING before the bind starts, so calls made meanwhile take
                // the OPENING branch and share the same subject.
                setState(InteractorState.OPENING);
                doOpen(context);
                return openSubject.singleOrError();
            case OPENING:
                Timber.d("OPENING");
                return openSubject.singleOrError();
            case OPENED:
                Timber.d("OPENED");
                if (!isControllerConnected()) {
                    Timber.d("State.OPENED but controller not available, relaunch FSM");
                    setState(InteractorState.IDLE);
                    controller.set(null);
                    // The recursion ends after one step, because the state is now IDLE and that
                    // branch starts a new open.
                    return getHalControllerSingle(context);
                }
                Timber.d("return controller.get()=" + controller.get());
                // The controller is read again because a disconnect on another thread can clear it
                // after the check above.
                return (controller.get() != null) ? Single.just(controller.get()) : Single.<HalController>error(new NullPointerException("controller"));
            // Returns whatever controller is present, without touching the state or starting a
            // bind.
            case CLOSING:
                return (controller.get() != null) ? Single.just(controller.get()) : Single.<HalController>error(new NullPointerException("controller is null"));
            default:
                throw new IllegalStateException("Unexpected value: " + controllerState.get());
        }
    }

    /**
     * Open the interface to the Hal Jni service and controller service
     *
     * @param context {@link Context} to access to resources
     */
    private void doOpen(final Context context) {
        Timber.v("doOpen");
        // A new subject per open keeps a failed earlier attempt's error from being replayed to new
        // callers.
        openSubject = ReplaySubject.create();
        Single
                .create(new SingleOnSubscribe<HalController>() {
                    @Override
                    public void subscribe(SingleEmitter<HalController> emitterRef) {
                        emitter = emitterRef;
                        // Skips the bind when a controller is already connected and succeeds with
                        // it directly.
                        if (controller.get() == null) {
                            Timber.d("second test controller.get() == null");
                            Intent i = new Intent("fr.norvodor.service.power.IdPlatform.BIND");
                            String systemServicePackage = OsHelper.getSystemServicePackage(context);
                            i.setPackage(systemServicePackage);
                            i.setComponent(new ComponentName(systemServicePackage, "fr.norvodor.service.powermgmt.Id2mp"));
                            // BIND_AUTO_CREATE starts the service if needed. Success arrives later
                            // through rxServiceConn. A refused bind fails the open and returns the
                            // state to IDLE. release unbinds through the Context that bound.
                            contextWeakReference = new WeakReference<>(context);
                            // bindService returns false when the service cannot be bound. The
                            // error then runs doOnError, which resets the state to IDLE.
                            if (!context.bindService(i, rxServiceConn, Context.BIND_AUTO_CREATE)) {
                                emitter.onError(new ClassNotFoundException("No service found : " + i));
                            }
                        } else {
                            Timber.d("second test controller.get() != null");
                            emitter.onSuccess(controller.get());
                        }
                    }
                })
                .doOnSuccess(new Consumer<HalController>() {
                    @Override
                    public void accept(HalController c) {
                        setState(InteractorState.OPENED);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        setState(InteractorState.IDLE);
                    }
                })
                .toObservable()
                .subscribe(openSubject);
    }

    private void waitingForControllerBeingReadyRx() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Blocks the io thread until the HAL answers. A false answer takes the
                // release-and-error path below.
                if (controller.get().waitingForBeingReady()) {
                    // The emitter is skipped once disposed, since a Single cannot be signalled
                    // again after it has finished.
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onSuccess(controller.get());
                    } else {
                        Timber.w("Emitter is disposed");
                    }
                } else {
                    // Not ready: unbound, so the next open binds and waits for readiness again.
                    release();
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onError(new Throwable());
                    } else {
                        Timber.w("Emitter is disposed");
                    }
                }

            }
        });
    }

}
