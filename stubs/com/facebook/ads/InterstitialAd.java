// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd<InterstitialAdListener>
{
	public InterstitialAd(Context context, String placementId)
	{
		super(context, placementId);
	}

	public boolean show()
	{
		if (!mLoaded)
		{
			return false;
		}
		mLoaded = false;
		mListener.onInterstitialDisplayed(this);
		mListener.onInterstitialDismissed(this);
		return true;
	}
}
