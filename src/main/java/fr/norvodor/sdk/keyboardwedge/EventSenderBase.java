package fr.norvodor.sdk.keyboardwedge;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Common part of the senders: builds the key event for a key code and hands it to sendEvent,
 * which each sender implements with its own injection path.
 */
public abstract class EventSenderBase implements EventSender {

    /**
     * Gives an event the input system accepts: with its times set and a keyboard source. An event
     * that already has both is returned as is.
     */
    @Override
    public KeyEvent checkKeyEvent(final KeyEvent event) {
        KeyEvent checked = event;
        if (event.getDownTime() == 0 || event.getEventTime() == 0) {
            final long now = SystemClock.uptimeMillis();
            checked = new KeyEvent(now, now, event.getAction(), event.getKeyCode(),
                    event.getRepeatCount(), event.getMetaState(), event.getDeviceId(),
                    event.getScanCode(), event.getFlags(), event.getSource());
        }
        if (checked.getSource() == InputDevice.SOURCE_UNKNOWN) {
            checked = new KeyEvent(checked);
            checked.setSource(InputDevice.SOURCE_KEYBOARD);
        }
        return checked;
    }

    /**
     * Sends one action (KeyEvent.ACTION_DOWN or ACTION_UP) of the key code, as from the virtual
     * keyboard.
     */
    @Override
    public void sendKeyCode(int downOrUp, int keyCode) {
        final long now = SystemClock.uptimeMillis();
        sendEvent(new KeyEvent(now, now, downOrUp, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
    }
}
