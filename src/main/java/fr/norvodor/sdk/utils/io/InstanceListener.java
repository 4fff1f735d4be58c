package fr.norvodor.sdk.utils.io;

/**
 * Receives an object that is created asynchronously (e.g. once a service is bound), and is told
 * when it goes away.
 */
public interface InstanceListener<T> {
    void onCreated(T object);

    void onDisposed(T object);
}
