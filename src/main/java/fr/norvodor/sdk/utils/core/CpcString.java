package fr.norvodor.sdk.utils.core;

import java.util.List;

/**
 * String helpers.
 */
public class CpcString {

    private CpcString() {
    }

    /**
     * True when str equals one of the array's items; a null array or string gives false.
     */
    public static boolean isStringInArray(String[] array, String str) {
        if (array == null || str == null) {
            return false;
        }
        for (String s : array) {
            if (str.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when str equals one of the list's items; a null list or string gives false.
     */
    public static boolean isStringInList(List<String> list, String str) {
        return list != null && str != null && list.contains(str);
    }
}
