package fr.norvodor.sdk.ask;

/**
 * Told by DiscoverTagAsyncTask of the tag it found and of the end of the discovery. Both calls run
 * on the task's background thread.
 */
public interface DiscoverTagListener {
    /**
     * @param tag The first tag found
     */
    void onTagDiscovered(RfidTag tag);

    /**
     * Called once when the discovery ends, after a tag was found or a cancel.
     */
    void onDiscoveryStopped();
}
