/*
 * Adapts the Mapper interface to the first generation IRemapAPI service, whose setKey takes a
 * string key name and whose shortcuts are stored as intent URIs. ProgKeys become service button
 * codes through PROG_KEYS, and the nested Manager singleton creates instances from binders and
 * tracks their closed state. Only mapKey, the five-argument mapIntent, remove and removeAll reach
 * the service; the two-argument mapIntent and mapShortcut do nothing, and every getter returns a
 * fixed default without asking the service.
 */
package fr.norvodor.sdk.mapping.cfive.gen1;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.evderel.keyremap.IRemapAPI;
import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

public final class Gen1MapperImpl implements Mapper {

    private static final String ID = "com.evderel.keyremap";
    private static final String BIND = "com.evderel.keyremap.RemapService";

    /**
     * Indexed by ProgKey ordinal, holding the button codes taken from KeyDefines.
     */
    private static final int[] PROG_KEYS = new int[ProgKey.values().length];

    static {
        PROG_KEYS[ProgKey.P1.ordinal()] = KeyDefines.KEY_CODE_P1;
        PROG_KEYS[ProgKey.P2.ordinal()] = KeyDefines.KEY_CODE_P2;
        PROG_KEYS[ProgKey.P3.ordinal()] = KeyDefines.KEY_CODE_P3;
    }

    private final IRemapAPI keyMapper;

    private Gen1MapperImpl(IRemapAPI keyMapper) {
        this.keyMapper = keyMapper;
    }

    @Override
    public void mapKey(@NonNull Mapper.ProgKey progKey, int keyCode) {
        try {
            // The Android key code is translated to the service's string key name; a key code with
            // no entry in KEY_EVENT_TO_KEY_DEFINE is dropped with no mapping and no error.
            String mapKey = KeyDefines.KEY_EVENT_TO_KEY_DEFINE.get(keyCode);
            if (mapKey != null) {
                keyMapper.setKey(PROG_KEYS[progKey.ordinal()], mapKey);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapIntent(@NonNull Mapper.ProgKey progKey, @NonNull Intent intent) {
        // Unsupported
    }

    @Override
    public void mapIntent(@NonNull Mapper.ProgKey progKey, @NonNull Intent intent, int keyAction, @NonNull IntentType intentType, @NonNull String intentReference) {
        try {
            // Only the intent's URI_INTENT_SCHEME form is sent; keyAction, intentType and
            // intentReference are ignored, and any exception, not just RemoteException, is printed
            // and swallowed.
            keyMapper.setShortcut(PROG_KEYS[progKey.ordinal()], intent.toUri(Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(@NonNull Mapper.ProgKey progKey, @NonNull Context context, @NonNull String appInfoId) {
        // Unsupported
    }

    @Override
    public void remove(@NonNull Mapper.ProgKey progKey) {
        try {
            keyMapper.clear(PROG_KEYS[progKey.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAll() {
        try {
            keyMapper.clearAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getKeyMapping(@NonNull Mapper.ProgKey progKey) {
        // Fixed default: the service is never queried, so the result does not depend on what was
        // mapped, and the same holds for the getters below.
        return 0;
    }

    @Override
    public String getShortcutMapping(@NonNull Mapper.ProgKey progKey) {
        return "";
    }

    @Override
    public Intent getIntentMapping(@NonNull Mapper.ProgKey progKey) {
        return null;
    }

    @Override
    public MappingType getMappingType(@NonNull Mapper.ProgKey progKey) {
        return MappingType.KEY;
    }

    /**
     * Delegates to the Manager singleton, which isClosed also consults for this instance.
     */
    public void close() {
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }

    public static final class Manager extends BaseServiceManager<Mapper> {
        public static Manager get() {
            return Holder.INSTANCE;
        }

        @Override
        protected Gen1MapperImpl createConnector(IBinder binder) {
            // Wraps the binder in the first generation IRemapAPI proxy, creating a new
            // Gen1MapperImpl on each call.
            return new Gen1MapperImpl(IRemapAPI.Stub.asInterface(binder));
        }

        @Override
        protected String getServicePackage(Context context) {
            return ID;
        }

        @Override
        protected String getAction() {
            return BIND;
        }

        /**
         * Holds the singleton, built once by JVM class initialization on the first get() call.
         */
        private static final class Holder {
            private static final Manager INSTANCE = new Manager();
        }
    }
}
