// Stand-in for the C-five's first remap service; see the class comment.
package com.evderel.keyremap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the C-five's first remap service (package com.evderel.keyremap, action
 * com.evderel.keyremap.RemapService). It keeps, per key code, the key define name or the shortcut
 * URI it is given; its interface has no getters, so getKey and getShortcut let a run see them.
 */
public class RemapService extends Service {

    private final Map<Integer, String> keys = new HashMap<>();
    private final Map<Integer, String> shortcuts = new HashMap<>();

    private final IRemapAPI.Stub binder = new IRemapAPI.Stub() {
        @Override
        public void setKey(int keyCode, String keyName) {
            synchronized (keys) {
                shortcuts.remove(keyCode);
                keys.put(keyCode, keyName);
            }
        }

        @Override
        public void setShortcut(int keyCode, String uri) {
            synchronized (keys) {
                keys.remove(keyCode);
                shortcuts.put(keyCode, uri);
            }
        }

        @Override
        public void clear(int keyCode) {
            synchronized (keys) {
                keys.remove(keyCode);
                shortcuts.remove(keyCode);
            }
        }

        @Override
        public void clearAll() {
            synchronized (keys) {
                keys.clear();
                shortcuts.clear();
            }
        }
    };

    /**
     * Key define name mapped on the key, null when none.
     */
    public String getKey(int keyCode) {
        synchronized (keys) {
            return keys.get(keyCode);
        }
    }

    /**
     * Shortcut URI mapped on the key, null when none.
     */
    public String getShortcut(int keyCode) {
        synchronized (keys) {
            return shortcuts.get(keyCode);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
