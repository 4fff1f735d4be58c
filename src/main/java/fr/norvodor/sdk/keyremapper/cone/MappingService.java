/*
 * Android bound service that answers IKeyMapper calls: each onBind builds a new MapperBinder
 * holding its own KeyRemapper. Plain key remaps go through static KeyRemapper methods, while
 * shortcut calls use that instance and pass the service as Context. Since DEBUG is a true
 * constant, every binder method logs its arguments before acting.
 */
package fr.norvodor.sdk.keyremapper.cone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import fr.norvodor.cpcframework.cpcscancoderemapping.KeyRemapper;
import fr.norvodor.sdk.keyremapper.IKeyMapper;
import fr.norvodor.sdk.utils.debug.L;

@Deprecated
public class MappingService extends Service {
    private static final String TAG = "MapperBinder";
    private final static boolean DEBUG = true;


    @Override
    public IBinder onBind(Intent intent) {
        return new MapperBinder();
    }

    /**
     * Calls arriving from another process run on binder threads, not on the service's main thread.
     */
    private final class MapperBinder extends IKeyMapper.Stub {
        private final KeyRemapper keyMapper;

        private MapperBinder() {
            keyMapper = new KeyRemapper();
        }

        @Override
        public void mapKey(int keyCode, String mapping) throws RemoteException {
            if (DEBUG) L.m(TAG, DEBUG, keyCode + " -> " + mapping);
            KeyRemapper.remap(keyCode, mapping);
        }

        @Override
        public void mapShortcut(int keyCode, String shortcut) throws RemoteException {
            if (DEBUG) L.m(TAG, DEBUG, keyCode + " -> " + shortcut);
            keyMapper.remapToShortcut(MappingService.this, keyCode, shortcut);
        }

        @Override
        public void removeMapping(int keyCode) throws RemoteException {
            if (DEBUG) L.m(TAG, DEBUG, "" + keyCode);
            // Clears both a plain remap and a shortcut for the key, since either kind may be set
            // on it.
            KeyRemapper.removeRemapping(keyCode);
            keyMapper.removeShortcut(MappingService.this, keyCode);
        }

        @Override
        public void removeAllMapping() throws RemoteException {
            if (DEBUG) L.m(TAG, DEBUG);
            KeyRemapper.removeAllRemappings();
            // Shortcuts are cleared only for codes 3, 4 and 5, the program-key codes the cone
            // connector hands out; a shortcut on any other code survives this call.
            keyMapper.removeShortcut(MappingService.this, 3);
            keyMapper.removeShortcut(MappingService.this, 4);
            keyMapper.removeShortcut(MappingService.this, 5);
        }

        @Override
        public String getMapping(int keyCode) throws RemoteException {
            if (DEBUG) L.m(TAG, DEBUG, "" + keyCode);
            return keyMapper.getKeyMapping(MappingService.this, keyCode);
        }
    }
}
