package fr.norvodor.sdk.hid.iclassProx;

import java.util.EventListener;

/**
 * Listener notified when a reader instance has been created
 *
 */
public interface OnGetReaderInstanceListener extends EventListener {
    /**
     * Listener Called when the reader instance is ready
     *
     * @param reader Instance of the reader
     */
    void OnGetReaderInstance(Reader reader);
}
