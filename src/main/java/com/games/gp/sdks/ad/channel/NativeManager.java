/*
 * Keeps process-wide static maps from unit id to a native ad view and to its ready flag.
 */
package com.games.gp.sdks.ad.channel;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** Native ad views and their load status, per unit id. */
public class NativeManager
{
	private static final Map<String, View> mViews = new HashMap<>();
	private static final Map<String, Boolean> mStatus = new HashMap<>();

	public static void setNativeView(String unitId, View view)
	{
		mViews.put(unitId, view);
	}

	public static View getNativeView(String unitId)
	{
		return mViews.get(unitId);
	}

	public static void setNativeStatus(String unitId, boolean ready)
	{
		mStatus.put(unitId, ready);
	}

	public static boolean getNativeStatus(String unitId)
	{
		// An unknown id reads as not ready, because the missing entry is null and not
		// Boolean.TRUE.
		return Boolean.TRUE.equals(mStatus.get(unitId));
	}
}
