// Stand-in for the device's remap service behind utilities.IRemapAPI; see the class comment.
package utilities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's remap service behind utilities.IRemapAPI: the C-five second
 * generation one (package com.evderel.remapping.cfive, action com.evderel.remapping.cfive.RemapService)
 * and the C-One one before Oreo (package com.evderel.remapping.cone2, action
 * com.evderel.remapping.cone2.RemapService). It keeps, per programmable key, either a key code or
 * a shortcut URI; the last mapping given replaces the other. Unmapped keys answer 0, "" and "Key".
 */
public class RemapService extends Service {

    private static final String STATUS_KEY = "Key";
    private static final String STATUS_SHORTCUT = "Shortcut";

    private final Map<Integer, Integer> keys = new HashMap<>();
    private final Map<Integer, String> shortcuts = new HashMap<>();

    private final IRemapAPI.Stub binder = new IRemapAPI.Stub() {
        @Override
        public void mapKey(int progKey, int keyCode) {
            synchronized (keys) {
                shortcuts.remove(progKey);
                keys.put(progKey, keyCode);
            }
        }

        @Override
        public void mapShortcut(int progKey, String uri) {
            synchronized (keys) {
                keys.remove(progKey);
                shortcuts.put(progKey, uri);
            }
        }

        @Override
        public void remove(int progKey) {
            synchronized (keys) {
                keys.remove(progKey);
                shortcuts.remove(progKey);
            }
        }

        @Override
        public void removeAll() {
            synchronized (keys) {
                keys.clear();
                shortcuts.clear();
            }
        }

        @Override
        public int getKeyMapping(int progKey) {
            synchronized (keys) {
                Integer keyCode = keys.get(progKey);
                return keyCode == null ? 0 : keyCode;
            }
        }

        @Override
        public String getShortcutMapping(int progKey) {
            synchronized (keys) {
                String uri = shortcuts.get(progKey);
                return uri == null ? "" : uri;
            }
        }

        @Override
        public String getStatus(int progKey) {
            synchronized (keys) {
                return shortcuts.containsKey(progKey) ? STATUS_SHORTCUT : STATUS_KEY;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
