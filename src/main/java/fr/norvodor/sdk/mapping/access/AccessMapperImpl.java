/*
 * Adapts the Mapper interface to a remote IRemapAPI service reached through a binder. The nested
 * Manager singleton builds one instance per binder in createConnector and names the service
 * package and bind action, while close and isClosed hand the instance back to that same Manager,
 * so its lifecycle is tracked there. Each call converts the ProgKey to the service's button index
 * through PROG_KEYS and forwards it to the service. A RemoteException is printed and swallowed, so
 * setters fail silently and getters fall back to a default value.
 */
package fr.norvodor.sdk.mapping.access;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.evderel.mapping.IRemapAPI;
import com.evderel.mapping.model.ButtonMode;
import com.evderel.mapping.model.IntentType;
import com.evderel.mapping.service.IntentDescriptor;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

import java.net.URISyntaxException;

@Keep
class AccessMapperImpl implements Mapper {

    private static final String TAG = "AccessMapperImpl";
    private static final String ID = "com.evderel.mapping";
    private static final String BIND = "com.evderel.mapping.service.RemapService";

    private static final int KEY_CODE_P1 = 0;
    private static final int KEY_CODE_P2 = 1;
    private static final int KEY_CODE_P3 = 2;

    /**
     * Indexed by enum ordinal, so P2 (ordinal 1) yields KEY_CODE_P2, which is 1; the array is
     * sized from ProgKey.values(), and a ProgKey left unassigned in the static block would read 0,
     * the P1 index.
     */
    private static final int[] PROG_KEYS = new int[ProgKey.values().length];

    static {
        PROG_KEYS[ProgKey.P1.ordinal()] = KEY_CODE_P1;
        PROG_KEYS[ProgKey.P2.ordinal()] = KEY_CODE_P2;
        PROG_KEYS[ProgKey.P3.ordinal()] = KEY_CODE_P3;
    }

    /**
     * Proxy obtained from IRemapAPI.Stub.asInterface in the Manager; every call on it may throw
     * RemoteException.
     */
    private final IRemapAPI keyMapper;

    private AccessMapperImpl(IRemapAPI keyMapper) {
        this.keyMapper = keyMapper;
    }

    @Override
    public void mapKey(@NonNull ProgKey progKey, int keyCode) {
        try {
            keyMapper.setKey(PROG_KEYS[progKey.ordinal()], keyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapIntent(@NonNull ProgKey progKey, @NonNull Intent intent) {
        // The intent's package doubles as the intent reference, and a package-less intent gets an
        // empty one; key-down and ACTIVITY are the defaults passed on.
        String label = intent.getPackage() == null ? "" : intent.getPackage();
        mapIntent(progKey, intent, KeyEvent.ACTION_DOWN, IntentType.ACTIVITY, label);
    }

    @Override
    public void mapIntent(@NonNull Mapper.ProgKey progKey, @NonNull Intent intent, int keyAction, @NonNull IntentType intentType, @NonNull String intentReference) {
        // The log shows the plain toUri(0) form, while the service receives the URI_INTENT_SCHEME
        // form and the IntentType as its ordinal int.
        Log.v(TAG, "Map " + progKey + " with " + intent.toUri(0));
        try {
            keyMapper.setIntent(PROG_KEYS[progKey.ordinal()], keyAction, intentType.ordinal(), intent.toUri(Intent.URI_INTENT_SCHEME), intentReference);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void mapShortcut(@NonNull Mapper.ProgKey progKey, @NonNull Context context, @NonNull String appInfoId) {
        // MapperUtils turns the shortcut id into an intent; when it gives null, nothing is mapped
        // and no error is reported.
        Intent intent = MapperUtils.fromAppIdToIntent(context, appInfoId);

        if (intent != null) {
            mapIntent(progKey, intent);
        }
    }

    @Override
    public void remove(@NonNull ProgKey progKey) {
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
    public int getKeyMapping(@NonNull ProgKey progKey) {
        try {
            return keyMapper.getKeyMapping(PROG_KEYS[progKey.ordinal()]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reached only after a RemoteException, so a failed call also reads as key code 0.
        return 0;
    }

    @Nullable
    @Override
    public String getShortcutMapping(@NonNull Mapper.ProgKey progKey) {
        try {
            // Returns the descriptor's label; when the descriptor is null or the call fails, the
            // result is an empty string, not null.
            IntentDescriptor intentDescriptor = keyMapper.getIntentDescriptorMapping(PROG_KEYS[progKey.ordinal()], 0);

            if (intentDescriptor != null) {
                return intentDescriptor.label;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Nullable
    @Override
    public Intent getIntentMapping(@android.support.annotation.NonNull Mapper.ProgKey progKey) {
        try {
            IntentDescriptor intentDescriptor = keyMapper.getIntentDescriptorMapping(PROG_KEYS[progKey.ordinal()], 0);
            if (intentDescriptor != null) {
                // The stored uri string is parsed back into an Intent; a URISyntaxException is
                // caught like a remote failure and gives null.
                return Intent.parseUri(intentDescriptor.uri, 0);
            }
        } catch (RemoteException | URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public MappingType getMappingType(@NonNull Mapper.ProgKey progKey) {
        // Starts as KEY so a RemoteException returns KEY; the service's mode is used as an index
        // into ButtonMode values, only INTENT becomes SHORTCUT, every other mode becomes KEY, and
        // MappingType.INTENT is never returned.
        MappingType type = MappingType.KEY;

        try {
            int mode = keyMapper.getButtonMode(PROG_KEYS[progKey.ordinal()]);
            switch (ButtonMode.values()[mode]) {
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

    /**
     * Delegates to the shared Manager, which tracks this instance; isClosed asks the same Manager.
     */
    public void close() {
        Manager.get().close(this);
    }

    @Override
    public boolean isClosed() {
        return Manager.get().isClosed(this);
    }

    @Keep
    public static final class Manager extends BaseServiceManager<Mapper> {
        public static Manager get() {
            return Holder.INSTANCE;
        }

        /**
         * Wraps the binder in an IRemapAPI proxy, creating a new AccessMapperImpl on each call.
         */
        @Override
        protected AccessMapperImpl createConnector(IBinder binder) {
            return new AccessMapperImpl(IRemapAPI.Stub.asInterface(binder));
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
         * Defers creating the singleton until get() is first called; JVM class initialization runs
         * this once.
         */
        private static final class Holder {
            private static final Manager INSTANCE = new Manager();
        }
    }
}
