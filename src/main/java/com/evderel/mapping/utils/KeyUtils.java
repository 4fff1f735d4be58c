/*
 * Builds a read-only map from key names to integer key codes, taken from two parallel string-array
 * resources.
 */
package com.evderel.mapping.utils;

import android.content.Context;

import com.evderel.mapping.lib.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class KeyUtils {

    public static Map<String, Integer> getKeyMap(Context context){
        Map<String, Integer> temp = new HashMap<>();

        String[] names = context.getResources().getStringArray(R.array.keycode_name);
        String[] values = context.getResources().getStringArray(R.array.keycode_value);

        // Entries are paired by index, and any extra entries in the longer array are ignored. A
        // repeated name keeps its last value, and a non-numeric value throws
        // NumberFormatException.
        for(int i = 0; i < Math.min(names.length, values.length); i++) {
            temp.put(names[i], Integer.parseInt(values[i]));
        }
        return Collections.unmodifiableMap(temp);
    }
}
