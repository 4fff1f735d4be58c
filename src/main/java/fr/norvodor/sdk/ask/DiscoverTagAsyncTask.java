/*
 * Polls a Reader for a card on a background thread until the task is cancelled, passing the
 * reader's SearchParameters to every search call. A found tag is copied into an RfidTag, handed to
 * the reader's listener, and ends the loop; a 0x6F tag type can switch the antenna off for a pause
 * and back on. onDiscoveryStopped runs once the loop ends, however it was cancelled.
 */
package fr.norvodor.sdk.ask;

import android.os.AsyncTask;

import timber.log.Timber;

public class DiscoverTagAsyncTask extends AsyncTask<Reader, Integer, Integer> {
    @Override
    protected Integer doInBackground(Reader... params) {
        Reader reader = params[0];
        SearchParameters searchParameters = reader.getParameters();

        byte[] tagType = new byte[1];
        byte[] tagUid = new byte[256];
        int[] tagUidLen = new int[1];

        Timber.i("Timeout is %d", searchParameters.getTimeOut());

        while(!isCancelled()) {
            int sta = reader.cscSearchCardExt(
                searchParameters.getSearch(),
                searchParameters.getSearchMask(),
                searchParameters.getForget(),
                searchParameters.getTimeOut(),
                tagType,
                tagUidLen,
                tagUid);

            if (sta == Defines.RCSC_Ok) {
                /* Tag found */
                if (tagType[0] != (byte) 0x6F) {
                    // Trims the 256-byte buffer to the reported length, e.g. 7 of 256 bytes for a
                    // seven-byte UID.
                    byte[] tabUID = new byte[tagUidLen[0]];
                    System.arraycopy(tagUid, 0, tabUID, 0, tagUidLen[0]);
                    RfidTag rfidTag = new RfidTag(tagType[0], tabUID);
                    reader.getListener().onTagDiscovered(rfidTag);
                    cancel(false);
                } else {
                    Timber.v("No card");

                    /* Switch on/off */
                    if (searchParameters.getMsRfOff() > 0) {
                        Timber.v("Switch antenna off");
                        reader.cscAntennaOff();

                        // Sleeps in 10 ms steps so cancellation is noticed quickly; getMsRfOff()
                        // of 250 gives 25 steps, while 35 gives 3 steps, 30 ms.
                        for (int i = 0; (i < (searchParameters.getMsRfOff() / 10) && !isCancelled()); i++) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        reader.cscAntennaOn();
                        Timber.v("Switch antenna on");
                    }
                }
            } else if (sta == Defines.RCSC_ResetByteRead) {
                /* Stop when the reader no longer answers */
                if (reader.cscVersionCsc(new StringBuilder()) != Defines.RCSC_Ok) {
                    cancel(false);
                }
            }
        }
        reader.getListener().onDiscoveryStopped();
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }
}
