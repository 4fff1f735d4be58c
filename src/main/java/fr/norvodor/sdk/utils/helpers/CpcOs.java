package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import fr.norvodor.sdk.utils.core.CpcString;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class to determine OS
 */
@Deprecated
public class CpcOs {

    /**
     * OS Model for C-One
     */
    public static final String MODEL_CONE = "C-One";
    /**
     * OS Model for c-Five
     */
    public static final String MODEL_C5 = "PCT5200";
    public static final String MODEL_C5_2 = "C-five";
    public static final String MODEL_C5_3 = "TN500A1";
    public static final String MODEL_C5_4 = "C-five(WOS)";
    public static final String MODEL_C5_OLD = "msm8909";
    /**
     * Intrabet terminal
     */
    public static final String MODEL_INTRABET = "IntrabetTerminal";
    /**
     * TN45 terminal
     */
    public static final String MODEL_TN45 = "TN450A1";
    /**
     * TN451 terminal
     */
    public static final String MODEL_TN451 = "TN451A1";
    /**
     * CitEid terminal
     */
    public static final String MODEL_CITEID = "TDM3730";
    /**
     * Cizi
     */
    public static final String MODEL_CIZI = "tbts710";
    public static final String MODEL_C8 = "TN800A1";
    public static final String MODEL_C8_2 = "C-eight";
    /**
     * Cone models
     */
    private static final String[] modelsOfCOne =
            new String[]{MODEL_CONE, MODEL_TN45, MODEL_TN451, "msm8960", "PCT7200"};
    private static final String[] modelsOfCFive = new String[]{MODEL_C5_4, MODEL_C5_3, MODEL_C5_2, MODEL_C5, MODEL_C5_OLD};
    public static final String MODEL_CONE_M = "PCT7200";
    public static final String MODEL_CONE_OLD1 = "msm8960";
    public static final  String MODEL_ROBOLECTRIC = "robolectric";
    /**
     * Package name for cone
     */
    public static final String PRODUCT_CONE = "cone";
    /**
     * Package name for conem
     */
    public static final String PRODUCT_CONEM = "conem";
    /**
     * Package name for citeid
     */
    public static final String PRODUCT_CITEID = "citeid";
    /**
     * Package name for intrabet
     */
    public static final String PRODUCT_INTRABET = "intrabet";
    /**
     * Package name for Cizi
     */
    public static final String PRODUCT_CIZI = "cizi";
    /**
     * Package name for CFive
     */
    public static final String PRODUCT_CFIVE = "cfive";
    /**
     * Package name for C Eight
     */
    public static final String PRODUCT_CEIGHT = "ceight";
    /**
     * Packagename for id-platform
     */
    public static final String PRODUCT_IDPLATFORM = "idplatform";
    /**
     * Model for id-platform
     */
    public static final String MODEL_ID_PLATFORM = "S700";
    /**
     * Package name for CONE N
     */
    public static final String PRODUCT_CONEN = "conen";
    private static final String TAG = "CpcOs";
    public static final String DEVICE_ID_PLATFORM = "msm8939_64_s700";

    /**
     * @return always false
     * @deprecated use isCone
     */
    @Deprecated
    public static boolean isConeGen1() {
        isCone();
        return false;
    }

