/*
 * Remaps the programmable keys by sending one-way service intents to the key-remapping service
 * package, one action per operation, carrying the prog key number and a key or app name as extras.
 * Nothing comes back from the service, and the getters return fixed values without asking it. Key
 * events and package names are turned into the strings the service expects before sending. Input
 * that turns into nothing sends no intent. Closing only sets a flag that isClosed reports.
 */
package fr.norvodor.sdk.mapping.cone.gen1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.cone.KeyDefines;
import fr.norvodor.sdk.mapping.utils.MapperUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class Gen1MapperImpl implements Mapper {

    private static final String INTENT_KEY_CODE = "KEY_CODE";

    private static final String INTENT_KEY_PROG = "KEY_PROG";

    /**
     * Indexed by ProgKey ordinal and filled by the static block; entries for any constant the
     * block does not set stay 0.
     */
    private static final int[] PROG_KEYS = new int[ProgKey.values().length];

    private static final String SERVICE_ACTION_REMAP_KEY = "fr.norvodor.service.keyremapping" +
            ".REMAP_KEY";

    private static final String SERVICE_ACTION_REMAP_SHORTCUP = "fr.norvodor.service" +
            ".keyremapping.REMAP_SHORTCUT";

    private static final String SERVICE_ACTION_REMOVE = "fr.norvodor.service.keyremapping" +
            ".REMOVE";

    private static final String SERVICE_ACTION_REMOVE_ALL = "fr.norvodor.service.keyremapping" +
            ".REMOVE_ALL";

    private static final String SERVICE_PACKAGE_NAME = "fr.norvodor.service.keyremapping";

    // Prog key numbers understood by the remapping service
    static {
        PROG_KEYS[ProgKey.P1.ordinal()] = KeyDefines.PROGKEY1;
        PROG_KEYS[ProgKey.P2.ordinal()] = KeyDefines.PROGKEY2;
        PROG_KEYS[ProgKey.P3.ordinal()] = KeyDefines.PROGKEY3;
    }

    private final Context context;
    private final AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * Keeps the application context, which lives as long as the process, so the mapper does not
     * hold on to the caller's activity or service.
     */
    public Gen1MapperImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void mapKey(ProgKey key, int keyEvent) {
        // An unknown key event gives null and an empty define gives an empty string; both are
        // dropped without contacting the service.
        String keyDefine = KeyDefines.KEY_EVENT_TO_KEY_DEFINE.get(keyEvent);

        if (keyDefine != null && !keyDefine.isEmpty()) {
            Intent intent = new Intent(SERVICE_ACTION_REMAP_KEY).setPackage(SERVICE_PACKAGE_NAME);
            intent.putExtra(INTENT_KEY_PROG, PROG_KEYS[key.ordinal()]);
            intent.putExtra(INTENT_KEY_CODE, keyDefine);
            context.startService(intent);
        }
    }

    @Override
    public void mapIntent(ProgKey key, Intent intent) {
        // Only an explicit component can be used. An implicit intent has a null component and is
        // ignored. The stored application context is passed for the name lookup.
        ComponentName component = intent.getComponent();
        if (component != null) {
            mapShortcut(key, context, component.getPackageName());
        }
    }

    @Override
    public void mapIntent(Mapper.ProgKey key, Intent intent, int keyAction,
                          IntentType intentType, String intentReference) {
        // keyAction, intentType and intentReference are ignored; only the intent's component
        // matters.
        mapIntent(key, intent);
    }

    @Override
    public void mapShortcut(ProgKey key, Context context, String packageName) {
        // Uses the caller's context, not the stored one, for the lookup; an empty result sends
        // nothing.
        String app = MapperUtils.fromApplicationIdToAppName(context, packageName);

        if (!app.isEmpty()) {
            Intent intent = new Intent(SERVICE_ACTION_REMAP_SHORTCUP).setPackage(SERVICE_PACKAGE_NAME);
            intent.putExtra(INTENT_KEY_PROG, PROG_KEYS[key.ordinal()]);
            intent.putExtra(INTENT_KEY_CODE, app);
            context.startService(intent);
        }
    }

    @Override
    public void remove(ProgKey key) {
        Intent intent = new Intent(SERVICE_ACTION_REMOVE).setPackage(SERVICE_PACKAGE_NAME);
        intent.putExtra(INTENT_KEY_PROG, PROG_KEYS[key.ordinal()]);
        context.startService(intent);
    }

    @Override
    public void removeAll() {
        Intent intent = new Intent(SERVICE_ACTION_REMOVE_ALL).setPackage(SERVICE_PACKAGE_NAME);
        context.startService(intent);
    }

    @Override
    public int getKeyMapping(ProgKey key) {
        return 0;
    }

    @Override
    public String getShortcutMapping(ProgKey key) {
        return "";
    }

    @Override
    public Intent getIntentMapping(ProgKey key) {
        return null;
    }

    @Override
    public MappingType getMappingType(ProgKey key) {
        return MappingType.KEY;
    }

    @Override
    public void close() {
        // Only the flag changes; nothing else in this class reads it.
        closed.set(true);
    }

    @Override
    public boolean isClosed() {
        return closed.get();
    }
}
