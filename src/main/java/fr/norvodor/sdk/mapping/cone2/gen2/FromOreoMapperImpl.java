/*
 * Implements Mapper over a second remote remapping service interface, sending key codes and full
 * intent descriptions (mode, type ordinal, intent-scheme URI, title) for each programmable key.
 * PROG_KEYS turns a ProgKey into the service's zero-based key index. Reads come back as an
 * IntentDescriptor or a button-mode number and are turned into Intent, label or MappingType. The
 * nested Manager singleton binds the service, creates instances around the binder, and handles
 * close and isClosed. RemoteException is printed and swallowed, and a default is returned instead.
 */
package fr.norvodor.sdk.mapping.cone2.gen2;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.evderel.mapping.IRemapAPI;
import com.evderel.mapping.model.ButtonMode;
import com.evderel.mapping.model.IntentType;
import com.evderel.mapping.service.IntentDescriptor;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.net.URISyntaxException;

/**
 * Implementation of {@link Mapper} for Cone2 from Oreo
 */
public final class FromOreoMapperImpl implements Mapper {
    private static final String TAG = "FromOreoMapperImpl";
    private static final String BIND = "com.evderel.mapping.service.RemapService";
    private static final String ID = "com.evderel.mapping";

    // Key codes correspondence table
    private static final int KEY_CODE_P1 = 0;
    private static final int KEY_CODE_P2 = 1;
    private static final int KEY_CODE_P3 = 2;

    /**
     * Indexed by ProgKey ordinal, so P1 yields 0 and P3 yields 2. Unset entries stay 0, which
     * aliases P1.
     */
    private static final int[] PROG_KEYS = new int[Mapper.ProgKey.values().length];

    static {
        PROG_KEYS[Mapper.ProgKey.P1.ordinal()] = KEY_CODE_P1;
        PROG_KEYS[Mapper.ProgKey.P2.ordinal()] = KEY_CODE_P2;
        PROG_KEYS[Mapper.ProgKey.P3.ordinal()] = KEY_CODE_P3;
    }

    private final IRemapAPI keyMapper;

    private FromOreoMapperImpl(IRemapAPI keyMapper) {
        this.keyMapper = keyMapper;
    }

    @Override
    public void mapKey(Mapper.ProgKey k, int keyCode) {
        try {
            keyMapper.setKey(PROG_KEYS[k.ordinal()], keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapIntent(Mapper.ProgKey k, Intent i) {
        // Uses the Intent's package as the title, or "" when no package is set, so title is never
        // null.
        String packageName = i.getPackage() == null ? "" : i.getPackage();
        mapIntent(k, i, 0, IntentType.ACTIVITY, packageName);
    }

    @Override
    public void mapIntent(Mapper.ProgKey k, Intent i, int mode, IntentType type, String title) {
        Log.v(TAG, "Map " + k + " with " + i.toUri(0));
        try {
            // The type is sent as its enum ordinal, so both sides must share IntentType's constant
            // order. The URI uses the intent: scheme so extras and component survive the trip.
            keyMapper.setIntent(PROG_KEYS[k.ordinal()],
                    mode,
                    type.ordinal(),
                    i.toUri(Intent.URI_INTENT_SCHEME),
                    title);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(ProgKey progKey, Context context, String appId) {
        Intent intent = MapperUtils.fromAppIdToIntent(context, appId);
        if (intent != null) {
            mapIntent(progKey, intent);
        }
    }

    @Override
    public void remove(ProgKey k) {
        try {
            keyMapper.clear(PROG_KEYS[k.ordinal()]);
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
    public int getKeyMapping(ProgKey k) {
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
        try {
            // Returns the stored descriptor's label, or "" when the service has none or the call
            // fails.
            IntentDescriptor i = keyMapper.getIntentDescriptorMapping(PROG_KEYS[k.ordinal()], 0);
            if (i != null) {
                shortcut = i.label;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return shortcut;
    }

    @Override
    public Intent getIntentMapping(ProgKey k) {
        Intent intent = null;
        try {
            IntentDescriptor i = keyMapper.getIntentDescriptorMapping(PROG_KEYS[k.ordinal()], 0);
            if (i != null) {
                // Parses the URI stored by mapIntent. A URISyntaxException is printed and null is
                // returned.
                intent = Intent.parseUri(i.uri, 0);
            }
        } catch (RemoteException | URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public MappingType getMappingType(ProgKey k) {
        MappingType type = MappingType.KEY;
        try {
            int buttonMode = keyMapper.getButtonMode(PROG_KEYS[k.ordinal()]);
            // The service's number is used directly as a ButtonMode ordinal, so it must lie within
            // that enum's range.
            ButtonMode mode = ButtonMode.values()[buttonMode];
            // INTENT reports SHORTCUT. Every other mode, and a failed remote call, reports KEY.
            switch (mode) {
                case INTENT:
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
        // Closing goes through the shared Manager, which tracks this instance as its connector.
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }


    public static final class Manager extends BaseServiceManager<Mapper> {

        public static Manager get() {
            return Manager.Holder.INSTANCE;
        }

        @Override
        protected FromOreoMapperImpl createConnector(IBinder service) {
            // asInterface wraps the raw binder in the generated IRemapAPI proxy used by every
            // method above.
            return new FromOreoMapperImpl(IRemapAPI.Stub.asInterface(service));
        }

        @Override
        protected String getAction() {
            return BIND;
        }

        @Override
        protected String getServicePackage(Context context) {
            return ID;
        }

        private static final class Holder {
            /**
             * Created on the first get(), and class initialisation makes that thread-safe.
             */
            private static final Manager INSTANCE = new Manager();
        }
    }
}
