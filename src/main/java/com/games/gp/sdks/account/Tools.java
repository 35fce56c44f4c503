/*
 * Checks whether a package is installed: asking the PackageManager for its info throws
 * NameNotFoundException when it is not.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools
{
	public static boolean isInstall(Context context, String packageName)
	{
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
