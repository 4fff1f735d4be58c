package fr.norvodor.sdk.system;

/**
 * System information of the device's system service, bound with action
 * fr.norvodor.service.system.info.BIND (Defines.IntentDefines.INTENT_ACTION_SYSTEM_INFO_BIND).
 */
interface ISystemInfo {
    String getSerial();
}
