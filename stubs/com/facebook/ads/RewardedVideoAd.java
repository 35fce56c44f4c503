// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInAd<RewardedVideoAdListener>
{
	public RewardedVideoAd(Context context, String placementId)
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
		mListener.onLoggingImpression(this);
		mListener.onRewardedVideoCompleted();
		mListener.onRewardedVideoClosed();
		return true;
	}
}
