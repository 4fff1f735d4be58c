/*
 * Sends debug and trace messages to Android's debug-level log under one fixed tag.
 */
package fr.norvodor.lib.interactors.iclass;

import android.util.Log;

/**
 * Wrapper for easier log management
 */
public class LoggerWrapper {

    // ----------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------
    public void debug(String debugString) {
        Log.d("loggerwrapper", debugString);
    }

    /**
     * Gives the same output as debug; trace has no level of its own.
     */
    public void trace(String traceString) {
        Log.d("loggerwrapper", traceString);
    }
}
