package fr.norvodor.sdk.keyremapper;

import android.content.Context;

import fr.norvodor.sdk.keyremapper.cfive.KeyMapperImpl;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Single;

import java.io.Closeable;
import java.util.List;

/**
 * Class which permit to configure a physical key on devices like : CONE, C5
 *
 */
@Deprecated
public interface KeyMapper extends Closeable {

    int getProgKeyFromName(String keyName);

    List<String> getSupportedKeyCodeLabel();

    /**
     * Narrows Closeable.close so callers need not handle IOException.
     */
    @Override
    void close();

    boolean isClosed();

    /**
     * Remap a key to another
     *
     * @param from    Original key code
     * @param keyName New key code
     */
    void mapKey(int from, String keyName);

    /**
     * Remap a key to application shortcut
     *
     * @param from       original key code
     * @param packageStr apk path. eg : com.example.package
     */
    void mapShortcut(int from, String packageStr);

    /**
     * Remove a mapping for a specific key.<br/>
     * To remove all mapping, call removeAllMapping()
     *
     * @param keyCode
     */
    void removeMapping(int keyCode);

    /**
     * Remove all mapping.
     */
    void removeAllMapping();

    /**
     * Retrieve the application string mapped to the key
     *
     * @param keyCode
     * @return corresponding application string
     */
    String getMapping(int keyCode);

    /**
     * Factory
     */
    class Factory {
        private Factory() {
            // Do nothing
        }

        /**
         * Picks the C5 implementation when OsHelper.isC5() is true, and the CONE implementation on
         * every other device. The mapper is delivered through the returned Single.
         */
        public static Single<KeyMapper> getKeyMapperSingle(Context context) {
            if (OsHelper.isC5()) {
                return KeyMapperImpl.Manager.get().getConnector(context);
            }
            return fr.norvodor.sdk.keyremapper.cone.KeyMapperImpl.Manager.get().getConnector(context);
        }
    }
}
