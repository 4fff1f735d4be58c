package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import fr.norvodor.sdk.common.lang.Callback;
import fr.norvodor.sdk.system.SystemServiceConnector;
import fr.norvodor.sdk.utils.core.CpcString;

import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * This class provide helping method about os management
 */
public final class OsHelper {

    private static final String TAG = "CpcOs";

    // Android Model for Norvodor devices
    public static final String MODEL_INTRABET = "IntrabetTerminal";
    public static final String MODEL_C8 = "TN800A1";
    public static final String MODEL_C8_2 = "C-eight";
    public static final String MODEL_C5 = "PCT5200"; // Name on C-Five model value TN500A1
    public static final String MODEL_C5_2 = "C-five"; // Name on C-Five model value TN500A1
    public static final String MODEL_C5_3 = "TN500A1"; // Name on C-Five model value TN500A1
    public static final String MODEL_C5_4 = "C-five(WOS)"; // Wifi Only Sku of C-five model value TN500A1
    public static final String MODEL_C5_OLD = "msm8909"; // Old Model
    public static final String MODEL_CONE_M = "PCT7200"; // Name on C-One M Model
    public static final String MODEL_CONE_OLD1 = "msm8960";
    public static final String MODEL_CONE_V2 = "msm8976";
    public static final String MODEL_TN45 = "TN450A1";
    public static final String MODEL_TN451 = "TN451A1";
    public static final String MODEL_CONE = "C-One";
    public static final String MODEL_ACCESS = "access";
    public static final String MODEL_ACCESS_ER = "access-ER";
    public static final String MODEL_CITEID = "TDM3730";
    public static final String MODEL_RAPID = "RapID.*";
    public static final String MODEL_ROBOLECTRIC = "robolectric";


    public static final String MODEL_TOMTOM_BRIDGE = "TomTom Bridge";   // product italia

    /**
     * Id Platform identifiers
     */
    public static final String MODEL_ID_PLATFORM = "S700";
    public static final String MODEL_ID_PLATFORM_V2 = "msm8953 for arm64";

    public static final String DEVICE_ID_PLATFORM = "msm8939_64_s700";
    public static final String DEVICE_ID_PLATFORM_V2 = "msm8953_64";


    // Different model of cone device
    private static final String[] MODELS_OF_C_ONE = new String[]{
            MODEL_CONE,
            MODEL_TN45,
            MODEL_TN451,
            MODEL_CONE_OLD1,
            MODEL_CONE_M,
            MODEL_CONE_V2,
            MODEL_RAPID,
    };

    private static final String[] MODELS_OF_C_FIVE = new String[]{
            MODEL_C5_4,
            MODEL_C5_3,
            MODEL_C5_2,
            MODEL_C5,
            MODEL_C5_OLD
    };

    private static final String[] MODELS_OF_ACCESS = new String[]{
            MODEL_ACCESS,
            MODEL_ACCESS_ER,
    };

    private static final String[] MODELS_OF_IDPLATFORM_V1 = new String[]{
            MODEL_ID_PLATFORM
    };

    private static final String[] DEVICES_OF_IDPLATFORM_V1 = new String[]{
            DEVICE_ID_PLATFORM,
    };

    private static final String[] MODELS_OF_IDPLATFORM_V2 = new String[]{
            MODEL_ID_PLATFORM_V2
    };

    private static final String[] DEVICES_OF_IDPLATFORM_V2 = new String[]{
            DEVICE_ID_PLATFORM_V2,
    };

    public static final String PRODUCT_CONEM = "conem";
    public static final String PRODUCT_CONEN = "conen";
    public static final String PRODUCT_CONEO = "coneo";
    public static final String PRODUCT_CFIVE = "cfive";
    public static final String PRODUCT_CEIGHT = "ceight";
    public static final String PRODUCT_INTRABET = "intrabet";
    public static final String PRODUCT_CITEID = "citeid";
    public static final String PRODUCT_IDPLATFORM = "idplatform";

    public static final String PRODUCT_ACCESS = "access";
    public static final String PRODUCT_CONE = "cone";

