package fr.norvodor.sdk.hdk.internal;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

/**
 * Generic Single Manager to connect to a controller
 * {@link #getInteractorSingle(Context)}
 *
 * @param <T> Controller interface class
 */
abstract class GenericSingleManager<T> {

    protected WeakReference<Context> contextWeakReference = new WeakReference<>(null);

    final AtomicReference<T> controller = new AtomicReference<>();
    protected ReplaySubject<T> openSubject = ReplaySubject.create();
    private final AtomicReference<ControllerState> controllerState
            = new AtomicReference<>(ControllerState.IDLE);

    private void setState(ControllerState state) {
        controllerState.set(state);
    }

    private void setOpenSubject(Context context) {
        Timber.v("setOpenSubject");
        openSubject = ReplaySubject.create();
        createSingle(context)
                .doOnSuccess(new Consumer<T>() {
                    @Override
                    public void accept(T o) {
                        Timber.v("subject opened");
                        controller.set(o);
                        setState(ControllerState.OPENED);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        setState(ControllerState.IDLE);
                    }
                })
                .toObservable()
                .subscribe(openSubject);
    }

    protected abstract Single<T> createSingle(Context context);

    /**
     * Get T in a Single object.
     * If Single contains an error, nothing is done. It is recommended to
     * re relaunch acquisition of T.
     * Usage example:
     * <pre>
     *     T.get()
     *     .getInteractorSingle()
     *     .doOnError(Consumer doOnError)  // (optional) handle error in acquisition
     *     .doOnSuccess(Consumer doOnSuccess) // (optional) handle success in acquisition
     *     .retry() // (recommended) launch again the acquisition flow
     *     .subscribe(); // subscribe to launch acquisition
     * </pre>
     *
     * @param context Context
     * @return Single of T, in error if acquisition failed
     */
    public synchronized Single<T> getInteractorSingle(Context context) {
        Timber.v("getInteractorSingle : " + controllerState.get().toString() + " context=" + context);
        contextWeakReference = new WeakReference<>(context);
        Single<T> out;

        switch (controllerState.get()) {
            case IDLE:
                Timber.d("IDLE");
                setState(ControllerState.OPENING);
                setOpenSubject(context);
                out = openSubject.singleOrError();
                break;

            case OPENING:
                Timber.d("OPENING");
                out = openSubject.singleOrError();
                break;

            case OPENED:
                Timber.d("OPENED");
                if (!isControllerConnected()) {
                    Timber.d("State.OPENED but controller not available, relaunch FSM");
                    setState(ControllerState.IDLE);
                    controller.set(null);
                    out = getInteractorSingle(context);
                } else if (controller.get() == null) {
                    out = Single.error(new NullPointerException("controller"));
                } else {
                    out = Single.just(controller.get());
                }
                break;

            case CLOSING:
                if (controller.get() == null) {
                    out = Single.error(new NullPointerException("controller is null"));
                } else {
                    out = Single.just(controller.get());
                }
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + controllerState.get());
        }
        return out;
    }

    protected abstract boolean isControllerConnected();

    enum ControllerState {
        /**
         * Manager doesn't know the state of the controller
         */
        IDLE,
        /**
         * Manager tries to open the controller
         */
        OPENING,
        /**
         * Connection with controller
         */
        OPENED,
        /**
         * Manager wants to close the controller
         */
        CLOSING
    }
}
