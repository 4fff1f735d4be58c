package fr.norvodor.sdk.core;

/**
 * Settings service of the device (action fr.norvodor.service.settings.BIND): writes a value in
 * the Global, Secure, System or Custom settings and answers whether it was written.
 */
interface ISettings {
    boolean putGlobalString(String key, String value);

    boolean putSecureString(String key, String value);

    boolean putSystemString(String key, String value);

    boolean putCustomString(String key, String value);
}
