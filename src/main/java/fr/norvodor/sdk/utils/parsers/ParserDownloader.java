package fr.norvodor.sdk.utils.parsers;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.sdk.utils.net.HttpDataGetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply readObj. The parsed result is cached in mConfig, and later parses reuse it
 * unless force is true.
 */
public abstract class ParserDownloader {

    public static class ConfigBase {

        /**
         * Duplicates are kept, and lookups scan the whole list.
         */
        private final ArrayList<String> mListConfigSeen = new ArrayList<>();

        public void addConfigSeen(String configName) {
            mListConfigSeen.add(configName);
        }

        public boolean isConfigSeen(String configName) {
            for (String cfg : mListConfigSeen) {
                // configName must not be null, because contentEquals(null) throws.
                if (cfg.contentEquals(configName)) {
                    return true;
                }
            }
            return false;
        }

        public List<String> getListOfConfigSeen() {
            // Returns a copy, so changes made by the caller do not reach the internal list.
            return new ArrayList<>(mListConfigSeen);
        }
    }

    public interface ParserListener {

        void onParsed(ConfigBase configBase);

        void onError(RESULT result);
    }

    private static final String TAG = "ParserDownloader";

    private ConfigBase mConfig = null;
    private ConfigDownloader mConfigDownloader = null;
    private ParserListener mListener = null;

    protected ParserDownloader() {
        super();
    }

    public void setListener(ParserListener listener) {
        mListener = listener;
    }

    public ConfigBase getConfig() {
        return mConfig;
    }

    /**
     * Parse configuration from raw file
     *
     * @param context Context of caller
     * @param res     Id of resource to parse
     * @param force   if true, force to parse config even if already done
     */
    @SuppressWarnings("UnusedReturnValue")
    public void parse(Context context, int res, boolean force) {
        // openRawResource throws Resources.NotFoundException for an unknown id. That exception is
        // not turned into a listener error.
        RESULT parseResult = parse(context.getResources().openRawResource(res), force);
        if (null != mListener) {
            if (RESULT.OK == parseResult) {
                mListener.onParsed(mConfig);
            } else {
                mListener.onError(parseResult);
            }
        }
    }

    /**
     * Parse configuration from file
     *
     * @param context Context of caller
     * @param file    File to parse
     * @param force   if true, force to parse config even if already done
     */
    @SuppressWarnings("UnusedReturnValue")
    public void parse(Context context, File file, boolean force) {
        try {
            RESULT parseResult = parse(new FileInputStream(file), force);
            if (null != mListener) {
                if (RESULT.OK == parseResult) {
                    mListener.onParsed(mConfig);
                } else {
                    mListener.onError(parseResult);
                }
            }
        } catch (FileNotFoundException e) {
            if (null != mListener) {
                mListener.onError(RESULT.FILE_NOT_FOUND);
            }
        }
    }

    /**
     * Parse configuration from server
     *
     * @param context Context of caller
     * @param url     Config url
     * @param force   if true, force to parse config even if already done
     */
    public void parse(Context context, String url, boolean force) {
        // Only one download runs at a time. A second call while one is in progress is dropped with
        // its url and force flag, and the listener is not told.
        if (null != mConfigDownloader) {
            Log.w(TAG, "Download already in progress");
        } else {
            mConfigDownloader = new ConfigDownloader(context, force);
            try {
                mConfigDownloader.execute(new URL(url));
            } catch (MalformedURLException e) {
                // A malformed url reaches the caller as an unchecked exception, not through the
                // listener.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Parse configuration from server with credentials
     *
     * @param context  Context of caller
     * @param url      Config url
     * @param userName User name
     * @param password Password
     * @param force    if true, force to parse config even if already done
     */
    public void parse(Context context, String url, String userName, String password, boolean force) {
        if (null != mConfigDownloader) {
            Log.w(TAG, "Download already in progress");
        } else {
            mConfigDownloader = new ConfigDownloader(context, force);
            try {
                mConfigDownloader.setCredentials(userName, password);
                mConfigDownloader.execute(new URL(url));
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Parse input stream
     *
     * @param inputStream Stream to parse
     * @param force       force to parse config even if already done
     * @return An error from {@link RESULT}
     */
    private RESULT parse(InputStream inputStream, boolean force) {
        RESULT ret = RESULT.OK;

        // When a config is cached and force is false, this returns OK without reading the stream,
        // which is closed.
        if (null != mConfig && !force) {
            ret = RESULT.OK;
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        } else {
            // JSON parser
            JsonReader reader = null;
            try {
                InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
                reader = new JsonReader(inputReader);
                // mConfig changes only if readObj returns. On an IOException the previous config
                // stays in place.
                mConfig = readObj(reader);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ret = RESULT.PARSE_ERROR;
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                ret = RESULT.PARSE_ERROR;
            } finally {
                // Closing the JsonReader also closes the wrapped reader and the input stream.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Read configuration object from reader
     *
     * @param reader Json reader
     * @return built object
     * @throws IOException on read error
     */
    protected abstract ConfigBase readObj(JsonReader reader) throws IOException;

    private void cleanDownloadInfo() {
        mConfigDownloader = null;
    }

    /**
     * Configuration downloader
     */
    private final class ConfigDownloader extends HttpDataGetter {

        private boolean force = false;

        /**
         * Constructor
         *
         * @param ctx   Context of caller
         * @param force if true, force to parse config even if already done
         */
        public ConfigDownloader(Context ctx, boolean force) {
            super(ctx);
            this.force = force;
        }

        @Override
        protected void onPostExecute(RESULT result) {
            super.onPostExecute(result);
            // The slot is freed before the listener runs, so the listener can start a new
            // download.
            cleanDownloadInfo();

            if (null != mListener) {
                if (RESULT.OK == result) {
                    mListener.onParsed(mConfig);
                } else {
                    getThrowable().printStackTrace();
                    mListener.onError(result);
                }
            }
        }

        @Override
        protected void onCancelled(RESULT result) {
            super.onCancelled(result);
            // A cancel also frees the slot. The listener is not notified.
            cleanDownloadInfo();
        }

        @Override
        protected RESULT onGetInputStream(InputStream inputStream) throws IOException {
            // Locks the enclosing ParserDownloader, so this parse and its write to mConfig do not
            // interleave with other code synchronized on that instance.
            synchronized (ParserDownloader.this) {
                Log.d(TAG, "Parse stream");
                return parse(inputStream, force);
            }
        }
    }
}
