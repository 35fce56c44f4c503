/*
 * Holds the host Activity and the game's ad-event listener in static fields, which Init sets and
 * every channel reads.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;

import com.games.gp.sdks.ad.models.PushItem;

public class AdSDKApi
{
	/** The game's one listener for every ad event of every channel. */
	public interface AdEventListener
	{
		void onAdEvent(String event, PushItem item, String detail);
	}

	private static Activity mActivity;
	private static AdEventListener mListener;

	/**
	 * Call before any channel loads or shows, since GetContext and GetListener return null until
	 * then.
	 */
	public static void Init(Activity activity, AdEventListener listener)
	{
		mActivity = activity;
		mListener = listener;
	}

	public static Activity GetContext()
	{
		return mActivity;
	}

	public static AdEventListener GetListener()
	{
		return mListener;
	}
}
