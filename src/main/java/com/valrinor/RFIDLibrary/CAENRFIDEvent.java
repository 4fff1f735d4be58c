package com.valrinor.RFIDLibrary;

import java.util.ArrayList;

/**
 * One tag event: the tags reported together, one CAENRFIDNotify each, in the order they came.
 */
public class CAENRFIDEvent {

    private final ArrayList<CAENRFIDNotify> data;

    public CAENRFIDEvent(ArrayList<CAENRFIDNotify> data) {
        this.data = data;
    }

    public ArrayList<CAENRFIDNotify> getData() {
        return data;
    }
}