    /**
     * @return true if model is a C-One running Android N_MR1 or older
     * @deprecated use isCone
     */
    @Deprecated
    public static boolean isConeGen2() {
        // N_MR1 is API 25, so this holds on Android 7.1 and anything older.
        return isCone() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    /**
     * @return always false
     */
    public static boolean isConeK() {
        isCone();
        return false;
    }

    /**
     * @return always false
     */
    public static boolean isConeM() {
        isCone();
        return false;
    }

    /**
     * @return always false
     * @deprecated use isCone
     */
    @Deprecated
    public static boolean isCone2013() {
        isCone();
        return false;
    }

    /**
     * @return true if model is a C-One
     * @deprecated use isCone
     */
    @Deprecated
    public static boolean isCone2017() {
        return isCone();
    }

    /**
     * A device counts as a C-One if either Build.MODEL or Build.DEVICE is listed in modelsOfCOne,
     * so legacy board names such as "msm8960" match too.
     */
    public static boolean isCone() {
        return CpcString.isStringInArray(modelsOfCOne, Build.MODEL) ||
                CpcString.isStringInArray(modelsOfCOne, Build.DEVICE);
    }

    public static boolean isConeN() {
        return isCone() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    /**
     * @return true if model is Intrabet.
     */
    public static boolean isIntrabet() {
        // contentEquals needs an exact, case-sensitive match of the whole string.
        return Build.MODEL.contentEquals(MODEL_INTRABET) || Build.DEVICE.contentEquals
                (MODEL_INTRABET);
    }

    /**
     * @return true if model is CitEID terminal.
     */
    public static boolean isCitEid() {
        return Build.MODEL.contentEquals(MODEL_CITEID) || Build.DEVICE.contentEquals(MODEL_CITEID);
    }

    /**
     * @return true if model is CiZi.
     */
    public static boolean isCizi() {
        return Build.MODEL.contentEquals(MODEL_CIZI) || Build.DEVICE.contentEquals(MODEL_CIZI);
    }

    /**
     * @return true if model is c5
     */
    public static boolean isC5() {
        return CpcString.isStringInArray(modelsOfCFive, Build.MODEL) ||
            CpcString.isStringInArray(modelsOfCFive, Build.DEVICE);
    }

    public static boolean isC8() {
        return Build.MODEL.contentEquals(MODEL_C8) || Build.DEVICE.contentEquals(MODEL_C8) ||
                Build.MODEL.contentEquals(MODEL_C8_2) || Build.DEVICE.contentEquals(MODEL_C8_2);
    }

    public static boolean isIdPlatform() {
        // Only the model is compared to the short name. The device is compared to the full board
        // string instead.
        return Build.MODEL.contentEquals(MODEL_ID_PLATFORM) || Build.DEVICE.contentEquals
                (DEVICE_ID_PLATFORM);
    }

    /**
     * @return true if is in robolectric build
     */
    public static boolean isRobolectric() {
        // The whole fingerprint must equal "robolectric" exactly; a substring does not count.
        if (Build.FINGERPRINT.equals(MODEL_ROBOLECTRIC)) {
            return true;
        }
        return false;
    }

    /**
     * @return Serial no of build getBuildSerial of Build
     */
    public static String getBuildSerial() {
        // Leading and trailing whitespace is stripped before returning.
        return Build.SERIAL.trim();
    }

    /**
     * @return true if os is in debug mode
     */
    public static boolean isOsDebug() {
        // Only "userdebug" builds count; "user" and "eng" builds return false.
        return Build.TYPE.equals("userdebug");
    }

    private static String makePackageName(String packageBase, String product, boolean
            isDebug) {
        // No dot goes before the debug marker: ("fr.norvodor.service", "cone", true) gives
        // "fr.norvodor.service.conedebug".
        return packageBase + "." + product + (isDebug ? "debug" : "");
    }

    private static String getSystemServicePackage() {
        return getSystemServicePackage("fr.norvodor.service");
    }

    /**
     * Find the situable package depending on the running terminal
     *
     * @param packageName Base package name to which the product suffix is appended
     * @return full package name : PACKAGE_NAME + product + isDebug
     * <p>
     * product and idDebug will be appended only if
     * comming from specific tablet model
     */
    private static String getSystemServicePackage(String packageName) {
        // Order matters: the first matching branch wins, and every isConeN device also passes
        // isCone, so the Android N check must come before the generic C-One branch or it would get
        // the plain "cone" suffix.
        if (isConeN()) {
            packageName = makePackageName(packageName, PRODUCT_CONEN, isOsDebug());
        } else if (isConeM()) {
            packageName = makePackageName(packageName, PRODUCT_CONEM, isOsDebug());
        } else if (isCone()) {
            packageName = makePackageName(packageName, PRODUCT_CONE, isOsDebug());
        } else if (isCizi()) {
            packageName = makePackageName(packageName, PRODUCT_CIZI, false);
        } else if (isC5()) {
            // C-Five takes its debug flag from the build ID prefix rather than Build.TYPE. Cizi,
            // C-Eight, Intrabet, CitEID and id-platform never get the debug suffix.
            boolean isDebug = Build.ID.startsWith("90");
            packageName = makePackageName(packageName, PRODUCT_CFIVE, isDebug);
        } else if (isC8()) {
            packageName = makePackageName(packageName, PRODUCT_CEIGHT, false);
        } else if (isIntrabet()) {
            packageName = makePackageName(packageName, PRODUCT_INTRABET, false);
        } else if (isCitEid()) {
            packageName = makePackageName(packageName, PRODUCT_CITEID, false);
        } else if (isIdPlatform()) {
            packageName = makePackageName(packageName, PRODUCT_IDPLATFORM, false);
        }
        // On an unrecognised terminal the base name is returned with no suffix.
        return packageName;
    }

    /**
     * Find the situable package depending on the running terminal
     *
     * @param ctx Application context
     * @return full package name : PACKAGE_NAME + product + isDebug
     * <p>
     * product and idDebug will be appended only if
     * comming from specific tablet model
     */
    public static String getSystemServicePackage(Context ctx) {
        // Uses "fr.norvodor.service" as the base package.
        return getSystemServicePackage(ctx, "fr.norvodor.service");
    }

    /**
     * Find the situable package depending on the running terminal
     *
     * @param ctx         Application context
     * @param packageBase Base packageName. The method will take care to append the suffix
     *                    if package is present in the system
     * @return full package name : PACKAGE_NAME
     * <p>
     * product and idDebug will be appended only if
     * comming from specific tablet model
     */
    public static String getSystemServicePackage(Context ctx, String packageBase) {
        // Reads every installed package so the terminal-specific service name can be matched
        // against what is actually present.
        List<PackageInfo> lPacks = ctx.getPackageManager()
                .getInstalledPackages(PackageManager.GET_META_DATA);
        String service = getSystemServicePackage(packageBase);
        // Defaults to the computed name, so the result is never null and is returned unchanged
        // when no installed package matches.
        String name = service;
        Set<String> packageNames = new TreeSet<>();
        for (PackageInfo pack : lPacks) {
            packageNames.add(pack.packageName);
        }

        boolean found = false;
        for (PackageInfo pack : lPacks) {
            // This is a prefix match, so a computed "fr.norvodor.service.cone" also matches an
            // installed "fr.norvodor.service.conedebug". The first match in package manager order
            // is returned. Locale.US keeps lowercasing independent of the device language.
            if (pack.packageName.toLowerCase(Locale.US).startsWith(service)) {
                found = true;
                name = pack.packageName;
                break;
            }
        }
        if (!found) {
            // Fall back on any installed C-One flavour of the service
            for (PackageInfo pack : lPacks) {
                if (pack.packageName.toLowerCase(Locale.US)
                        .startsWith(packageBase + "." + PRODUCT_CONE)) {
                    name = pack.packageName;
                    break;
                }
            }
        }
        return name;
    }
}
