// Stand-in for the device's keyboard wedge service; see the class comment.
package fr.norvodor.service.keyboardwedge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fr.norvodor.sdk.keyboardwedge.CpcKeyboardWedge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the device's keyboard wedge service in the system service package, started by
 * CpcKeyboardWedge.injectData with action fr.norvodor.intent.keyboardwedge, the bytes in extra
 * KeyboardWedgeData and a flag in extra flag. In its own process it types them with the SDK's
 * CpcKeyboardWedge.sendDataToInstrumentation, one request after the other on a worker thread
 * (key injection waits and must not run on the main thread).
 */
public class CpcKeyboardWedgeService extends Service {

    private static final String ACTION_KEYBOARD_WEDGE = "fr.norvodor.intent.keyboardwedge";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CpcKeyboardWedge wedge;

    @Override
    public void onCreate() {
        super.onCreate();
        wedge = new CpcKeyboardWedge(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_KEYBOARD_WEDGE.equals(intent.getAction())) {
            final byte[] data = intent.getByteArrayExtra("KeyboardWedgeData");
            final int flag = intent.getIntExtra("flag", 0);
            if (data != null) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        wedge.sendDataToInstrumentation(data, flag);
                    }
                });
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
