/*
 * A checked exception whose only job is to wrap another throwable as its cause.
 */
package fr.norvodor.sdk.utils.os;

public class OsException extends Exception {
    public OsException(Throwable throwable) {
        super(throwable);
    }
}
