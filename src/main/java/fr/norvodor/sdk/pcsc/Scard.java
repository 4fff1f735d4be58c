package fr.norvodor.sdk.pcsc;

import android.content.Context;

import fr.norvodor.sdk.pcsc.utils.Log;
import fr.norvodor.sdk.utils.core.CpcResult;

import java.util.ArrayList;
import java.util.Iterator;

import static fr.norvodor.sdk.utils.core.CpcResult.RESULT.INVALID_PARAM;
import static fr.norvodor.sdk.utils.core.CpcResult.RESULT.NOT_CONNECTED;
import static fr.norvodor.sdk.utils.core.CpcResult.RESULT.NO_READER_AVAILABLE;
import static fr.norvodor.sdk.utils.core.CpcResult.RESULT.OK;

/**
 * Smart Card interface
 */
public class Scard {
    /**
     * Tag shared by every log line of this class; the per-instance prefix from mLogInfo is added
     * after it.
     */
    public static final String TAG = "Scard";

    private String mLogInfo = "";
    private Context context = null;
    private ArrayList<Reader> readers = new ArrayList<Reader>();
    private Reader selectedReader = null;


    /**
     * Constructor
     */
    public Scard() {
    }

    /**
     * @param instance A trace information if more than one reader
     */
    public Scard( String instance ) {
        // Prefix put in front of each log message, e.g. "A" gives "A - ", so traces from several
        // readers can be told apart.
        mLogInfo += ( instance + " - " );
    }


    /**
     * Establish context
     *
     * @param ctx Object Context
     * @return Result
     */
    public CpcResult.RESULT establishContext(Context ctx) {
        if (ctx == null)
            return INVALID_PARAM;

        this.context = ctx;
        return OK;
    }


    /**
     * Release context
     *
     * @return Result
     */
    public CpcResult.RESULT releaseContext() {
        // Clears the context only, so the reader cache and the selected reader survive until the
        // next listReaders or connect.
        this.context = null;
        return OK;
    }


    /**
     * Check if context is valid
     *
     * @return Result
     */
    public CpcResult.RESULT isValidContext() {
        if (this.context != null)
            return OK;
        return CpcResult.RESULT.INVALID_CONTEXT;
    }


    /**
     * List connected readers
     *
     * @param readersList List of connected reader
     * @return Result
     */
    public CpcResult.RESULT listReaders(ArrayList<String> readersList) {
        if (isValidContext() != OK)
            return isValidContext();

        readersList.clear();

        // The cached reader list is reused across calls, and connect looks names up only in what
        // the last listReaders call stored here.
        if (this.readers == null) {
            this.readers = new ArrayList<Reader>();
        } else {
            this.readers.clear();
        }

        // Get list
        Readers.get().list(context, this.readers);

        if (this.readers.size() == 0)
            return NO_READER_AVAILABLE;

        for (Reader r : this.readers) {
            readersList.add(r.getName());
        }
        return OK;
    }


    /**
     * Connect
     *
     * @param szReader Reader+card type name
     * @param dwShareMode Share mode
     * @param dwPreferredProtocols Protocol to use
     * @return Result
     */
    public CpcResult.RESULT connect(String szReader, int dwShareMode, int dwPreferredProtocols) {
        selectedReader = null;
        CpcResult.RESULT res = isValidContext();
        if (res != OK)
            return res;

        Reader reader = getReaderFromName(szReader);

        // Reader not found
        selectedReader = reader;
        if (reader == null)
            return CpcResult.RESULT.NO_READER_FOUND;


        return reader.connect(this.context);
    }


    /**
     * connect
     *
     * @param szReader Reader+card type name
     * @return Result
     */
    public CpcResult.RESULT connect(String szReader) {

        // Zero share mode and zero preferred protocols.
        return this.connect(szReader, 0, 0);
    }


    /**
     * disconnect
     *
     * @return Result
     */
    public CpcResult.RESULT disconnect() {
        CpcResult.RESULT res = isValidContext();
        if (res != OK)
            return res;

        if (this.selectedReader == null)
            return NOT_CONNECTED;

        //OK release
        return this.selectedReader.disconnect(this.context);
    }


    /**
     * Get card status
     *
     * @param cardState card state
     * @return Result
     */
    public CpcResult.RESULT cardStatus(CardState cardState) {
        CpcResult.RESULT res = isValidContext();
        if (res != OK)
            return res;

        // With no selected reader the card state is reset to no ICC and protocol -1, so the caller
        // never reads stale values.
        if (this.selectedReader == null) {
        	cardState.setReaderName( null );
        	cardState.setAtr( null );
        	cardState.setProtocol( -1 );
        	cardState.setState( CardState.State.noIcc );
            return NOT_CONNECTED;
        }

        return this.selectedReader.getCardStatus(this.context, cardState);
    }


    /**
     * Transmit command
     *
     * @param txpci Protocol
     * @param sent APDU command sent
     * @param rxpci Protocol
     * @param apduResponse APDU command answer
     * @return Result
     */
    public CpcResult.RESULT transmit(ProtocolControlInformation txpci, byte[] sent, ProtocolControlInformation rxpci, ApduResponse apduResponse) {
        Log.d(TAG, mLogInfo + " Send APDU"); 

        CpcResult.RESULT res = isValidContext();
        if (res != OK)
            return res;

        if (this.selectedReader == null)
            return NOT_CONNECTED;

        return this.selectedReader.transmit(this.context, txpci, sent, rxpci, apduResponse);
    }


    /**
     * Get reader from name string
     *
     * @param readerName Expected reader name
     * @return Result : Reader if found , null else
     */
    private Reader getReaderFromName(String readerName) {
        Reader reader = null;

        if (this.readers.size() == 0) {
            Log.d(TAG, mLogInfo + "Connect : no reader in list");
        }

        // until found of end list
        Iterator<Reader> it = this.readers.iterator();
        while (it.hasNext()) {
            reader = it.next();
            Log.d(TAG, mLogInfo + " Reader : " + reader.getName());

            if (reader.getName().compareTo(readerName) == 0) {
                //the first is ok
                return reader;
            }
        }


        // not found
        return null;
    }

    /**
     * Uses the selected reader with no connection check, unlike the methods above.
     */
    public CpcResult.RESULT ccidAbort() {
        return this.selectedReader.ccidAbort(this.context);
    }

    public byte[] getAtr() {
        return this.selectedReader.getAtr();
    }

}
