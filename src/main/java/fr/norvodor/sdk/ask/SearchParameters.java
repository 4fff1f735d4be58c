package fr.norvodor.sdk.ask;

/**
 * Parameters of a tag search, as DiscoverTagAsyncTask hands them to Reader.cscSearchCardExt.
 */
public class SearchParameters {
    /**
     * Protocols the reader searches for, as SEARCH_MASK_ bits of {@link Defines}
     */
    private final int search;
    /**
     * Protocols whose tag is reported, as SEARCH_MASK_ bits of {@link Defines}
     */
    private final int searchMask;
    /**
     * Passed to the reader as is
     */
    private final byte forget;
    /**
     * Time in ms one search waits for a tag
     */
    private final int timeOut;
    /**
     * Time in ms the antenna stays off between two searches that found no tag, 0 to keep it on
     */
    private final int msRfOff;

    public SearchParameters(int search, int searchMask, byte forget, int timeOut, int msRfOff) {
        this.search = search;
        this.searchMask = searchMask;
        this.forget = forget;
        this.timeOut = timeOut;
        this.msRfOff = msRfOff;
    }

    public int getSearch() {
        return search;
    }

    public int getSearchMask() {
        return searchMask;
    }

    public byte getForget() {
        return forget;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getMsRfOff() {
        return msRfOff;
    }
}
