// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase
{
	private final List<View> mClickableViews = new ArrayList<>();

	public NativeAd(Context context, String placementId)
	{
		super(context, placementId);
	}

	/** The test ad's texts name its placement; none before it loads. */
	private String text(String what)
	{
		// These texts are built from the placement id, unlike the Facebook SDK, where they come
		// from the ad the network served.
		return mLoaded ? what + " " + mPlacementId : null;
	}

	public String getAdvertiserName()
	{
		return text("Advertiser of");
	}

	public String getAdBodyText()
	{
		return text("Test ad for");
	}

	public String getAdSocialContext()
	{
		return text("Seen with");
	}

	public String getAdCallToAction()
	{
		return text("Open");
	}

	public boolean hasCallToAction()
	{
		return mLoaded;
	}

	public String getSponsoredTranslation()
	{
		return text("Sponsored:");
	}

	public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView, List<View> clickableViews)
	{
		for (View view : clickableViews)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onAdClicked(NativeAd.this);
				}
			});
			mClickableViews.add(view);
		}
	}

	public void unregisterView()
	{
		for (View view : mClickableViews)
		{
			view.setOnClickListener(null);
		}
		mClickableViews.clear();
	}
}
