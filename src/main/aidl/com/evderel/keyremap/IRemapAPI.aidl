package com.evderel.keyremap;

/**
 * First remap service of the C-five (package com.evderel.keyremap, action
 * com.evderel.keyremap.RemapService). Keys are the key codes of the programmable keys (294 to 296),
 * mappings are key define names such as "DPAD_UP", shortcuts are intent URIs.
 */
interface IRemapAPI {
    void setKey(int keyCode, String keyName);

    void setShortcut(int keyCode, String uri);

    void clear(int keyCode);

    void clearAll();
}
