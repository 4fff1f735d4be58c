package fr.norvodor.sdk.keyremapper.cone;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
@Deprecated
public interface OnGetResponseListener {

    /**
     * Callback called with a response value
     *
     * @param value The response value
     */
    void onGetResponse(String value);
}
