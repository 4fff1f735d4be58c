/*
 * Fallback sender that types each key event through Instrumentation.sendKeySync, which waits for
 * the event to be processed.
 */
package fr.norvodor.sdk.keyboardwedge;

import android.app.Instrumentation;
import android.view.KeyEvent;

public class EventSenderSync extends EventSenderBase {
    private final Instrumentation inst;

    public EventSenderSync() {
        inst = new Instrumentation();
    }

    @Override
    public void sendEvent(final KeyEvent event) {
        inst.sendKeySync(event);
    }
}
