/*
 * Injects each key event by calling, through reflection, the InputManager method found by the
 * factory, with a mode argument of 0, on the INPUT_SERVICE instance fetched in the constructor.
 */
package fr.norvodor.sdk.keyboardwedge;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class EventSenderAsync extends EventSenderBase {
    private final InputManager im;
    private final Method injectInputEventMethod;

    public EventSenderAsync(Context context, Method m) {
        im = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        injectInputEventMethod = m;
    }

    @Override
    public void sendEvent(final KeyEvent event) {
        try {
            // Any exception from the reflective call is printed and dropped, so the caller is
            // never told an event was lost.
            injectInputEventMethod.invoke(im, event, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
