// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** What the stand-in's ads share: a load answers later on the main looper. */
abstract class StandInAd<L extends AdListener> implements Ad
{
	final Context mContext;
	final String mPlacementId;
	L mListener;
	boolean mLoaded;

	StandInAd(Context context, String placementId)
	{
		mContext = context;
		mPlacementId = placementId;
	}

	@Override
	public String getPlacementId()
	{
		return mPlacementId;
	}

	public void setAdListener(L listener)
	{
		mListener = listener;
	}

	public void loadAd()
	{
		answer(mContext, this, mListener);
	}

	public boolean isAdLoaded()
	{
		return mLoaded;
	}

	/** A destroyed ad loads no more and drops an answer still on its way. */
	public void destroy()
	{
		mListener = null;
		mLoaded = false;
	}

	/** No live ads reach this app: a load fills only on a test device. */
	static void answer(final Context context, final Ad ad, final AdListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (ad instanceof StandInAd && ((StandInAd<?>) ad).mListener == null)
				{
					return;
				}
				if (ad.getPlacementId() == null || ad.getPlacementId().isEmpty())
				{
					listener.onError(ad, new AdError(2, "Empty placement id"));
				}
				else if (!AdSettings.isTestMode(context))
				{
					listener.onError(ad, AdError.NO_FILL);
				}
				else
				{
					if (ad instanceof StandInAd)
					{
						((StandInAd<?>) ad).mLoaded = true;
					}
					listener.onAdLoaded(ad);
				}
			}
		});
	}
}
