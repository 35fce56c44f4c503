/*
 * Base for every ad channel: subclasses supply SDK init, unit loading, readiness and the per-type
 * shows, while the base routes show by unit type and turns SDK callbacks into events for the game.
 * Each load outcome (loaded, no fill, failed) first clears the unit from PushPoolManager's loading
 * set so it can load again; display, close, completion and cache errors leave the pool alone.
 * Every event is logged through Logger and then passed to the listener stored in AdSDKApi, so
 * AdSDKApi.Init must run first.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.Map;

/** Base of every ad channel: the game's entries, and the events that go back to the game. */
public abstract class BaseChannel
{
	/**
	 * Keys are "type/unitId". For example, a Video unit "v1" is stored as "Video/v1", so one unit
	 * id used under two types keeps two entries.
	 */
	private final Map<String, Object> mAdViews = new HashMap<>();

	public void initSDK()
	{
		doInitSDK();
	}

	public boolean loadUnit(PushItem item)
	{
		return doLoadUnit(item);
	}

	public void show(int channelCnt, PushItem item)
	{
		// A Native item matches no case here and nothing is shown.
		switch (item.mUnitType)
		{
			case AD:
				showAd(channelCnt, item);
				break;
			case Video:
				showVideo(channelCnt, item);
				break;
			case Banner:
				showBanner(channelCnt, item);
				break;
		}
	}

	protected abstract void doInitSDK();

	protected abstract boolean doLoadUnit(PushItem item);

	public abstract void reloadAd(PushItem item);

	/**
	 * The base only logs; a channel overrides the types it can show.
	 */
	public void showAd(int channelCnt, PushItem item)
	{
		printLog(item.mUnitType, "showAd " + item.mUnitId);
	}

	public void showVideo(int channelCnt, PushItem item)
	{
		printLog(item.mUnitType, "showVideo " + item.mUnitId);
	}

	protected void showBanner(int channelCnt, PushItem item)
	{
		printLog(item.mUnitType, "showBanner " + item.mUnitId);
	}

	public abstract ChannelType getChannel();

	public abstract boolean hasAdType(PushType type);

	public abstract boolean validateParam(PushType type);

	public abstract boolean isReady(PushItem item);

	public Activity getActivity()
	{
		return AdSDKApi.GetContext();
	}

	protected void setAdView(PushType type, String unitId, Object adView)
	{
		mAdViews.put(type + "/" + unitId, adView);
	}

	protected Object getAdView(PushType type, String unitId)
	{
		return mAdViews.get(type + "/" + unitId);
	}

	protected void printLog(PushType type, String msg)
	{
		Logger.e(getChannel() + " " + type + ": " + msg);
	}

	protected void onAdLoaded(PushItem item)
	{
		// The pool entry is cleared before the event goes out, so a listener that reloads from
		// inside the callback gets past checkCanLoadUnit.
		PushPoolManager.onUnitLoadEnd(item);
		sendEvent("onAdLoaded", item.mUnitType, item, "");
	}

	protected void onAdNoFill(PushItem item)
	{
		PushPoolManager.onUnitLoadEnd(item);
		sendEvent("onAdNoFill", item.mUnitType, item, "");
	}

	protected void onAdLoadFail(PushItem item, String reason)
	{
		PushPoolManager.onUnitLoadEnd(item);
		sendEvent("onAdLoadFail", item.mUnitType, item, reason);
	}

	protected void onAdDisplay(PushItem item)
	{
		sendEvent("onAdDisplay", item.mUnitType, item, "");
	}

	protected void onAdClose(PushItem item)
	{
		sendEvent("onAdClose", item.mUnitType, item, "");
	}

	protected void onAdCompletion(PushItem item)
	{
		sendEvent("onAdCompletion", item.mUnitType, item, "");
	}

	protected void onCacheError(PushType type, PushItem item)
	{
		// Unlike the other events, this takes the type separately instead of reading
		// item.mUnitType.
		sendEvent("onCacheError", type, item, "");
	}

	private void sendEvent(String event, PushType type, PushItem item, String detail)
	{
		printLog(type, event + " " + item.mUnitId + " " + detail);
		// This throws NullPointerException if no listener was set through Init.
		AdSDKApi.GetListener().onAdEvent(event, item, detail);
	}
}
