package fr.norvodor.sdk.utils.core;

/**
 * Holds a value that a callback or a called method sets for its caller.
 */
public class CpcHolder<T> {
    private T value;

    public CpcHolder() {
    }

    public CpcHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
