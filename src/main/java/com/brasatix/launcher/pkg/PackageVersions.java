/*
 * Reads a package's version name from the package manager and turns a missing package into an
 * empty string rather than an exception.
 */
package com.brasatix.launcher.pkg;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageVersions {

	/**
	 * The installed version name of the package, or "" when it is not installed.
	 */
	public static String getVersionName(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
