package fr.norvodor.sdk.utils.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;

/**
 * Runnable used to append text to an ArrayAdapter<CharSequence>
 */
@Deprecated
public class AdapterAppender implements Runnable {

    final ArrayAdapter<CharSequence> mAdapter;
    final String mTxt;
    int mColor = Color.BLACK;

    /**
     * @param adapter adapter to which you want to append the text
     * @param txt     string to append
     */
    public AdapterAppender(ArrayAdapter<CharSequence> adapter, String txt) {
        mAdapter = adapter;
        mTxt = txt;
    }

    /**
     * @param adapter adapter to which you want to append the text
     * @param txt     string to append
     * @param color   color to colorize the string
     */
    public AdapterAppender(ArrayAdapter<CharSequence> adapter, String txt, int color) {
        mAdapter = adapter;
        mTxt = txt;
        mColor = color;
    }

    /**
     * @param adapter adapter to which you want to append the text
     * @param txt     string to append
     * @param color   color to colorize the string
     */
    public AdapterAppender(ArrayAdapter<CharSequence> adapter, String txt, String color) {
        mAdapter = adapter;
        mTxt = txt;
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, so a
        // bad colour fails here and not in run().
        mColor = Color.parseColor(color);
    }

    @Override
    public void run() {
        // The text must not be null: both the SpannableString and mTxt.length() dereference it.
        SpannableString str = new SpannableString(mTxt);
        str.setSpan(new ForegroundColorSpan(mColor), 0, mTxt.length(), 0);
        // Add and notify together. ArrayAdapter changes belong on the thread that owns the
        // adapter's view, so post this Runnable there.
        mAdapter.add(str);
        mAdapter.notifyDataSetChanged();
    }
}
