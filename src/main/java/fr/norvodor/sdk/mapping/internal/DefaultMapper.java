/*
 * Fallback Mapper that performs no mapping: each of its twelve methods throws
 * RuntimeException("Not Implemented"). This covers queries, close and isClosed as well, so code
 * holding it can't read a mapping, test whether it is closed, or close it without catching.
 */
package fr.norvodor.sdk.mapping.internal;

import android.content.Context;
import android.content.Intent;

import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.Mapper;

public class DefaultMapper implements Mapper {
    @Override
    public void mapKey(ProgKey k, int keyCode) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void mapIntent(ProgKey k, Intent i) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void mapIntent(ProgKey k, Intent i, int mode, IntentType type, String title) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void mapShortcut(ProgKey progKey, Context mContext, String appId) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void remove(ProgKey k) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void removeAll() {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public int getKeyMapping(ProgKey k) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String getShortcutMapping(ProgKey k) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public Intent getIntentMapping(ProgKey k) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public MappingType getMappingType(ProgKey k) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void close() {
        // Unlike the service-backed mappers, close throws here, so a try-with-resources or cleanup
        // path calling it will raise.
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public boolean isClosed() {
        // Throws instead of returning false, so callers can't use isClosed to tell this mapper
        // apart.
        throw new RuntimeException("Not Implemented");
    }
}
