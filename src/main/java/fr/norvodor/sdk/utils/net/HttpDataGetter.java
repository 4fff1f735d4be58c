package fr.norvodor.sdk.utils.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Gets the data at a URL in the background and hands its stream to
 * {@link #onGetInputStream(InputStream)}. With {@link #setCredentials(String, String)} the request
 * carries basic authentication. Whenever the result is not OK, {@link #getThrowable()} tells why.
 */
public abstract class HttpDataGetter extends AsyncTask<URL, Void, RESULT> {

    private static final String TAG = "HttpDataGetter";

    private String mUserName = null;
    private String mPassword = null;
    private Throwable mThrowable = null;

    public HttpDataGetter(Context ctx) {
    }

    /**
     * Credentials sent with basic authentication
     *
     * @param userName User name
     * @param password Password
     */
    public void setCredentials(String userName, String password) {
        mUserName = userName;
        mPassword = password;
    }

    /**
     * @return why the result was not OK, null when it was
     */
    public Throwable getThrowable() {
        return mThrowable;
    }

    /**
     * Read the data of the URL, in the background thread
     *
     * @param inputStream stream of the data, closed after this call
     * @return result of the reading
     * @throws IOException on read error
     */
    protected abstract RESULT onGetInputStream(InputStream inputStream) throws IOException;

    @Override
    protected RESULT doInBackground(URL... urls) {
        RESULT result;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) urls[0].openConnection();
            if (mUserName != null) {
                String credentials = mUserName + ":" + (mPassword == null ? "" : mPassword);
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                        credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            int code = connection.getResponseCode();
            Log.d(TAG, "Response " + code + " from " + urls[0]);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                try {
                    result = onGetInputStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                result = RESULT.NOT_AUTHORIZED;
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                result = RESULT.FORBIDDEN;
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                result = RESULT.NOT_FOUND;
            } else {
                result = RESULT.CONNECTION_ERROR;
            }
            if (result != RESULT.OK) {
                mThrowable = new CpcResult.ResultException(
                        result + " on HTTP " + code + " from " + urls[0], result);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            mThrowable = e;
            result = RESULT.IO;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
