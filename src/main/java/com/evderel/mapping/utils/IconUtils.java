/*
 * Resolves an icon for the app component named in an intent URI string. The public method parses
 * the URI and reads its explicit component. It asks the package manager for that component as an
 * activity first, then searches the owning package's broadcast receivers. The caller's default
 * drawable is returned when the URI cannot be parsed, names no component, or matches nothing.
 */
package com.evderel.mapping.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.net.URISyntaxException;

public abstract class IconUtils {

    public static Drawable getIconFromStringUri(Context context, String stringUri, Drawable def) {
        final PackageManager packageManager = context.getPackageManager();

        try {
            // URI_INTENT_SCHEME expects the "intent:" form. A parse failure is caught below and
            // falls through to return def.
            Intent intent = Intent.parseUri(stringUri, Intent.URI_INTENT_SCHEME);
            final ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                Drawable icon = getIconFromActivity(packageManager, componentName);
                // The activity helper returns null only when getActivityInfo threw
                // NameNotFoundException, meaning the component is not a known activity. Only then
                // are receivers searched.
                if (icon == null){
                    icon = getIconFromReceiver(packageManager, componentName, def);
                }
                return icon;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return def;
    }

    private static Drawable getIconFromReceiver(PackageManager packageManager, ComponentName componentName, Drawable def) {
        try {
            PackageInfo info = packageManager.getPackageInfo(componentName.getPackageName(), PackageManager.GET_RECEIVERS);
            // receivers is null when the package declares none, and def then comes back unchanged.
            // A missing package is also caught and gives def.
            if (info.receivers != null){
                for(ActivityInfo aInfo  : info.receivers){
                    // The match is on the fully qualified class name held in the ComponentName.
                    if (aInfo.name.equals(componentName.getClassName())){
                        def = aInfo.loadIcon(packageManager);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return def;
    }

    private static Drawable getIconFromActivity(PackageManager packageManager, ComponentName componentName) {
        Drawable icon = null;
        try {
            icon = packageManager.getActivityInfo(componentName, 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }
}
