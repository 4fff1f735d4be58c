package utilities;

/**
 * Remap service of the C-five second generation and of the C-One before Oreo. Keys are the
 * service's programmable key numbers, key mappings are Android key codes, shortcuts are intent
 * URIs; getStatus answers "Key" or "Shortcut".
 */
interface IRemapAPI {
    void mapKey(int progKey, int keyCode);

    void mapShortcut(int progKey, String uri);

    void remove(int progKey);

    void removeAll();

    int getKeyMapping(int progKey);

    String getShortcutMapping(int progKey);

    String getStatus(int progKey);
}