    public static final String PRODUCT_TOMTOM_BRIDGE = "italia";        // product italia

    private static final OsHelperCache CACHE = new OsHelperCache();

    private OsHelper() {
    }

    /**
     * Check if device is C-one
     *
     * @return true if C-one
     */
    public static boolean isCone() {
        // Each entry is a regular expression that must match the whole MODEL or DEVICE string. So
        // "RapID.*" accepts any name starting with "RapID", while the other entries accept only
        // their exact text.
        for (String model : MODELS_OF_C_ONE) {
            if (Build.MODEL.matches(model) || Build.DEVICE.matches(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if OS is Cone V1
     *
     * @return always false
     */
    public static boolean isConeV1() {
        isCone();
        return false;
    }

    /**
     * Check if OS is Cone V2 regardless of the version (M, N and above)
     *
     * @return true if cone V2
     */
    public static boolean isConeV2() {
        // isConeM() returns false on every device. This is therefore true only for a C-One on API
        // level 27 or lower: isConeN() covers levels up to 25 and isConeO() covers 26 and 27.
        return isConeM() || isConeN() || isConeO();
    }

    /**
     * Check if OS is CONE 2013
     *
     * @return always false
     */
    @Deprecated
    public static boolean isCone2013() {
        isCone();
        return false;
    }

    /**
     * Check if OS is CONE 2013
     *
     * @return always false
     * @deprecated this method is for backward compatibility with cpclibrary, please use {@code isConeV1} unstead
     */
    @Deprecated
    public static boolean isConeGen1() {
        isCone();
        return false;
    }

    /**
     * Check if OS is CONE 2017
     *
     * @return true if C-one
     * @deprecated this method is for backward compatibility with cpclibrary, please use {@code isConeV2} unstead
     */
    @Deprecated
    public static boolean isCone2017() {
        return isCone();
    }

    /**
     * Check if OS is CONE Android 7.1.1 or below
     *
     * @return true is CONE Android 7.1.1 or below
     * @deprecated this method is for backward compatibility with cpclibrary, please use {@code isConeV2} unstead
     */
    @Deprecated
    public static boolean isConeGen2() {
        // API level 25 is Android 7.1, so any C-One at or below that level passes.
        return isCone() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    /**
     * Check if OS is CONE K
     *
     * @return always false
     */
    public static boolean isConeK() {
        isCone();
        return false;
    }

    /**
     * Check if OS is CONE M
     *
     * @return always false
     */
    public static boolean isConeM() {
        isCone();
        return false;
    }

    /**
     * Check if OS is CONE N
     *
     * @return true is CONE N
     */
    public static boolean isConeN() {
        return isCone() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    /**
     * Check if OS is CONE O
     *
     * @return true is CONE O
     */
    public static boolean isConeO() {
        // API levels 26 and 27 are Android 8.0 and 8.1. Level 28 and above is excluded.
        return isCone() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
    }

    /**
     * Check if OS is for access mini
     *
     * @return true if Access mini
     */
    public static boolean isAccess() {
        for (String model : MODELS_OF_ACCESS) {
            // Only DEVICE is consulted, with a case-insensitive exact match, so "ACCESS-er" also
            // counts.
            if (model.equalsIgnoreCase(Build.DEVICE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if OS is for intrabet
     *
     * @return true if intrabet
     */
    public static boolean isIntrabet() {
        // contentEquals is exact and case-sensitive on both MODEL and DEVICE.
        return Build.MODEL.contentEquals(MODEL_INTRABET) || Build.DEVICE.contentEquals(MODEL_INTRABET);
    }

    /**
     * Check if OS is for CitEid
     *
     * @return true if CitEid
     */
    public static boolean isCitEid() {
        return Build.MODEL.contentEquals(MODEL_CITEID) || Build.DEVICE.contentEquals(MODEL_CITEID);
    }

    /**
     * Check if OS is for C-five
     *
     * @return true is C-five
     */
    public static boolean isC5() {
        // MODEL and DEVICE are both tested against the same list, so either property may carry any
        // of the C-five names.
        return CpcString.isStringInArray(MODELS_OF_C_FIVE, Build.MODEL)
                || CpcString.isStringInArray(MODELS_OF_C_FIVE, Build.DEVICE);
    }

    /**
     * Check if OS is for C-eight
     *
     * @return true is C-eight
     */
    public static boolean isC8() {
        return Build.MODEL.contentEquals(MODEL_C8) || Build.DEVICE.contentEquals(MODEL_C8)
                || Build.MODEL.contentEquals(MODEL_C8_2) || Build.DEVICE.contentEquals(MODEL_C8_2);
    }

    /**
     * Check if OS is for idPlatform (backward compatibility)
     *
     * @return true is idPlatform
     */
    public static boolean isIdPlatform() {
        return isIdPlatformV1() || isIdPlatformV2();
    }

    /**
     * Check if OS is for idPlatform V1
     *
     * @return true is idPlatform
     */
    public static boolean isIdPlatformV1() {
        // Model names are compared with MODEL only and device names with DEVICE only, never
        // crosswise.
        return CpcString.isStringInArray(MODELS_OF_IDPLATFORM_V1, Build.MODEL)
                || CpcString.isStringInArray(DEVICES_OF_IDPLATFORM_V1, Build.DEVICE);
    }

    /**
     * Check if OS is for idPlatform V2
     *
     * @return true is idPlatform
     */
    public static boolean isIdPlatformV2() {
        return CpcString.isStringInArray(MODELS_OF_IDPLATFORM_V2, Build.MODEL)
                || CpcString.isStringInArray(DEVICES_OF_IDPLATFORM_V2, Build.DEVICE);
    }

    /**
     * Check if program is running under Robolectric
     *
     * @return true if Robolectric
     */
    public static boolean isRobolectric() {
        // Only a FINGERPRINT exactly equal to "robolectric" counts. MODEL is not looked at.
        return Build.FINGERPRINT.equals(MODEL_ROBOLECTRIC);
    }

    /**
     * Check if program is running on tomtom bridge
     *
     * @return true if tomtom bridge
     */
    public static boolean isTomTomBridge() {
        return (Build.MODEL.contentEquals(MODEL_TOMTOM_BRIDGE)
                || Build.PRODUCT.contentEquals(PRODUCT_TOMTOM_BRIDGE));
    }

    /**
     * Return serial number
     * <p>Since Android 8 (Oreo) call to {@link Build#SERIAL} is deprecated, if device is running
     * Android 8 version or above {@link Build#getSerial()} should be used</p>
     *
     * @return Serial number of the device
     */
    public static String getBuildSerial() {
        // An empty string means the serial has not been read yet. A non-empty value is read once
        // and reused for the process lifetime, but an empty read is retried on the next call. From
        // Android 8, Build.getSerial() throws SecurityException without the READ_PHONE_STATE
        // permission, and nothing here catches it.
        if (CACHE.serial.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CACHE.serial = Build.getSerial().trim();
            } else {
                CACHE.serial = Build.SERIAL.trim();
            }
        }
        return CACHE.serial;
    }

    /**
     * Get serial number regardless android version
     * <p>It tries its best to get serial number of the device</p>
     *
     * @param c        Context
     * @param callback Callback called when serial is available
     */
    public static void getSerial(Context c, final Callback<String> callback) {

        // The connector is requested with subscribeOn(Schedulers.io()), so the callback may run on
        // a background thread rather than the caller's. The observer is not returned, so the
        // caller cannot cancel a pending request.
        SystemServiceConnector.Manager
                .get()
                .getConnector(c)
                .subscribeOn(Schedulers.io())
                .map(new Function<SystemServiceConnector, String>() {
                    @Override
                    public String apply(SystemServiceConnector systemServiceConnector) throws Exception {
                        return systemServiceConnector.getSerial();
                    }
                })
                .subscribe(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String serial) {
                        if (callback != null) {
                            callback.onCallBack(serial);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Any failure, whether in connecting or in reading the serial, reaches
                            // the callback as a null serial and never as an exception.
                            callback.onCallBack(null);
                        }
                    }
                });
    }

    /**
     * Check if OS is made for debug
     * <p>This method should be only used for test purpose</p>
     *
     * @return true if os is build for debug
     */
    public static boolean isOsDebug() {
        // Only the "userdebug" build type counts. "eng" and "user" builds return false.
        return Build.TYPE.equals("userdebug");
    }

    private static String makePackageName(String fixed, String product, boolean debug) {
        // The debug marker is appended to the product with no dot, e.g. ("fr.norvodor.service",
        // "conen", true) gives "fr.norvodor.service.conendebug".
        return fixed + "." + product + (debug ? "debug" : "");
    }

    /**
     * At most one device family contributes names, taken from the first check that passes in this
     * order. The bare package base is always appended last, so the list is never empty.
     */
    private static Collection<String> getSystemServicePackages(String packageBase) {
        List<String> pkgNames = new ArrayList<>();
        // A C-One V2 gets both the N and the O names whatever Android version it runs.
        if (isConeV2()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_CONEN, isOsDebug()));
            pkgNames.add(makePackageName(packageBase, PRODUCT_CONEO, isOsDebug()));
        } else if (isConeV1()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_CONE, isOsDebug()));
        } else if (isC5()) {
            // This block runs exactly once. The break skips the release name, so exactly one
            // C-five name is added: the debug one when Build.ID starts with "90".
            do {
                // Build ids starting with '90' use the debug package
                if (Build.ID.startsWith("90")) {
                    pkgNames.add(makePackageName(packageBase, PRODUCT_CFIVE, true));
                    break;
                }
                pkgNames.add(makePackageName(packageBase, PRODUCT_CFIVE, false));
            } while (false);
        } else if (isC8()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_CEIGHT, false));
        } else if (isIntrabet()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_INTRABET, false));
        } else if (isCitEid()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_CITEID, false));
        } else if (isIdPlatform()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_IDPLATFORM, false));
        } else if (isAccess()) {
            pkgNames.add(makePackageName(packageBase, PRODUCT_ACCESS, isOsDebug()));
        }
        pkgNames.add(packageBase); // The last package to check if noted found check all
        return pkgNames;
    }

    /**
     * Get {@link SystemServiceConnector} apk package name
     *
     * @param c Current activity
     * @return Get package name of the apk in charge of providing system services
     */
    public static String getSystemServicePackage(Context c) {
        return getSystemServicePackage(c, "fr.norvodor.service");
    }

    /**
     * Get {@link SystemServiceConnector} apk package name
     *
     * @param c           Current activity
     * @param packageBase Base package name used for searching packageName
     * @return Get package name of the apk in charge of providing system services
     */
    public static String getSystemServicePackage(Context c, String packageBase) {
        PackageManager pm = c.getPackageManager();
        // This is returned when no installed package matches, so the result is never null.
        String name = c.getPackageName();
        boolean found = false;
        List<PackageInfo> apps =
                pm.getInstalledPackages(PackageManager.GET_META_DATA);

        // The outer loop runs over the candidates in their order, so the device's own package is
        // taken before one matching only the bare package base.
        Collection<String> systemServices = getSystemServicePackages(packageBase);
        for (String systemService : systemServices) {
            for (PackageInfo packageInfo : apps) {
                // The package name is lowercased with Locale.US so the result does not depend on
                // the device locale. Candidates are compared as given, so a package base containing
                // uppercase letters never matches.
                String appName = packageInfo.packageName.toLowerCase(Locale.US);
                if (appName.startsWith(systemService)) {
                    name = packageInfo.packageName;
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        // If found nothing then find any service that starts by the package base
        if (!found) {
            for (PackageInfo packageInfo : apps) {
                String appName = packageInfo.packageName.toLowerCase(Locale.US);
                if (appName.startsWith(packageBase + "." + PRODUCT_CONE)) {
                    name = packageInfo.packageName;
                    break;
                }
            }
        }

        return name;
    }

    // Memory cache
    private static class OsHelperCache {
        String serial = "";
    }
}
