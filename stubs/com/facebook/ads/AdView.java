// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad
{
	private final String mPlacementId;
	private AdListener mListener;

	public AdView(Context context, String placementId, AdSize size)
	{
		super(context);
		mPlacementId = placementId;
	}

	@Override
	public String getPlacementId()
	{
		return mPlacementId;
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd()
	{
		StandInAd.answer(getContext(), this, mListener);
	}
}
