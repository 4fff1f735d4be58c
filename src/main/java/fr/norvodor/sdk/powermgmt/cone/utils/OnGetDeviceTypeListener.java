package fr.norvodor.sdk.powermgmt.cone.utils;

import java.util.EventListener;

/**
 * Interface definition for a callback to be invoked when the device type is known.
 */
interface OnGetDeviceTypeListener extends EventListener {

    /**
     * Called to get device type between C-One and C-One + EID
     *
     * @param deviceType The device type
     */
    void onGetDeviceType(DeviceType.Type deviceType);
}
