package fr.norvodor.sdk.common.lang;

/**
 * Receives the result of an asynchronous call.
 */
public interface Callback<T> {
    void onCallBack(T result);
}
