/*
 * Binds the deprecated remap API to a remote IRemapAPI service: Manager, a process-wide singleton,
 * builds each KeyMapperImpl from the service's IBinder, and the instance then forwards mapping
 * calls over IPC. Every remote call catches RemoteException and only prints its stack trace, so
 * callers get no signal that a call failed. close and isClosed defer to the same Manager that
 * created the instance.
 */
package fr.norvodor.sdk.keyremapper.cfive;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.evderel.keyremap.IRemapAPI;

import fr.norvodor.sdk.keyremapper.KeyMapper;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.util.Arrays;
import java.util.List;

@Deprecated
public final class KeyMapperImpl implements KeyMapper {
    /**
     * Unique id for remap service
     */
    public static final String ID = "com.evderel.keyremap";
    /**
     * Unique bind for remap service
     */
    public static final String BIND = "com.evderel.keyremap.RemapService";
    private final IRemapAPI keyMapper;

    /**
     * Package-private, so instances come from Manager.createConnector rather than from callers.
     */
    KeyMapperImpl(IRemapAPI remap) {
        keyMapper = remap;
    }

    @Override
    public void mapKey(int keyCode, String mapping) {
        // Clearing first makes this a replace rather than an add; if setKey then fails, the key is
        // left with no mapping at all.
        try {
            keyMapper.clear(keyCode);
            keyMapper.setKey(keyCode, mapping);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(int keyCode, String shortcut) {
        throw new RuntimeException("mapShorcut is not working");
    }

    @Override
    public void removeMapping(int keyCode) {
        try {
            keyMapper.clear(keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAllMapping() {
        try {
            keyMapper.clearAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMapping(int keyCode) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void close() {
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }

    /**
     * Matches the name exactly and case-sensitively, so "P1" and "PROGKEY1" both give 294 while
     * "p1" gives 0; any unrecognised name returns 0, and a null name throws NullPointerException.
     */
    @Override
    public int getProgKeyFromName(String name) {
        // Program key 1
        if (name.contentEquals("P1")) {
            return KeyDefines.KEY_CODE_P1;
        }
        // Program key 2
        if (name.contentEquals("P2")) {
            return KeyDefines.KEY_CODE_P2;
        }
        // Program key 3
        if (name.contentEquals("P3")) {
            return KeyDefines.KEY_CODE_P3;
        }
        // Program key 1
        if (name.contentEquals("PROGKEY1")) {
            return KeyDefines.KEY_CODE_P1;
        }
        // Program key 2
        if (name.contentEquals("PROGKEY2")) {
            return KeyDefines.KEY_CODE_P2;
        }
        // Program key 3
        if (name.contentEquals("PROGKEY3")) {
            return KeyDefines.KEY_CODE_P3;
        }

        return 0;
    }

    @Override
    public List<String> getSupportedKeyCodeLabel() {
        // Returns a fixed-size view backed by the shared KeyDefines array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(KeyDefines.KEYCODELABELS);
    }

    /**
     * Keeps the single Manager in the nested Holder class, so the instance is created on the first
     * call to get().
     */
    public static final class Manager extends BaseServiceManager<KeyMapper> {
        public static Manager get() {
            return Holder.INSTANCE;
        }

        @Override
        protected String getAction() {
            return BIND;
        }

        @Override
        protected String getServicePackage(Context context) {
            return ID;
        }

        @Override
        protected KeyMapperImpl createConnector(IBinder binder) {
            // asInterface wraps the binder as an IRemapAPI, returning a proxy when the service
            // lives in another process.
            return new KeyMapperImpl(IRemapAPI.Stub.asInterface(binder));
        }

        private static final class Holder {
            private final static Manager INSTANCE = new Manager();
        }
    }
}
