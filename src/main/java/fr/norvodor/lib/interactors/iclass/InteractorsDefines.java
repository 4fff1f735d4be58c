/*
 * Holds shared static settings for the iClass interactors: a log tag, one LoggerWrapper instance,
 * and two mutable flags, profile and verbose. The class cannot be instantiated; callers read the
 * public fields directly, and the setters only assign them.
 */
package fr.norvodor.lib.interactors.iclass;

/**
 * iClass interactors
 */
public final class InteractorsDefines {

    // ----------------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------------
    /**
     * Tag for logs
     */
    public static final String TAG = "IClassInteractors";
    /**
     * It is used for log in verbose mode
     */
    public static final LoggerWrapper LOG = new LoggerWrapper();

    // ----------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------
    public static Boolean profile = false;
    /**
     * A boxed Boolean, so passing null to setVerbose leaves this field null, and unboxing it in a
     * condition would then throw a NullPointerException.
     */
    public static Boolean verbose = false;

    // ----------------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------------
    private InteractorsDefines() {

    }

    // ----------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------
    /**
     * Sets the level of verbose log
     *
     * @param verbose true / false
     */
    public static void setVerbose(Boolean verbose) {
        InteractorsDefines.verbose = verbose;
    }

    /**
     * Like setVerbose, this stores the given value as is, null included.
     */
    public static void setProfile(Boolean profile) {
        InteractorsDefines.profile = profile;
    }
}
