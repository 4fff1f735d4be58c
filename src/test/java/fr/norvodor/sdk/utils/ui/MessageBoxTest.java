/*
 * Exercises MessageBox dialogs, NumberPickerPreference, CpcWindow, CpcText and AdapterAppender on
 * a Robolectric activity built afresh for each test. View and dialog click listeners record their
 * names in one list, so the order of clicks can be checked. AlertDialog button clicks are handled
 * through posted messages, so the main looper is idled before clicks, dismissal or finishing are
 * checked. The preference is attached to a PreferenceManager by reflection, because the test
 * builds it outside any preference screen.
 */
package fr.norvodor.sdk.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import fr.norvodor.sdk.cpcutils.R;
import fr.norvodor.sdk.utils.helpers.CpcText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Message boxes, retry boxes, the number picker preference and the small
 * UI helpers, with the SDK's layouts and strings.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Listener for the retry box's own buttons; it records the given name.
     */
    private View.OnClickListener click(final String name) {
        return v -> clicks.add(name);
    }

    /**
     * Listener for AlertDialog buttons; it records the given name but not the which index.
     */
    private DialogInterface.OnClickListener answer(final String name) {
        return (d, which) -> clicks.add(name);
    }

    @Test
    public void retryBoxShowsTheButtonsOfItsListeners() {
        Dialog box = MessageBox.createRetryMessageBox(activity, "Reader", "Card lost",
                click("continue"), click("stop"), click("retry"));
        box.show();

        assertEquals("Card lost", ((TextView) box.findViewById(R.id.alert_message)).getText().toString());
        Button stop = box.findViewById(R.id.alert_btn_cancel);
        Button retry = box.findViewById(R.id.alert_btn_redo);
        Button ok = box.findViewById(R.id.alert_btn_ok);
        assertEquals("Stop", stop.getText().toString());
        // performClick returns true only when a listener ran. The clicks land in the order stop,
        // retry, continue, which matches the cancel, redo and ok buttons.
        assertTrue(stop.performClick() && retry.performClick() && ok.performClick());
        assertEquals(java.util.Arrays.asList("stop", "retry", "continue"), clicks);

        // With only the continue listener, the redo button is missing from the layout, cancel is
        // disabled and ok stays enabled.
        Dialog continueBox = MessageBox.createRetryMessageBox(activity, "Reader", "Done",
                click("continue"), null, null);
        continueBox.show();
        assertNull(continueBox.findViewById(R.id.alert_btn_redo));
        assertFalse(continueBox.findViewById(R.id.alert_btn_cancel).isEnabled());
        assertTrue(continueBox.findViewById(R.id.alert_btn_ok).isEnabled());
    }

    @Test
    public void messageBoxHasANegativeButtonOnlyWithItsListener() {
        AlertDialog box = (AlertDialog) MessageBox.displayMessageBox(activity, "Update",
                "Install now?", answer("yes"), answer("no"));
        assertTrue(box.isShowing());
        assertEquals("Yes", box.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", box.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative click reaches its listener through a posted message, so the looper is idled
        // before the entry and the dismissal can be seen.
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList("no"), clicks);
        assertFalse(box.isShowing());

        // A null negative listener leaves that button GONE, while the positive button still
        // dismisses the box.
        AlertDialog info = (AlertDialog) MessageBox.displayMessageBox(activity, "Info", "Done", null);
        assertEquals(View.GONE, info.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(info.isShowing());
    }

    @Test
    public void boxesFromResourcesAndTheErrorBox() {
        // The resource ids become the title Retry and the message Continue. The box is shown on
        // the UI thread, so the looper is idled before the latest dialog is read.
        MessageBox.displayMessageBoxOnUiThread(activity, R.string.dlg_retry, R.string.dlg_continue);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog latest = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Retry", latest.getTitle().toString());
        assertEquals("Continue", latest.getMessage().toString());

        // Confirming the error box finishes the activity.
        AlertDialog error = (AlertDialog) MessageBox.displayErrorBoxAndFinish(activity, R.string.dlg_stop);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numberPickerKeepsThePickedValueOnlyOnOk() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The picker's max and min come from these shared preference keys, and its current value
        // comes from the preference's own key, beep_volume, set to 8.
        prefs.edit().putInt(NumberPickerPreference.mMaxExternalKey, 30)
                .putInt(NumberPickerPreference.mMinExternalKey, 5).putInt("beep_volume", 8).commit();
        NumberPickerPreference preference = new NumberPickerPreference(activity,
                Robolectric.buildAttributeSet().build());
        preference.setKey("beep_volume");
        // Neither the constructor nor onAttachedToHierarchy can be called from here, so both are
        // reached by reflection. Attaching gives the preference the SharedPreferences it reads
        // from and writes to.
        PreferenceManager manager = ReflectionHelpers.callConstructor(PreferenceManager.class,
                ClassParameter.from(Context.class, activity));
        ReflectionHelpers.callInstanceMethod(preference, "onAttachedToHierarchy",
                ClassParameter.from(PreferenceManager.class, manager));

        NumberPicker picker = preference.onCreateDialogView().findViewById(R.id.number_picker);
        assertEquals(30, picker.getMaxValue());
        assertEquals(5, picker.getMinValue());
        assertEquals(8, picker.getValue());

        List<Object> offered = new ArrayList<>();
        // The change listener records every offered value and refuses 20; a refused value is not
        // stored.
        preference.setOnPreferenceChangeListener((p, value) -> offered.add(value) && !value.equals(20));
        picker.setValue(12);
        // Closing with a negative result keeps 8; closing with a positive one stores the picked
        // 12.
        preference.onDialogClosed(false);
        assertEquals(8, prefs.getInt("beep_volume", 0));
        preference.onDialogClosed(true);
        assertEquals(12, prefs.getInt("beep_volume", 0));
        // 20 is offered but refused, so 12 remains, and the listener saw 12 and then 20.
        picker.setValue(20);
        preference.onDialogClosed(true);
        assertEquals(12, prefs.getInt("beep_volume", 0));
        assertEquals(java.util.Arrays.asList(12, 20), offered);
    }

    @Test
    public void aNonPersistentNumberPickerKeepsItsStateBeforeItsDialogOpens() {
        NumberPickerPreference preference = new NumberPickerPreference(activity,
                Robolectric.buildAttributeSet().build());
        preference.setPersistent(false);

        // Saving and restoring before any dialog exists must not throw; the test passes if this
        // round trip completes.
        preference.onRestoreInstanceState(preference.onSaveInstanceState());
    }

    @Test
    public void windowTextAndAdapterHelpers() {
        CpcWindow.keepScreenOn(activity, true);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        CpcWindow.setBrightness(activity, 0.4f);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0);
        try {
            // 0.4 is applied as the window brightness, while 1.01 throws
            // InvalidParameterException.
            CpcWindow.setBrightness(activity, 1.01f);
            fail("brightness above 1 was taken");
        } catch (InvalidParameterException expected) {
        }

        // bold wraps both ab and the italic c. The text is abc, with a bold span over 0 to 3 and
        // an italic span over 2 to 3.
        Spanned text = (Spanned) CpcText.bold("ab", CpcText.italic("c"));
        assertEquals("abc", text.toString());
        StyleSpan[] spans = text.getSpans(0, 3, StyleSpan.class);
        assertEquals(2, spans.length);
        for (StyleSpan span : spans) {
            boolean bold = span.getStyle() == Typeface.BOLD;
            assertEquals(bold ? 0 : 2, text.getSpanStart(span));
            assertEquals(3, text.getSpanEnd(span));
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        // run appends card 42 coloured from #FF0000, which equals Color.RED.
        new AdapterAppender(adapter, "card 42", "#FF0000").run();
        assertEquals("card 42", adapter.getItem(0).toString());
        ForegroundColorSpan[] colours = ((Spanned) adapter.getItem(0)).getSpans(0, 7, ForegroundColorSpan.class);
        assertEquals(Color.RED, colours[0].getForegroundColor());
        try {
            // The colour is checked in the constructor, so an unparseable name throws before
            // anything is appended and the adapter still holds one item.
            new AdapterAppender(adapter, "card 43", "reddish");
            fail("an unknown colour was taken");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, adapter.getCount());
    }
}
