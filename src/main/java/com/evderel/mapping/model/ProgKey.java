/*
 * Binds each of the three keys to its path, scan code and key code from MappingDefines, so callers
 * get all three values from one enum constant.
 */
package com.evderel.mapping.model;

public enum ProgKey {
    P1(MappingDefines.PATH_P1, MappingDefines.SCAN_CODE_P1, MappingDefines.KEY_CODE_P1),
    P2(MappingDefines.PATH_P2, MappingDefines.SCAN_CODE_P2, MappingDefines.KEY_CODE_P2),
    P3(MappingDefines.PATH_P3, MappingDefines.SCAN_CODE_P3, MappingDefines.KEY_CODE_P3);

    public final String path;
    public final int scanCode;
    public final int keyCode;

    ProgKey(String path, int scanCode, int keyCode) {
        this.path = path;
        this.scanCode = scanCode;
        this.keyCode = keyCode;
    }

}
