/*
 * Adapts the Mapper interface to a remote remapping service reached over a binder, turning each
 * programmable key into the service's numeric key index through PROG_KEYS. The nested Manager
 * singleton gives the binding action and package, and wraps the bound binder in a new instance;
 * close and isClosed hand this instance back to that same singleton. Intents are stored as URI
 * strings carrying quick-launch extras and parsed back when read. Every remote call catches
 * RemoteException, prints it and falls back to a default: nothing done, 0, "", null or KEY.
 */
package fr.norvodor.sdk.mapping.cone2.gen1;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.net.URISyntaxException;

import utilities.IRemapAPI;

/**
 * Implementation of {@link Mapper} for Cone2 before Oreo
 */
public final class BeforeOreoMapperImpl implements Mapper {
    private static final String TAG = "MapperImpl";
    /**
     * Action and package the Manager hands to its base class so it can bind to the remapping
     * service.
     */
    private static final String BIND = "com.evderel.remapping.cone2.RemapService";
    private static final String ID = "com.evderel.remapping.cone2";

    // Key codes correspondence table
    private static final int KEY_CODE_P1 = 1;
    private static final int KEY_CODE_P2 = 2;
    private static final int KEY_CODE_P3 = 3;
    private static final String STATUS_KEY = "Key";
    private static final String STATUS_SHORTCUT = "Shortcut";

    // QuickLaunch
    private static final String QUICKLAUNCH_TITLE = "com.android.settings.quicklaunch.TITLE";
    private static final String QUICKLAUNCH_PACKAGE = "com.android.settings.quicklaunch.PACKAGENAME";
    private static final String QUICKLAUNCH_SHORTCUT = "com.android.settings.quicklaunch.SHORTCUT";

    /**
     * Indexed by ProgKey ordinal, so P2 yields service key 2. Any ProgKey left unset below stays
     * at the array default of 0.
     */
    private static final int[] PROG_KEYS = new int[Mapper.ProgKey.values().length];

    static {
        PROG_KEYS[Mapper.ProgKey.P1.ordinal()] = KEY_CODE_P1;
        PROG_KEYS[Mapper.ProgKey.P2.ordinal()] = KEY_CODE_P2;
        PROG_KEYS[Mapper.ProgKey.P3.ordinal()] = KEY_CODE_P3;
    }

    private final IRemapAPI keyMapper;

    /**
     * Private, so instances come only from Manager.createConnector around a bound proxy.
     */
    private BeforeOreoMapperImpl(IRemapAPI keyMapper) {
        this.keyMapper = keyMapper;
    }

    @Override
    public void mapKey(Mapper.ProgKey k, int keyCode) {
        try {
            // A failed remote call is printed and swallowed, so the caller gets no sign the
            // mapping was not stored.
            keyMapper.mapKey(PROG_KEYS[k.ordinal()], keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapIntent(Mapper.ProgKey k, Intent i) {
        // The full overload below ignores mode and type in this class, so only the empty title
        // matters here.
        mapIntent(k, i, 0, IntentType.ACTIVITY, "");
    }

    @Override
    public void mapIntent(Mapper.ProgKey k, Intent i, int mode, IntentType type, String title) {
        // Logged before the quick-launch extras are added, so the logged URI lacks them.
        Log.v(TAG, "Map " + k + " with " + i.toUri(0));
        try {
            // These extras are written into the caller's own Intent. They are added before toUri
            // so they travel inside the URI sent to the service.
            i.putExtra(QUICKLAUNCH_TITLE, title);
            i.putExtra(QUICKLAUNCH_PACKAGE, i.getPackage());
            i.putExtra(QUICKLAUNCH_SHORTCUT, "");
            keyMapper.mapShortcut(PROG_KEYS[k.ordinal()], i.toUri(0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(ProgKey progKey, Context context, String appId) {
        // When MapperUtils yields no Intent for the app id, nothing is mapped and no error is
        // raised.
        Intent intent = MapperUtils.fromAppIdToIntent(context, appId);
        if (intent != null) {
            mapIntent(progKey, intent);
        }
    }

    @Override
    public void remove(ProgKey k) {
        try {
            keyMapper.remove(PROG_KEYS[k.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAll() {
        try {
            keyMapper.removeAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getKeyMapping(ProgKey k) {
        // Stays 0 when the remote call fails.
        int code = 0;
        try {
            code = keyMapper.getKeyMapping(PROG_KEYS[k.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public String getShortcutMapping(ProgKey k) {
        String shortcut = "";
        // Yields the component's package name, or "" when no shortcut is stored or the stored
        // Intent has no component.
        Intent intent = getIntentMapping(k);
        if (intent != null) {
            if (intent.getComponent() != null) {
                shortcut = intent.getComponent().getPackageName();
            }
        }
        return shortcut;
    }

    @Override
    public Intent getIntentMapping(ProgKey k) {
        Intent intent = null;
        try {
            String uri = keyMapper.getShortcutMapping(PROG_KEYS[k.ordinal()]);
            // An empty URI from the service means no shortcut, so null is returned. A URI that
            // fails to parse also leaves null.
            if (!uri.isEmpty()) {
                intent = Intent.parseUri(uri, 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public MappingType getMappingType(ProgKey k) {
        MappingType type = MappingType.KEY;
        try {
            String status = keyMapper.getStatus(PROG_KEYS[k.ordinal()]);

            // "Shortcut" maps to SHORTCUT. "Key" and any other status fall to KEY, as does a
            // failed remote call.
            switch (status) {
                case STATUS_SHORTCUT:
                    type = MappingType.SHORTCUT;
                    break;
                case STATUS_KEY:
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
        // Closing goes through the shared Manager, which tracks this instance as its connector.
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }


    /**
     * Singleton that supplies the base class with the action, package and connector factory needed
     * to bind and build a Mapper.
     */
    public static final class Manager extends BaseServiceManager<Mapper> {
        public static Manager get() {
            return Manager.Holder.INSTANCE;
        }

        @Override
        protected BeforeOreoMapperImpl createConnector(IBinder service) {
            // asInterface wraps the raw binder in the generated IRemapAPI proxy.
            return new BeforeOreoMapperImpl(IRemapAPI.Stub.asInterface(service));
        }

        @Override
        protected String getAction() {
            return BIND;
        }

        @Override
        protected String getServicePackage(Context context) {
            return ID;
        }

        /**
         * Holder idiom: INSTANCE is built on the first get(), and class initialisation makes that
         * thread-safe.
         */
        private static final class Holder {
            private static final Manager INSTANCE = new Manager();
        }
    }
}
