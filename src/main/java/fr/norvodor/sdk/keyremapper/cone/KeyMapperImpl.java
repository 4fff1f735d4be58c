/*
 * Deprecated connector that forwards each KeyMapper call one-to-one to a bound IKeyMapper service,
 * the interface MappingService implements, with Manager creating instances from the service's
 * IBinder. Unlike the cfive variant it does no clear-before-set and passes shortcuts and reads
 * through to the service. RemoteException is caught and printed in every remote call, so failures
 * do not reach the caller.
 */
package fr.norvodor.sdk.keyremapper.cone;

import android.os.IBinder;
import android.os.RemoteException;

import fr.norvodor.sdk.keyremapper.IKeyMapper;
import fr.norvodor.sdk.keyremapper.KeyMapper;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.util.Arrays;
import java.util.List;

@Deprecated
public final class KeyMapperImpl implements KeyMapper {
    public static final String BIND = "fr.norvodor.sdk.keyremapper.cone.BIND";
    private final IKeyMapper keyMapper;

    KeyMapperImpl(IKeyMapper remap) {
        keyMapper = remap;
    }

    @Override
    public void mapKey(int keyCode, String mapping) {
        try {
            keyMapper.mapKey(keyCode, mapping);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(int keyCode, String shortcut) {
        try {
            keyMapper.mapShortcut(keyCode, shortcut);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeMapping(int keyCode) {
        try {
            keyMapper.removeMapping(keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAllMapping() {
        try {
            keyMapper.removeAllMapping();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMapping(int keyCode) {
        // Starts as "" so that, when the remote call throws, the caller receives an empty string
        // rather than null.
        String mapping = "";
        try {
            mapping = keyMapper.getMapping(keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mapping;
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
     * Program keys map to 3, 4 and 5 here, the same codes MappingService.removeAllMapping clears
     * shortcuts for; "P1" and "PROGKEY1" both give 3, anything else gives 0, and a null name
     * throws NullPointerException.
     */
    @Override
    public int getProgKeyFromName(String name) {
        if (name.contentEquals("P1")) {
            return 3;
        }
        if (name.contentEquals("P2")) {
            return 4;
        }
        if (name.contentEquals("P3")) {
            return 5;
        }
        if (name.contentEquals("PROGKEY1")) {
            return 3;
        }
        if (name.contentEquals("PROGKEY2")) {
            return 4;
        }
        if (name.contentEquals("PROGKEY3")) {
            return 5;
        }
        return 0;
    }

    @Override
    public List<String> getSupportedKeyCodeLabel() {
        // Same fixed-size, array-backed view as in the cfive connector, taken from the KeyDefines
        // table this package sees.
        return Arrays.asList(KeyDefines.KEYCODELABELS);
    }

    /**
     * Overrides only getAction and createConnector; unlike the cfive Manager it supplies no
     * service package.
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
        protected KeyMapperImpl createConnector(IBinder binder) {
            return new KeyMapperImpl(IKeyMapper.Stub.asInterface(binder));
        }

        private static final class Holder {
            private final static Manager INSTANCE = new Manager();
        }
    }
}
