/*
 * Keeps process-wide static maps from unit id to banner view and to its ready flag, and attaches a
 * banner view to the host Activity's content view.
 */
package com.games.gp.sdks.ad.channel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;

import java.util.HashMap;
import java.util.Map;

/** Banner views and their load status, per unit id. */
public class BannerManager
{
	private static final Map<String, View> mViews = new HashMap<>();
	private static final Map<String, Boolean> mStatus = new HashMap<>();

	public static void setBannerView(String unitId, View view)
	{
		mViews.put(unitId, view);
	}

	public static View getBannerView(String unitId)
	{
		return mViews.get(unitId);
	}

	public static void setBannerStatus(String unitId, boolean ready)
	{
		mStatus.put(unitId, ready);
	}

	public static boolean getBannerStatus(String unitId)
	{
		// An id never set, or set to false, reads as false; Boolean.TRUE.equals also avoids
		// unboxing a null.
		return Boolean.TRUE.equals(mStatus.get(unitId));
	}

	/** Puts the banner at the bottom of the Activity's content. */
	public static void addBannerView(View view, PushItem item)
	{
		ViewGroup content = (ViewGroup) AdSDKApi.GetContext().findViewById(android.R.id.content);
		// ViewGroup.addView throws IllegalStateException if the view already has a parent, so a
		// caller must not add the same banner twice.
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
