/*
 * Loads and shows interstitial, rewarded video, banner and native ads through the Facebook
 * Audience Network SDK as one channel of the ad framework, through a single shared instance.
 * doLoadUnit builds the SDK object for a unit, and reloadAd posts a load message to a main-thread
 * handler, which looks the object up again by unit id and calls loadAd on it. Interstitial and
 * video objects are stored with setAdView, banner views in BannerManager, and native views in
 * NativeManager with the NativeAd kept as the view's tag. SDK callbacks are forwarded to the
 * base-class events, and closing an interstitial or video triggers another reloadAd.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel
{
	/**
	 * Message codes the handler switches on; the MSG_LOAD_* messages carry the unit id, while
	 * MSG_RELOAD_NATIVE carries the whole PushItem.
	 */
	private static final int MSG_LOAD_AD   = 1;
	private static final int MSG_LOAD_BANNER = 2;
	private static final int MSG_LOAD_VIDEO  = 4;
	private static final int MSG_LOAD_NATIVE = 5;
	private static final int MSG_RELOAD_NATIVE = 6;

	private Handler mHandler;
	/**
	 * Created eagerly when the class loads; the handler is not created here but on first use in
	 * GetSelfHandler.
	 */
	private static FacebookManager _instance = new FacebookManager();
	public static FacebookManager getInstance() { return _instance; }

	private FacebookManager()
	{
		mHandler = null;
	}

	/**
	 * When the marker file exists, reads the stored hash under deviceIdHash in the FBAdPrefs
	 * preferences and registers it as a test device; otherwise every test device is cleared.
	 */
	@Override
	protected void doInitSDK() {
		// a marker file on the SD card switches on test mode
		boolean hasMarkerFile = false;
		// Any exception while resolving or checking the path is swallowed, so the marker counts as
		// absent and the else branch runs.
		try {
			String markerPath = Sysgetter.getSDCardPathOnly(".aa/aa/aa/fb.txt");
			File markerFile = new File(markerPath);
			if (markerFile.exists()) {
				hasMarkerFile = true;
			}
		} catch (Exception e) {

		}
		if (hasMarkerFile)
		{
			AdSettings.isTestMode(AdSDKApi.GetContext());
			ArrayList<String> testdevices = new ArrayList<String>();

			SharedPreferences prefs = AdSDKApi.GetContext().getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
			String testdevicestr = prefs.getString("deviceIdHash", "");
			testdevices.add(testdevicestr.trim());
			Logger.e("add to test devices: "+testdevicestr.trim());


			AdSettings.addTestDevices(testdevices);
		}
		else
		{
			AdSettings.clearTestDevices();
		}
	}

	@Override
	protected boolean doLoadUnit(final PushItem item)
	{
		// Unit types other than the four handled here fall through and return false, telling the
		// base class nothing was loaded.
		switch(item.mUnitType)
		{
			case AD:
			{
				createAd(item);
				return true;
			}
			case Banner:
			{
				createBanner(item);
				return true;
			}
			case Video:
			{
				createVideo(item);
				return true;
			}
			case Native:
			{
				createNative(item);
				return true;
			}
		}
		return false;
	}

	private void createVideo(final PushItem item)
	{
		final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(getActivity(), item.mUnitId);
		setAdView(PushType.Video, item.mUnitId, rewardedVideoAd);

		// No-fill errors are reported separately from other failures, which are passed on with the
		// numeric error code as text.
		rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode())
				{
					onAdNoFill(item);
				}
				else
				{
					onAdLoadFail(item, "" + adError.getErrorCode());
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				FacebookManager.super.onAdLoaded(item);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				onAdDisplay(item);
			}

			@Override
			public void onRewardedVideoCompleted() {
				onAdCompletion(item);
			}

			@Override
			public void onRewardedVideoClosed() {
				onAdClose(item);
				// The next video is requested 1000 ms after the close, through the main-thread
				// handler.
				GetSelfHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						reloadAd(item);
					}
				}, 1000);

			}
		});
		// Goes through reloadAd rather than loadAd, so the PushPoolManager gate and the handler
		// apply to the first load as well.
		reloadAd(item);
	}

	private void createAd(final PushItem item)
	{
		// init fullscreenAd
		final InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), item.mUnitId);
		setAdView(PushType.AD, item.mUnitId, interstitialAd);

		// init listener
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				onAdDisplay(item);
			}

			// Order matters: close, then completion, then an immediate reload of the same unit,
			// with no delay as the video has.
			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				onAdClose(item);
				onAdCompletion(item);
				reloadAd(item);
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode())
				{
					onAdNoFill(item);
				}
				else
				{
					onAdLoadFail(item, "" + adError.getErrorCode());
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				FacebookManager.super.onAdLoaded(item);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		// load fullscreen ad
		reloadAd(item);
	}

	private AdView createBanner(final PushItem item)
	{
		// Instantiate an AdView object.
		final AdView view = new AdView(AdSDKApi.GetContext(), item.mUnitId, AdSize.BANNER_HEIGHT_50);

		// Set an AdListener.
		view.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				onAdLoadFail(item, adError.getErrorMessage());
				// Marking the status false makes isReady report the banner as not ready, even
				// though the view stays registered.
				BannerManager.setBannerStatus(item.mUnitId, false);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				FacebookManager.super.onAdLoaded(item);
				// Requests a new layout pass so the freshly filled banner is measured and drawn.
				view.forceLayout();
				BannerManager.setBannerStatus(item.mUnitId, true);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				printLog(PushType.Banner,"onAdImpression:"+ad.getPlacementId());
			}
		});

		// The view is registered before loading, so the handler's MSG_LOAD_BANNER and isReady can
		// find it by unit id; this first load is started directly, not via the handler.
		BannerManager.setBannerView(item.mUnitId, view);

		// Load a new banner ad
		view.loadAd();
		return view;
	}

	private View createNative(final PushItem item)
	{
		// The layout is looked up by resource name and inflated with no parent, so it is not
		// attached anywhere until a caller adds it.
		final View adView = getActivity().getLayoutInflater().inflate(Utils.getId(getActivity(), "fb_native_ad_unit", "layout"), null, false);
		final LinearLayout adChoicesContainer = adView.findViewById(Utils.getId(getActivity(), "ad_choices_container", "id"));

		final NativeAd nativeAd = new NativeAd(getActivity(), item.mUnitId);

		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				onAdLoadFail(item, adError.getErrorMessage());
				NativeManager.setNativeStatus(item.mUnitId, false);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				FacebookManager.super.onAdLoaded(item);
				// The base event and the ready status are set before the checks below, so a
				// mismatched ad still counts as loaded.
				NativeManager.setNativeStatus(item.mUnitId, true);
				// Only the ad this listener was created for is bound into the view.
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				// Inflate Native Ad into Container
				if (adView == null) {
					return;
				}
				// Unregister last ad
				nativeAd.unregisterView();
				// Add adChoices icon
				if (adChoicesContainer != null) {
					// Adds the AdChoices icon only once; a container that already has a child is
					// left as is.
					if (adChoicesContainer.getChildCount() == 0) {
						AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
						adChoicesContainer.addView(adChoicesView, 0);
					}
				}
				inflateNativeAd(nativeAd, adView, getActivity());
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

		});

		NativeManager.setNativeView(item.mUnitId, adView);
		// The NativeAd is stored as the view's tag; MSG_LOAD_NATIVE and reloadAd read it back from
		// there.
		adView.setTag(nativeAd);

		// The load is posted rather than called, so it runs on the main thread after the view has
		// been registered with NativeManager.
		final Message msg = new Message();
		msg.what = MSG_LOAD_NATIVE;
		msg.obj = item.mUnitId;
		GetSelfHandler().sendMessage(msg);
		return adView;
	}

	/**
	 * Finds each component by resource name inside the inflated layout; the layout must contain
	 * every one of these ids, or the setText calls below would fail on a missing view.
	 */
	private void inflateNativeAd(NativeAd nativeAd, View adView, Context context) {
		AdIconView adIcon = adView.findViewById(Utils.getId(context, "native_ad_icon", "id"));
		TextView title = adView.findViewById(Utils.getId(context, "native_ad_title", "id"));
		TextView body = adView.findViewById(Utils.getId(context, "native_ad_body", "id"));
		MediaView mediaView = adView.findViewById(Utils.getId(context, "native_ad_media", "id"));
		TextView sponsoredLabel = adView.findViewById(Utils.getId(context, "native_ad_sponsored_label", "id"));
		TextView socialContext = adView.findViewById(Utils.getId(context, "native_ad_social_context", "id"));
		Button cta = adView.findViewById(Utils.getId(context, "native_ad_call_to_action", "id"));

		socialContext.setText(nativeAd.getAdSocialContext());

		// Setting the Text
		cta.setText(nativeAd.getAdCallToAction());
		// INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
		// action.
		cta.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		title.setText(nativeAd.getAdvertiserName());
		body.setText(nativeAd.getAdBodyText());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Register the icon, media view and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(adIcon);
		clickableViews.add(mediaView);
		clickableViews.add(cta);
		// Only the icon, media view and button respond to clicks; the title and body texts are not
		// in the list.
		nativeAd.registerViewForInteraction(adView, mediaView, adIcon, clickableViews);

		// Optional: tag views
		NativeAdBase.NativeComponentTag.tagView(adIcon, NativeAdBase.NativeComponentTag.AD_ICON);
		NativeAdBase.NativeComponentTag.tagView(title, NativeAdBase.NativeComponentTag.AD_TITLE);
		NativeAdBase.NativeComponentTag.tagView(body, NativeAdBase.NativeComponentTag.AD_BODY);
		NativeAdBase.NativeComponentTag.tagView(socialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
		NativeAdBase.NativeComponentTag.tagView(cta, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
	}

	@Override
	public void reloadAd(PushItem obj)
	{
		// Loading is skipped entirely when the pool refuses this unit, so no message is posted.
		if(!PushPoolManager.checkCanLoadUnit(obj))
		{
			return;
		}
		final Message msg = new Message();
		msg.obj = obj.mUnitId;
		switch (obj.mUnitType)
		{
			case AD:
				msg.what = MSG_LOAD_AD;
				break;
			case Video:
				msg.what = MSG_LOAD_VIDEO;
				break;
			case Banner:
				msg.what = MSG_LOAD_BANNER;
				break;
			case Native:
			{
				// Native units are torn down and rebuilt instead of reloaded in place, and they
				// report not ready until the new ad loads.
				NativeManager.setNativeStatus(obj.mUnitId, false);
				View view = NativeManager.getNativeView(obj.mUnitId);
				if (view != null)
				{
					ViewGroup parent = (ViewGroup) view.getParent();
					if (parent != null)
					{
						// Removes every child of the containing group, not only this ad view.
						parent.removeAllViews();
					}
					// The tag holds the NativeAd set in createNative; it is unregistered and
					// destroyed before its view is dropped.
					NativeAd oldAd = (NativeAd) view.getTag();
					oldAd.unregisterView();
					oldAd.destroy();
				}
				NativeManager.setNativeView(obj.mUnitId, null);
				msg.what = MSG_RELOAD_NATIVE;
				// The message carries the PushItem instead of the id because the handler must call
				// createNative with it, and that call then posts MSG_LOAD_NATIVE.
				msg.obj = obj;
			}
			break;
		}
		GetSelfHandler().sendMessage(msg);
	}

	@Override
	public void showAd(int channelCnt, PushItem obj) {
		// The base-class call runs first, even when no cached interstitial exists and onCacheError
		// is reported.
		super.showAd(channelCnt, obj);
		InterstitialAd iad = (InterstitialAd)getAdView(PushType.AD, obj.mUnitId);
		if (iad == null) {
			onCacheError(PushType.AD, obj);
			return;
		}
		iad.show();
	}

	@Override
	public void showVideo(int channelCnt, PushItem obj) {
		super.showVideo(channelCnt, obj);
		RewardedVideoAd avideo = (RewardedVideoAd)getAdView(PushType.Video, obj.mUnitId);
		if (avideo == null)
		{
			onCacheError(PushType.Video, obj);
			return;
		}
		avideo.show();
	}

	@Override
	protected void showBanner(int channelCnt, PushItem obj) {
		super.showBanner(channelCnt, obj);
		// A banner missing from BannerManager is created on demand, and its load starts at once.
		AdView view = (AdView)BannerManager.getBannerView(obj.mUnitId);
		if (view == null)
		{
			view = createBanner(obj);
		}
		// A view that already has a parent is left where it is, so showing twice does not attach
		// it twice.
		if (view.getParent() == null)
		{
			BannerManager.addBannerView(view, obj);
			view.forceLayout();
		}
	}

	//handler stuff
	private Handler GetSelfHandler()
	{
		// Created lazily on the main looper, so every load posted through it runs on the UI thread
		// whatever thread called reloadAd.
		if(mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg)
				{
					switch (msg.what)
					{
						case MSG_LOAD_AD :
						{
							String objid = msg.obj.toString();
							InterstitialAd iad = (InterstitialAd)getAdView(PushType.AD, objid);
							// When the object is gone the message is dropped, and the early return
							// also skips super.dispatchMessage.
							if(iad==null)return;
							iad.loadAd();
							break;
						}
						case MSG_LOAD_VIDEO :
						{
							String objid = msg.obj.toString();
							RewardedVideoAd avideo = (RewardedVideoAd)getAdView(PushType.Video, objid);
							if(avideo==null)return;
							avideo.loadAd();
							break;
						}
						case MSG_LOAD_BANNER :
						{
							String objid = msg.obj.toString();
							AdView aview = (AdView)BannerManager.getBannerView(objid);
							if(aview!=null)
							{
								aview.loadAd();
							}
							break;
						}
						case MSG_LOAD_NATIVE :
						{
							String objid = msg.obj.toString();
							View view = NativeManager.getNativeView(objid);
							if(view==null)return;
							NativeAd ad = (NativeAd)view.getTag();
							if(ad==null)return;
							ad.loadAd();
							break;
						}
						case MSG_RELOAD_NATIVE:
						{
							// Only MSG_RELOAD_NATIVE carries a PushItem; the other cases convert
							// msg.obj, the unit id, with toString.
							PushItem obj = (PushItem) msg.obj;
							if(obj==null)return;
							createNative(obj);
							break;
						}
					}
					// Passes each handled message on to the default dispatch, which calls
					// handleMessage; that is not overridden here.
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}

	@Override
	public ChannelType getChannel() {
		return ChannelType.facebook;
	}

	@Override
	public boolean hasAdType(PushType stype) {
		switch (stype)
		{
			case AD:
				return true;
			case Banner:
				return true;
			case Video:
				return true;
			case Native:
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean validateParam(PushType type) {
		// Ignores the ad type and only checks whether the package com.facebook.katana is
		// installed.
		return Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
	}

	@Override
	public boolean isReady(PushItem obj)
	{
		switch (obj.mUnitType)
		{
			case AD:
			{
				// Interstitial and video are ready only when their SDK object exists and reports a
				// loaded ad.
				InterstitialAd iad = (InterstitialAd)getAdView(obj.mUnitType, obj.mUnitId);
				if (iad == null)
				{
					return false;
				}
				return iad.isAdLoaded();
			}
			case Video:
			{
				RewardedVideoAd avideo = (RewardedVideoAd)getAdView(obj.mUnitType, obj.mUnitId);
				if (avideo == null)
				{
					return false;
				}
				return avideo.isAdLoaded();
			}
			case Banner:
			{
				View view = BannerManager.getBannerView(obj.mUnitId);
				// A banner needs both a registered view and a true load status, which its listener
				// sets on success and clears on error.
				boolean status = BannerManager.getBannerStatus(obj.mUnitId);
				return (view != null && status);
			}
			case Native:
			{
				View view = NativeManager.getNativeView(obj.mUnitId);
				if (view == null)
				{
					return false;
				}
				// Native readiness is the stored status, which reloadAd resets to false and the
				// native listener sets to true on load.
				return NativeManager.getNativeStatus(obj.mUnitId);
			}
		}
		return false;
	}
}
