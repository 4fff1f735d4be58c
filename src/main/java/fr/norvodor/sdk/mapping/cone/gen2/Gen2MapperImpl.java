/*
 * Remaps the programmable keys through an IKeyMapper binder obtained from the nested Manager,
 * whose createConnector wraps each binder it receives in a new instance. Each call is a
 * synchronous remote call. A RemoteException is printed and swallowed, so a failed write is lost
 * and a failed read falls back to 0, an empty string or null. The service keeps one string per
 * prog key, either a key define or an app name. The getters tell the two apart by whether the
 * string is a known key define. A context remembered by mapShortcut lets later calls convert
 * between app names and application ids.
 */
package fr.norvodor.sdk.mapping.cone.gen2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.keyremapper.IKeyMapper;
import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.cone.KeyDefines;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public final class Gen2MapperImpl implements Mapper {

    /**
     * Maps a ProgKey ordinal to the service's prog key number; constants the static block leaves
     * out map to 0.
     */
    private static final int[] PROG_KEYS = new int[ProgKey.values().length];

    // Prog key numbers understood by the remapping service
    static {
        PROG_KEYS[ProgKey.P1.ordinal()] = KeyDefines.PROGKEY1;
        PROG_KEYS[ProgKey.P2.ordinal()] = KeyDefines.PROGKEY2;
        PROG_KEYS[ProgKey.P3.ordinal()] = KeyDefines.PROGKEY3;
    }

    private final IKeyMapper keyMapper;

    /**
     * Weak so the mapper never keeps a context alive. It starts empty and is set only by
     * mapShortcut; until then the conversions below are skipped and raw strings are used.
     */
    private WeakReference<Context> weakContext = new WeakReference<>(null);

    private Gen2MapperImpl(IKeyMapper connector) {
        keyMapper = connector;
    }

    @Override
    public void mapIntent(ProgKey key, Intent intent, int keyAction, IntentType intentType, String intentReference) {
        mapIntent(key, intent);
    }

    @Override
    public void mapKey(ProgKey key, int keyEvent) {
        try {
            String keyDefine = KeyDefines.KEY_EVENT_TO_KEY_DEFINE.get(keyEvent);
            // An empty define is still sent here; only an unknown key event is skipped.
            if (keyDefine != null) {
                keyMapper.mapKey(PROG_KEYS[key.ordinal()], keyDefine);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapIntent(ProgKey key, Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            Context context = weakContext.get();
            if (component != null) {
                // Sends the app name, as mapShortcut does, once a context is known to look it up;
                // before that, the package name as is.
                keyMapper.mapShortcut(PROG_KEYS[key.ordinal()], context != null
                        ? MapperUtils.fromApplicationIdToAppName(context, component.getPackageName())
                        : component.getPackageName());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(ProgKey key, Context context, String packageName) {
        // Stored before the lookup, so the context is remembered even when the name comes back
        // empty and nothing is sent.
        weakContext = new WeakReference<>(context);
        try {
            final String appName = MapperUtils.fromApplicationIdToAppName(context, packageName);
            if (!appName.isEmpty()) {
                keyMapper.mapShortcut(PROG_KEYS[key.ordinal()], appName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(ProgKey key) {

        try {
            keyMapper.removeMapping(PROG_KEYS[key.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAll() {
        try {
            keyMapper.removeAllMapping();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getKeyMapping(ProgKey key) {
        int keyMapping = 0;
        try {
            // If the stored string is a known key define, its key event is returned; an app name
            // is not in the table, so the result stays 0. A key event of 0 cannot be told apart
            // from having no key mapping.
            String mapping = keyMapper.getMapping(PROG_KEYS[key.ordinal()]);
            if (KeyDefines.KEY_DEFINE_TO_KEY_EVENT.containsKey(mapping)) {
                keyMapping = KeyDefines.KEY_DEFINE_TO_KEY_EVENT.get(mapping);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return keyMapping;
    }

    @Override
    public String getShortcutMapping(ProgKey key) {
        String shortcutMapping = "";
        try {
            String mapping = keyMapper.getMapping(PROG_KEYS[key.ordinal()]);
            // Mirrors getKeyMapping: any string that is not a key define is treated as a shortcut.
            // Once a context is known, the app name is turned back into an application id.
            if (!KeyDefines.KEY_DEFINE_TO_KEY_EVENT.containsKey(mapping)) {
                Context context = weakContext.get();
                if (context != null) {
                    shortcutMapping = MapperUtils.fromAppNameToApplicationId(context, mapping);
                } else {
                    shortcutMapping = mapping;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return shortcutMapping;
    }

    @Override
    public Intent getIntentMapping(ProgKey key) {
        String shortcutMapping = getShortcutMapping(key);
        try {
            Context context = weakContext.get();
            if (!shortcutMapping.isEmpty()) {
                // Once a context is known the shortcut is an application id, given back as its
                // launch intent; before that it is parsed as an intent URI, a parse failure
                // yielding null.
                return context != null ? MapperUtils.fromAppIdToIntent(context, shortcutMapping)
                        : Intent.parseUri(shortcutMapping, 0);
            } else {
                return null;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public MappingType getMappingType(ProgKey key) {
        // Relies on the 0 fallback of getKeyMapping, so a prog key with no mapping at all, or a
        // failed remote call, is reported as SHORTCUT.
        if (getKeyMapping(key) != 0) {
            return MappingType.KEY;
        } else {
            return MappingType.SHORTCUT;
        }
    }

    @Override
    public void close() {
        // Closing and the closed state are tracked by the shared Manager, not by this instance.
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }

    public static final class Manager extends BaseServiceManager<Mapper> {

        private static final String BIND = "fr.norvodor.sdk.keyremapper.cone.BIND";

        /**
         * Holder idiom: the JVM creates the single Manager lazily and thread-safely on the first
         * call to get.
         */
        public static Manager get() {
            return Holder.INSTANCE;
        }

        @Override
        protected Gen2MapperImpl createConnector(IBinder binder) {
            // Called with each bound binder; asInterface returns the local object when the service
            // runs in the same process, and a proxy otherwise.
            return new Gen2MapperImpl(IKeyMapper.Stub.asInterface(binder));
        }

        @Override
        protected String getAction() {
            return BIND;
        }

        private static final class Holder {
            private static final Manager INSTANCE = new Manager();
        }
    }
}
