package fr.norvodor.sdk.mapping;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.access.AccessFactory;
import fr.norvodor.sdk.mapping.cfive.CfiveFactory;
import fr.norvodor.sdk.mapping.cone.ConeFactory;
import fr.norvodor.sdk.mapping.cone2.Cone2Factory;
import fr.norvodor.sdk.mapping.internal.DefaultFactory;
import fr.norvodor.sdk.mapping.internal.MapperFactory;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Single;

import java.io.Closeable;

/**
 * Closeable mapping of the P1, P2 and P3 keys, backed by a remote service chosen per device.
 * close() is redeclared without IOException, so callers need no catch for it. Implementations
 * index tables by ProgKey.ordinal(), so a new ProgKey constant needs an entry in each table.
 */
public interface Mapper extends Closeable {

    /**
     * Possible mapping key
     */
    enum ProgKey {
        /**
         * P1 key
         */
        P1,
        /**
         * P2 key
         */
        P2,
        /**
         * P3 key
         */
        P3
    }

    /**
     * Possible mapping type for a key
     */
    enum MappingType {
        /**
         * Map to another key
         */
        KEY,
        /**
         * Map to a shortcut
         */
        SHORTCUT,
        /**
         * Map to an intent
         */
        INTENT
    }

    /**
     * Map another key value to another {@link ProgKey}
     *
     * @param progKey key to map
     * @param keyCode keyCode of the other key
     */
    void mapKey(@NonNull ProgKey progKey, int keyCode);

    /**
     * Map an intent to a {@link ProgKey}
     *
     * @param progKey key to map
     * @param intent  intent to execute
     */
    @kotlin.Deprecated(message = "use mapIntent(@NonNull ProgKey key,\n" +
            "                   @NonNull Intent intent,\n" +
            "                   int keyAction,\n" +
            "                   @NonNull IntentType type,\n" +
            "                   @NonNull String label); instead")
    void mapIntent(@NonNull ProgKey progKey, @NonNull Intent intent);

    /**
     * Map an intent to a {@link ProgKey}
     *
     * @param progKey         key to map
     * @param intent          intent to execute
     * @param keyAction       key action
     * @param intentType      intent type
     * @param intentReference intent reference
     */
    void mapIntent(@NonNull ProgKey progKey, @NonNull Intent intent, int keyAction, @NonNull IntentType intentType, @NonNull String intentReference);

    /**
     * Map the key mapping to an application shortcut
     *
     * @param progKey   key to map
     * @param context   context
     * @param appInfoId id of the shortcut
     */
    @kotlin.Deprecated(message = "use mapIntent(@NonNull ProgKey key,\n" +
            "                   @NonNull Intent intent,\n" +
            "                   int keyAction,\n" +
            "                   @NonNull IntentType type,\n" +
            "                   @NonNull String label); instead")
    void mapShortcut(@NonNull ProgKey progKey, @NonNull Context context, @NonNull String appInfoId);

    /**
     * Remove mapping for a {@link ProgKey}
     *
     * @param progKey key to remove the mapping
     */
    void remove(@NonNull ProgKey progKey);

    /**
     * Remove all mapping (P1 - P2 -P3)
     */
    void removeAll();

    /**
     * Obtain the current keycode mapping
     *
     * @param progKey key to know the mapping
     * @return current keycode mapping or 0 if no mapping found
     */
    int getKeyMapping(@NonNull ProgKey progKey);

    /**
     * Obtain the current shortcut mapping
     *
     * @param progKey key to know the mapping
     * @return current shortcut mapping or {@code null} if no mapping found
     */
    @Nullable
    String getShortcutMapping(@NonNull ProgKey progKey);

    /**
     * Obtain the current intent mapping
     *
     * @param progKey key to know the mapping
     * @return current intent mapping or {@code null} if no mapping found
     */
    @Nullable
    Intent getIntentMapping(@NonNull ProgKey progKey);

    /**
     * Obtain the current mapping type
     *
     * @param progKey key to know the mapping
     * @return current mapping type
     */
    @NonNull
    MappingType getMappingType(@NonNull ProgKey progKey);

    /**
     * Close the Mapper
     */
    @Override
    void close();

    /**
     * Checks if mapper is already closed
     *
     * @return if mapper is already closed
     */
    boolean isClosed();

    /**
     * Static entry point for obtaining a Mapper; holds no state.
     */
    final class Factory {
        /**
         * Only static methods; never instantiated.
         */
        private Factory() {
        }

        /**
         * Emits a connected Mapper. The device type is checked again and a new factory object is
         * built on every call.
         */
        @NonNull
        public static Single<Mapper> getKeyMapperSingle(@NonNull Context context) {
            return getFactory().getMapperSingle(context);
        }

        /**
         * Checks run in this order and the first match wins, so a device matching several helpers
         * gets the earliest one. A device matching none gets DefaultFactory.
         */
        @NonNull
        private static MapperFactory getFactory() {
            if (OsHelper.isC5()) {
                return new CfiveFactory();
            } else if (OsHelper.isConeK()) {
                return new ConeFactory();
            } else if (OsHelper.isConeV2()) {
                return new Cone2Factory();
            } else if (OsHelper.isAccess()) {
                return new AccessFactory();
            } else {
                return new DefaultFactory();
            }
        }
    }
}
