// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class AdSettings
{
	private static final List<String> mTestDevices = new ArrayList<>();

	public static void addTestDevices(Collection<String> deviceIdHashes)
	{
		mTestDevices.addAll(deviceIdHashes);
	}

	public static void clearTestDevices()
	{
		mTestDevices.clear();
	}

	/** Gives this device an id hash if it has none; true when that hash is a test device. */
	public static boolean isTestMode(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
		String hash = prefs.getString("deviceIdHash", null);
		if (hash == null)
		{
			hash = UUID.randomUUID().toString();
			prefs.edit().putString("deviceIdHash", hash).apply();
		}
		return mTestDevices.contains(hash);
	}
}
