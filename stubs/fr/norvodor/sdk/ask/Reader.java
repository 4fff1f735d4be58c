// Stand-in for the ASK CSC reader driver (its protocol is not in the tree): answers searches from
// the tags the run puts in its antenna field.
package fr.norvodor.sdk.ask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ASK CSC reader driver (fr.norvodor.sdk.ask.Reader), whose protocol is not in
 * the tree. Only the members DiscoverTagAsyncTask calls, plus the field the run puts tags in.
 * A search answers the first tag in the field whose protocol bit is in (search & searchMask),
 * while the antenna is on; type 0x6F means no card. A reader that was unplugged answers no more.
 */
public class Reader {
    private static final byte NO_CARD = 0x6F;

    private final SearchParameters parameters;
    private final DiscoverTagListener listener;
    private final List<Object[]> field = new ArrayList<>();
    private boolean antennaOn = true;
    private boolean plugged = true;
    private int antennaOffCount;

    public Reader(SearchParameters parameters, DiscoverTagListener listener) {
        this.parameters = parameters;
        this.listener = listener;
    }

    public SearchParameters getParameters() {
        return parameters;
    }

    public DiscoverTagListener getListener() {
        return listener;
    }

    /* The run's side: the tags in the antenna field, and the reader's cable. */

    public synchronized void putTag(int protocol, RfidTag tag) {
        field.add(new Object[]{protocol, tag});
    }

    public synchronized void unplug() {
        plugged = false;
    }

    public synchronized int getAntennaOffCount() {
        return antennaOffCount;
    }

    public int cscSearchCardExt(int search, int searchMask, byte forget, int timeOut,
                                byte[] tagType, int[] tagUidLen, byte[] tagUid) {
        long end = System.currentTimeMillis() + timeOut;
        do {
            synchronized (this) {
                if (!plugged) {
                    return Defines.RCSC_ResetByteRead;
                }
                if (antennaOn) {
                    for (Object[] entry : field) {
                        if (((Integer) entry[0] & search & searchMask) != 0) {
                            RfidTag tag = (RfidTag) entry[1];
                            tagType[0] = tag.getType();
                            tagUidLen[0] = tag.getUid().length;
                            System.arraycopy(tag.getUid(), 0, tagUid, 0, tag.getUid().length);
                            return Defines.RCSC_Ok;
                        }
                    }
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        } while (System.currentTimeMillis() < end);
        tagType[0] = NO_CARD;
        tagUidLen[0] = 0;
        return Defines.RCSC_Ok;
    }

    public synchronized void cscAntennaOff() {
        antennaOn = false;
        antennaOffCount++;
    }

    public synchronized void cscAntennaOn() {
        antennaOn = true;
    }

    public synchronized int cscVersionCsc(StringBuilder version) {
        if (!plugged) {
            return Defines.RCSC_NoAnswer;
        }
        version.append("CSC stand-in");
        return Defines.RCSC_Ok;
    }
}
