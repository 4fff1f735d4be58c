/*
 * Turns periodic reads of a GPIO input into an Observable of booleans. The static entry point gets
 * the shared GpioInput port from the manager singleton and flat-maps it into observeInput.
 * observeInput starts an interval timer on the io scheduler and pushes each reading into a
 * PublishSubject. Every live stream's subject is kept in subjectList, and disposing the last one
 * closes the port and its connector, so the manager builds a fresh port on the next request.
 */
package fr.norvodor.sdk.hdk.input;

import android.content.Context;

import fr.norvodor.sdk.hdk.internal.BaseGpioPort;
import fr.norvodor.sdk.hdk.internal.BaseGpioPortManager;
import fr.norvodor.sdk.hdk.system.GpioConnector;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * GpioInput standard functions
 */
public class GpioInput extends BaseGpioPort {
    private static final String TAG = "GpioInput";
    private static final boolean DEBUG = false;
    /**
     * Default polling period in milliseconds, used by the two-argument overload.
     */
    private static final int PERIOD = 500;
    /**
     * One entry per stream handed out by observeInput; whether it is empty decides when the
     * connector is closed.
     */
    private final List<Subject<Boolean>> subjectList = new ArrayList<>();

    GpioInput(GpioConnector gpioConnector) {
        super(gpioConnector);
    }

    /**
     * Get observable on input with a default periodic scheduled
     *
     * @param c    Context
     * @param path Input reference
     * @return Observable
     * @see #getInputObservable(Context, String, long, TimeUnit)
     */
    public static Observable<Boolean> getInputObservable(Context c, final String path) {
        return getInputObservable(c, path, PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Get observable on input.
     *
     * @param c      Context
     * @param path   Input reference
     * @param period Period to emit value
     * @param tu     Period time unit
     * @return Observable
     */
    public synchronized static Observable<Boolean> getInputObservable(Context c, final String path, final long period, final TimeUnit tu) {
        L.m(TAG, DEBUG);
        // The manager returns a Single of the shared port; the flatMap then gives each emitted
        // port its own polling stream for this path.
        return GpioInputManager.get()
                .getGpioSingle(c)
                .toObservable()
                .flatMap(new Function<GpioInput, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(GpioInput gpioInput) throws Exception {
                        L.m(TAG, DEBUG);
                        return gpioInput.observeInput(path, period, tu);
                    }
                });
    }

    /**
     * Synchronized on the port so that creating a stream and registering its subject cannot
     * interleave with disposeSubject removing one.
     */
    private synchronized Observable<Boolean> observeInput(final String path, final long period, final TimeUnit tu) {
        L.mt(TAG, DEBUG);
        final PublishSubject<Boolean> subject = PublishSubject.create();

        // The first tick comes one period after start, then one per period, for example 500 ms,
        // 1000 ms, 1500 ms with the default, all on an io thread.
        final Disposable d = Observable.interval(period, tu, Schedulers.io())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        L.mt(TAG, DEBUG, "" + value);
                        // Once the connector is closed, the stream ends with a CANCELLED error and
                        // this observer disposes itself, which stops the timer.
                        if (gpioConnector.isClosed()) {
                            subject.onError(new CpcResult.ResultException(CpcResult.RESULT.CANCELLED));
                            dispose();
                        } else {
                            // Only a raw value of exactly 1 maps to true, so 0, other values and
                            // the 0 that GpioConnector returns after a RemoteException all read as
                            // false.
                            subject.onNext(gpioConnector.getGpio(path) == 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.mt(TAG, DEBUG);
                        subject.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        L.mt(TAG, DEBUG);
                        subject.onComplete();
                    }
                });
        // Registered before returning so that the dispose path always has an entry to remove.
        subjectList.add(subject);

        // This runs only when the subscriber disposes, not on error or completion; it stops the
        // timer first and then deregisters the subject.
        return subject.doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                L.m(TAG, DEBUG, "doOnDispose");
                d.dispose();
                disposeSubject(subject);
            }
        });
    }

    private synchronized void disposeSubject(Subject<Boolean> subject) {
        subjectList.remove(subject);
        // When the last running stream goes away, close() closes the connector and marks the port
        // closed, so isControllerConnected in the manager then reports it unavailable.
        if (subjectList.size() == 0) {
            //no subject running, close
            L.m(TAG, DEBUG, "close connector");
            close();
        }
    }

    /**
     * Gpio manager
     */
    public static final class GpioInputManager extends BaseGpioPortManager<GpioInput> {
        private final static String TAG = "GpioManager";

        private GpioInputManager() {
            /* empty */
        }

        /**
         * The holder class is initialized on the first call, which creates the singleton lazily
         * and lets JVM class initialization keep it thread-safe.
         */
        public static GpioInputManager get() {
            return Holder.INSTANCE;
        }

        @Override
        protected GpioInput getGpioPort(Context c, GpioConnector gpioConnector) {
            // Called by the base manager each time it opens a new connector; each call wraps that
            // connector in a new port.
            return new GpioInput(gpioConnector);
        }

        private static final class Holder {
            private static final GpioInputManager INSTANCE = new GpioInputManager();
        }
    }
}
