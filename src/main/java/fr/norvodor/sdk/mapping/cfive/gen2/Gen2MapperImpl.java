/*
 * Implements Mapper by forwarding each call to a remote IRemapAPI service, translating each
 * ProgKey into the numeric code the service expects through the PROG_KEYS table. The nested
 * Manager singleton tells its base class which action and package to bind and wraps the resulting
 * binder into an instance of this class. close and isClosed hand this instance back to that same
 * singleton. A RemoteException is printed and swallowed, so a failed call either does nothing or
 * returns a default (0, null, an empty string or KEY). Intents cross the service boundary as URI
 * strings written with toUri(0) and read back with parseUri.
 */
package fr.norvodor.sdk.mapping.cfive.gen2;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.net.URISyntaxException;

import utilities.IRemapAPI;

public final class Gen2MapperImpl implements Mapper {

    private static final String ID = "com.evderel.remapping.cfive";
    private static final String BIND = ID + ".RemapService";

    /**
     * Lazy singleton: the Holder class is initialised on the first get() call, and the JVM's class
     * initialisation guarantees a single INSTANCE even under concurrent calls.
     */
    public static final class Manager extends BaseServiceManager<Mapper> {
        private static final class Holder {
            private static final Manager INSTANCE = new Manager();
        }

        public static Gen2MapperImpl.Manager get() {
            return Gen2MapperImpl.Manager.Holder.INSTANCE;
        }

        @Override
        protected Gen2MapperImpl createConnector(IBinder binder) {
            // The constructor is private, so instances are only created here from a bound binder.
            return new Gen2MapperImpl(IRemapAPI.Stub.asInterface(binder));
        }

        @Override
        protected String getAction() {
            return BIND;
        }

        @Override
        protected String getServicePackage(Context ctx) {
            // The context is not used; the service package is always ID.
            return ID;
        }
    }

    private final IRemapAPI keyMapper;

    private final static int KEY_CODE_P1 = 1;
    private final static int KEY_CODE_P2 = 2;
    private final static int KEY_CODE_P3 = 3;

    /**
     * Indexed by ProgKey ordinal; any constant not assigned below keeps the default code 0.
     */
    private final static int[] PROG_KEYS = new int[Mapper.ProgKey.values().length];
    static {
        PROG_KEYS[Mapper.ProgKey.P1.ordinal()] = KEY_CODE_P1;
        PROG_KEYS[Mapper.ProgKey.P2.ordinal()] = KEY_CODE_P2;
        PROG_KEYS[Mapper.ProgKey.P3.ordinal()] = KEY_CODE_P3;
    }

    private static final String STATUS_KEY = "Key";
    private static final String STATUS_SHORTCUT = "Shortcut";

    private Gen2MapperImpl(IRemapAPI mapApi) {
        this.keyMapper = mapApi;
    }

    @Override
    public void mapKey(ProgKey key, int keyCode) {
        try {
            // For example, ProgKey.P2 looks up PROG_KEYS[P2.ordinal()] and sends code 2 with the
            // target key code.
            this.keyMapper.mapKey(PROG_KEYS[key.ordinal()], keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapIntent(ProgKey key, Intent intent) {
        try {
            // The intent is flattened to a URI string; getIntentMapping parses it back with the
            // same flag 0.
            this.keyMapper.mapShortcut(PROG_KEYS[key.ordinal()], intent.toUri(0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key action, intent type and reference are ignored; only the key and intent reach the
     * service.
     */
    @Override
    public void mapIntent(ProgKey key, Intent intentMapping, int keyAction, IntentType intentType,
                          String intentReference) {
        this.mapIntent(key, intentMapping);
    }

    @Override
    public void mapShortcut(ProgKey key, Context ctx, String appId) {
        Intent intent = MapperUtils.fromAppIdToIntent(ctx, appId);
        // A null intent from the helper makes this call a silent no-op.
        if (intent != null)
            this.mapIntent(key, intent);
    }

    @Override
    public void remove(ProgKey key) {
        try {
            this.keyMapper.remove(PROG_KEYS[key.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAll() {
        try {
            this.keyMapper.removeAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getKeyMapping(ProgKey key) {
        // Stays 0 when the remote call fails.
        int keyRef = 0;
        try {
            keyRef = this.keyMapper.getKeyMapping(PROG_KEYS[key.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return keyRef;
    }

    @Override
    public String getShortcutMapping(ProgKey key) {
        Intent intent = getIntentMapping(key);
        // An empty string covers no stored shortcut, a remote or parse failure, and an intent
        // without an explicit component.
        return intent != null && intent.getComponent() != null
                ? intent.getComponent().getPackageName()
                : "";
    }

    @Override
    public Intent getIntentMapping(ProgKey key) {
        Intent intent = null;
        try {
            String str = this.keyMapper.getShortcutMapping(PROG_KEYS[key.ordinal()]);
            // An empty string from the service means no shortcut is stored, so null is returned
            // rather than parsing it.
            intent = str.isEmpty()
                    ? null
                    : Intent.parseUri(str, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public MappingType getMappingType(ProgKey key) {
        // KEY is also the result when the remote call fails or the status string matches neither
        // constant.
        MappingType type = MappingType.KEY;
        String status;
        try {
            status = this.keyMapper.getStatus(PROG_KEYS[key.ordinal()]);
            switch (status) {
                case STATUS_KEY:
                    type = MappingType.KEY;
                    break;
                case STATUS_SHORTCUT:
                    type = MappingType.SHORTCUT;
                    break;
                default:
                    type = MappingType.KEY;
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return type;
    }

    @Override
    public void close() {
        // Delegating to the shared Manager lets it track this connector's state, which isClosed
        // reads back.
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }
}
