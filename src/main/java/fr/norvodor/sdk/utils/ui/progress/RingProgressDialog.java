package fr.norvodor.sdk.utils.ui.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog showing a message and the progress from 0 to max.
 */
public class RingProgressDialog extends ProgressDialog {

    /**
     * @param context Context of caller
     * @param message Message to display
     * @param max     Progress value at completion
     */
    public RingProgressDialog(Context context, CharSequence message, int max) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setIndeterminate(false);
        setMessage(message);
        setMax(max);
    }
}
