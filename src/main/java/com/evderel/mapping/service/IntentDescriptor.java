/*
 * Holds an intent's uri, label and delivery type so they can cross Binder, as returned by
 * getIntentDescriptorMapping. The type is stored as an IntentType ordinal, so the TYPE_ constants
 * follow enum order and reordering IntentType changes their values. writeToParcel and the Parcel
 * constructor must keep the same field order, uri, label, type. CREATOR is what Proxy uses to
 * rebuild the object from a reply.
 */
package com.evderel.mapping.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.evderel.mapping.model.IntentType;

public class IntentDescriptor implements Parcelable {

    public static final int TYPE_ACTIVITY = IntentType.ACTIVITY.ordinal();
    public static final int TYPE_SERVICE = IntentType.SERVICE.ordinal();
    public static final int TYPE_BROADCAST = IntentType.BROADCAST.ordinal();
    public static final int TYPE_ORDERED_BROADCAST = IntentType.ORDERED_BROADCAST.ordinal();

    public final String uri;
    public final String label;
    public final int type;

    public IntentDescriptor(String uri, String label, int type) {
        this.uri = uri;
        this.label = label;
        this.type = type;
    }

    protected IntentDescriptor(Parcel in) {
        uri = in.readString();
        label = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(label);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IntentDescriptor> CREATOR = new Parcelable.Creator<IntentDescriptor>() {
        @Override
        public IntentDescriptor createFromParcel(Parcel in) {
            return new IntentDescriptor(in);
        }

        @Override
        public IntentDescriptor[] newArray(int size) {
            return new IntentDescriptor[size];
        }
    };

}
