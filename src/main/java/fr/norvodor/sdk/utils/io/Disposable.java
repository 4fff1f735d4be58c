package fr.norvodor.sdk.utils.io;

/**
 * An object holding resources that are released by {@link #dispose()}.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
