/*
 * Defines the contract the keyboard wedge uses to inject key events, plus a factory that picks the
 * injection path once, at creation. The factory looks up InputManager.injectInputEvent(InputEvent,
 * int) by reflection; if it exists, an EventSenderAsync wraps it, otherwise an
 * Instrumentation-based EventSenderSync is used.
 */
package fr.norvodor.sdk.keyboardwedge;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public interface EventSender {

    KeyEvent checkKeyEvent(final KeyEvent event);

    void sendEvent(final KeyEvent event);

    void sendKeyCode(int downOrUp, int keyCode);

    class Factory {

        private static final String INJECT_INPUT_EVENT = "injectInputEvent";

        private Factory() {
            // Factory
        }

        public static EventSender create(Context context) {

            EventSender sender;
            try {
                // getMethod finds only public methods with exactly this parameter list, so a
                // differing signature also leads to the fallback.
                Method im_injectInputEvent =
                        InputManager.class.getMethod(INJECT_INPUT_EVENT, InputEvent.class, int.class);
                sender = new EventSenderAsync(context, im_injectInputEvent);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sender = new EventSenderSync();
            }
            return sender;
        }
    }
}
