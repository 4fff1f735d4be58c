package fr.norvodor.sdk.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import fr.norvodor.sdk.cpcutils.R;

/**
 * NumberPicker used in a preference view
 *
 *
 * To use this class in your view, use a DialogPreference like this
 * <fr.norvodor.sdk.utils.ui.NumberPickerPreference
 *     android:key="somePickerKey"
 *     android:title="Some Picker Title"
 *     android:summary="Some Picker Summary"
 *     android:defaultValue="50"
 *     android:positiveButtonText="Set"
 *     android:negativeButtonText="Cancel"
 *     app:maxValue="100"
 *     app:minValue="20" />
 */
@Deprecated
public class NumberPickerPreference extends DialogPreference {

    private static final String TAG = "NumberPickerPreference";

    // Attribute names and shared preference keys of the picker bounds
    public static final String mMaxExternalKey = "maxValue";
    public static final String mMinExternalKey = "minValue";

    // max value for picker
    private int mMax = 0;
    // min value for picker
    private int mMin = 0;
    // default value
    private int mDefault = 0;
    
    // Layout widgets
    private NumberPicker mNumberPicker;
 
    // Current value
    private int mCurrentValue = 0;

    // Default value
    private final static int DEFAULT_VALUE = 0;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "NumberPickerPreference");
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
 
        setDialogIcon(null);
        getStyledAttr(context, attrs);
    }

    /**
     * Pick min and max attr, cause we need access direct to their values
     * @param context
     * @param attrs
     */
    private void getStyledAttr(Context context, AttributeSet attrs) {
        Log.i(TAG, attrs.toString());
        Log.i(TAG, "Nb attr " + attrs.getAttributeCount());
    	// Attributes are matched by name alone, whatever their namespace. A bound that is absent
    	// stays 0, and if a name appears twice the last one wins.
    	for (int i = 0 ; i < attrs.getAttributeCount() ; i++) {
    		if (attrs.getAttributeName(i).contentEquals(mMaxExternalKey)) {
    			// A value that cannot be read as an int becomes 0.
    			mMax = attrs.getAttributeIntValue(i, 0);
    		} else if (attrs.getAttributeName(i).contentEquals(mMinExternalKey)) {
    			mMin = attrs.getAttributeIntValue(i, 0);
    		}
    	}
    }
     
    @Override
    protected View onCreateDialogView() {
    	Log.i(TAG, "onCreateDialogView");

        // Get max value from saved 
        int maxValue = getSharedPreferences().getInt(mMaxExternalKey, mMax);
        // Get min value from saved 
        int minValue = getSharedPreferences().getInt(mMinExternalKey, mMin);
     
        LayoutInflater inflater = 
            (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.number_picker_dialog, null);
        mNumberPicker = dialogView.findViewById(R.id.number_picker);
        // NumberPicker rejects negative bounds with IllegalArgumentException, so both min and max
        // must be at least 0.
        mNumberPicker.setMaxValue(maxValue);
        mNumberPicker.setMinValue(minValue);
        // With nothing persisted yet, the XML default captured in onGetDefaultValue is used.
        mNumberPicker.setValue(getPersistedInt(mDefault));
        // This must come after the bounds, because setMinValue and setMaxValue recompute the wrap
        // flag themselves and would override an earlier call.
        mNumberPicker.setWrapSelectorWheel(false);
 
        return dialogView;
    }
     
    @Override
    protected void onDialogClosed(boolean positiveResult) {
    	Log.i(TAG, "onDialogClosed");
        // When the user selects "OK", save new value
        if (positiveResult && callChangeListener(mNumberPicker.getValue())) {
        	// Only OK persists the picked value, once the change listener accepted it.
        	persistInt(mNumberPicker.getValue());
        }
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
    	// The framework calls this while reading android:defaultValue, before onSetInitialValue.
    	// mDefault keeps it for when the dialog opens. With no default attribute it is 0.
    	Integer defaultValue = a.getInteger(index, DEFAULT_VALUE);
    	mDefault = defaultValue;
    	Log.i(TAG, "onGetDefaultValue : " + mDefault);
        return defaultValue;
    }
    
 
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
    	Log.i(TAG, "onSetInitialValue, restore : " + (restore ? "yes" : "no") 
    			+ ", " + (defaultValue != null ? defaultValue.toString() : "null"));
        // When restoring, a persisted value already exists. Otherwise the default is stored so the
        // next read finds it.
        if (restore) {
            mCurrentValue = getPersistedInt(mCurrentValue);
        } else if (defaultValue != null) {
            mCurrentValue = (Integer)defaultValue;
            persistInt(mCurrentValue);
        }
	    super.onSetInitialValue(restore, defaultValue);
    }
    
    @Override 
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference keeps its value in SharedPreferences, so the framework state
        // alone is enough.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }
 
        // The picker exists only once the dialog was opened; until then the current value is kept.
        final SavedState myState = new SavedState(superState);
        myState.value = mNumberPicker != null ? mNumberPicker.getValue() : mCurrentValue;
        Log.i(TAG, "onSaveInstanceState, value : " + myState.value);
        return myState;
    }
 
    @Override 
    protected void onRestoreInstanceState(Parcelable state) {
        // The check is for the exact class, not instanceof, so only state written by
        // onSaveInstanceState above is unpacked.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
 
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // The picker exists only if the restored dialog is showing again.
        if (mNumberPicker != null) {
            mNumberPicker.setValue(myState.value);
        }
    }
 
    private static class SavedState extends Preference.BaseSavedState {
        // Standard creator object using an instance of this class
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
					public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
 
                    @Override
					public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
 
        int value;
 
        public SavedState(Parcelable superState) {
            super(superState);
        }
 
        public SavedState(Parcel source) {
            super(source);
            // Fields must be read in the order writeToParcel wrote them: parent state first, then
            // value.
            value = source.readInt();
        }
 
        @Override
		public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
