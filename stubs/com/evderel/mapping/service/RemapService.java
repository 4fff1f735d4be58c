// Stand-in for the device's mapping service (Access, C-One from Oreo); see the class comment.
package com.evderel.mapping.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.evderel.mapping.IRemapAPI;
import com.evderel.mapping.model.ButtonMode;

/**
 * Stand-in for the device's mapping service (package com.evderel.mapping, action
 * com.evderel.mapping.service.RemapService) of the Access and of the C-One from Oreo. Buttons are
 * the service's indexes. A button holds either a key code (KEY mode) or intents, one per key
 * action (INTENT mode); the last mapping given replaces the other. Unmapped buttons answer KEY
 * mode, key code 0 and no intent.
 */
public class RemapService extends Service {

    private static final class Button {
        int keyCode;
        final SparseArray<IntentDescriptor> intents = new SparseArray<>();
    }

    private final SparseArray<Button> buttons = new SparseArray<>();

    private final IRemapAPI.Stub binder = new IRemapAPI.Stub() {
        @Override
        public void setKey(int scanCode, int keyCode) {
            synchronized (buttons) {
                Button button = new Button();
                button.keyCode = keyCode;
                buttons.put(scanCode, button);
            }
        }

        @Override
        public void setIntent(int scanCode, int keyCode, int type, String uri, String label) {
            synchronized (buttons) {
                Button button = buttons.get(scanCode);
                if (button == null || button.intents.size() == 0) {
                    button = new Button();
                    buttons.put(scanCode, button);
                }
                button.intents.put(keyCode, new IntentDescriptor(uri, label, type));
            }
        }

        @Override
        public void clear(int scanCode) {
            synchronized (buttons) {
                buttons.remove(scanCode);
            }
        }

        @Override
        public void clearAll() {
            synchronized (buttons) {
                buttons.clear();
            }
        }

        @Override
        public int getKeyMapping(int scanCode) {
            synchronized (buttons) {
                Button button = buttons.get(scanCode);
                return button == null ? 0 : button.keyCode;
            }
        }

        @Override
        public String getIntentMapping(int scanCode, int keyCode) {
            IntentDescriptor descriptor = getIntentDescriptorMapping(scanCode, keyCode);
            return descriptor == null ? null : descriptor.uri;
        }

        @Override
        public IntentDescriptor getIntentDescriptorMapping(int scanCode, int keyCode) {
            synchronized (buttons) {
                Button button = buttons.get(scanCode);
                return button == null ? null : button.intents.get(keyCode);
            }
        }

        @Override
        public int getButtonMode(int scanCode) {
            synchronized (buttons) {
                Button button = buttons.get(scanCode);
                return (button != null && button.intents.size() > 0
                        ? ButtonMode.INTENT : ButtonMode.KEY).ordinal();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
