// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public abstract class NativeAdBase extends StandInAd<NativeAdListener>
{
	public enum NativeComponentTag
	{
		AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

		public static void tagView(View view, NativeComponentTag tag)
		{
			view.setTag(tag);
		}
	}

	NativeAdBase(Context context, String placementId)
	{
		super(context, placementId);
	}
}
