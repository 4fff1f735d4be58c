/*
 * Exposes the IKeyMapper interface for binding and carries out each call with KeyRemapper. Key
 * remaps go through its static methods, and shortcuts go through a per-binder instance that uses
 * this service as its context. Each onBind call creates a new binder with its own KeyRemapper
 * instance.
 */
package fr.norvodor.sdk.mapping.cone.gen2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import fr.norvodor.cpcframework.cpcscancoderemapping.KeyRemapper;
import fr.norvodor.sdk.keyremapper.IKeyMapper;
import fr.norvodor.sdk.mapping.cone.KeyDefines;
import fr.norvodor.sdk.utils.debug.L;

public class MappingService extends Service {

    private static final String TAG = "MapperBinder";

    private static final boolean DEBUG = false;

    private final class MapperBinder extends IKeyMapper.Stub {

        private final KeyRemapper keyMapper = new KeyRemapper();

        @Override
        public void mapKey(int progKey, String keyCode) throws RemoteException {
            L.m(TAG, DEBUG, progKey + " -> " + keyCode);
            KeyRemapper.remap(progKey, keyCode);
        }

        @Override
        public void mapShortcut(int progKey, String shortcut) throws RemoteException {
            L.m(TAG, DEBUG, progKey + " -> " + shortcut);
            keyMapper.remapToShortcut(MappingService.this, progKey, shortcut);
        }

        @Override
        public void removeMapping(int progKey) throws RemoteException {
            L.m(TAG, DEBUG, progKey + "");
            // Clears both kinds of mapping, because the call does not say whether the prog key
            // holds a key or a shortcut.
            KeyRemapper.removeRemapping(progKey);
            keyMapper.removeShortcut(MappingService.this, progKey);
        }

        @Override
        public void removeAllMapping() throws RemoteException {
            L.m(TAG, DEBUG);
            // The static call clears every key remap; shortcuts are removed one prog key at a
            // time.
            KeyRemapper.removeAllRemappings();
            // Prog keys P1, P2 and P3
            keyMapper.removeShortcut(MappingService.this, KeyDefines.PROGKEY1);
            keyMapper.removeShortcut(MappingService.this, KeyDefines.PROGKEY2);
            keyMapper.removeShortcut(MappingService.this, KeyDefines.PROGKEY3);
        }

        @Override
        public String getMapping(int progKey) throws RemoteException {
            L.m(TAG, DEBUG, progKey + "");
            // Returns the single stored string, which the client's getters sort into a key define
            // or an app name.
            return keyMapper.getKeyMapping(MappingService.this, progKey);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MapperBinder();
    }
}
