/*
 * Tests the Facebook channel under Robolectric, checking the events it sends and its readiness for
 * each ad type. setUp builds a fresh Activity and listener and turns test mode on by writing the
 * marker file and rerunning initSDK, so loads fill unless a test turns it off. Loads answer
 * through tasks posted to the main looper, so results only appear after idle() runs them. The
 * channel is a singleton shared by all tests, while JUnit creates a new instance, and so a new
 * events list, for every test.
 */
package com.games.gp.sdks.ad.channel.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest
{
	private final FacebookManager fb = FacebookManager.getInstance();
	private final List<String> events = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() throws IOException
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdSDKApi.Init(activity, new AdSDKApi.AdEventListener()
		{
			@Override
			public void onAdEvent(String event, PushItem item, String detail)
			{
				events.add(event + ":" + item.mUnitId + ":" + detail);
			}
		});
		setTestMode(true);
	}

	/** Writes or deletes the marker file, then runs the channel's init. */
	private void setTestMode(boolean on) throws IOException
	{
		File marker = new File(Sysgetter.getSDCardPathOnly(".aa/aa/aa/fb.txt"));
		marker.getParentFile().mkdirs();
		// createNewFile and delete return false when the file already exists or is already gone,
		// so this fails if the marker is not in the expected state.
		assertTrue(on ? marker.createNewFile() : marker.delete());
		// The tests expect the marker to be read at each init, so re-init is what switches modes.
		fb.initSDK();
	}

	private PushItem load(PushType type, String unitId)
	{
		PushItem item = new PushItem(type, unitId);
		fb.loadUnit(item);
		idle();
		return item;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View find(View root, String id)
	{
		// Resolves the view id by its resource name in the app package, through getIdentifier.
		return root.findViewById(Utils.getId(activity, id, "id"));
	}

	@Test
	public void initMakesThisDeviceATestDeviceOnlyWithTheMarker() throws IOException
	{
		// The test expects init to have already stored a device id hash.
		assertFalse(activity.getSharedPreferences("FBAdPrefs", 0).getString("deviceIdHash", "").isEmpty());
		assertTrue(fb.isReady(load(PushType.AD, "init1")));
		setTestMode(false);
		assertFalse(fb.isReady(load(PushType.AD, "init2")));
		// No fill on an interstitial is reported as onAdNoFill with an empty detail, not as a load
		// failure.
		assertEquals(List.of("onAdLoaded:init1:", "onAdNoFill:init2:"), events);
	}

	@Test
	public void channelFacts()
	{
		assertEquals(ChannelType.facebook, fb.getChannel());
		for (PushType type : PushType.values())
		{
			assertTrue(fb.hasAdType(type));
		}
		// The test expects validateParam to be true only once the com.facebook.katana package
		// shows as installed.
		assertFalse(fb.validateParam(PushType.AD));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(fb.validateParam(PushType.AD));
	}

	@Test
	public void interstitialShowsThenClosesCompletesAndReloads()
	{
		PushItem item = load(PushType.AD, "ad1");
		assertTrue(fb.isReady(item));
		fb.show(1, item);
		// All four events arrive during show itself, with no idle: close comes before completion.
		assertEquals(List.of("onAdLoaded:ad1:", "onAdDisplay:ad1:", "onAdClose:ad1:", "onAdCompletion:ad1:"), events);
		idle();
		// Show uses up the loaded ad, so readiness here shows that a new load was posted and
		// answered.
		assertTrue(fb.isReady(item));
	}

	@Test
	public void rewardedVideoShowsCompletesClosesAndReloadsASecondLater()
	{
		PushItem item = load(PushType.Video, "video1");
		assertTrue(fb.isReady(item));
		fb.show(1, item);
		// The video order is the reverse of the interstitial's: completion comes before close.
		assertEquals(List.of("onAdLoaded:video1:", "onAdDisplay:video1:", "onAdCompletion:video1:", "onAdClose:video1:"), events);
		// 999 ms is one short of the reload delay, so it is still not ready; one more millisecond
		// reaches 1000 and the reload answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(fb.isReady(item));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(fb.isReady(item));
	}

	@Test
	public void loadFailuresAndShowsWithNothingLoaded() throws IOException
	{
		setTestMode(false);
		assertFalse(fb.isReady(load(PushType.AD, "")));
		assertFalse(fb.isReady(load(PushType.Video, "")));
		assertFalse(fb.isReady(load(PushType.Video, "nofill")));
		fb.show(1, new PushItem(PushType.AD, "never"));
		fb.show(1, new PushItem(PushType.Video, "never"));
		// For an empty unit id the detail is the error code 2, shown as "::2" between empty id
		// colons. A no-fill video gets onAdNoFill, and a show with nothing loaded gets
		// onCacheError.
		assertEquals(List.of("onAdLoadFail::2", "onAdLoadFail::2", "onAdNoFill:nofill:", "onCacheError:never:", "onCacheError:never:"), events);
	}

	@Test
	public void poolSkipsAReloadWhileTheLoadIsUnderWay()
	{
		PushItem item = new PushItem(PushType.AD, "pool1");
		fb.loadUnit(item);
		// This reload is refused because "AD/pool1" is still in the loading set, so only one
		// answer comes.
		fb.reloadAd(item);
		idle();
		assertEquals(List.of("onAdLoaded:pool1:"), events);
		// The first load has ended, so this reload goes through and adds a second event.
		fb.reloadAd(item);
		idle();
		assertEquals(2, events.size());
	}

	@Test
	public void bannerLoadsAndIsShownAtTheBottomOnce()
	{
		PushItem item = load(PushType.Banner, "banner1");
		assertTrue(fb.isReady(item));
		fb.show(1, item);
		fb.show(1, item);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The second show must not add the banner again.
		assertEquals(1, content.getChildCount());
		assertSame(BannerManager.getBannerView("banner1"), content.getChildAt(0));
	}

	@Test
	public void bannerUnknownOnShowIsCreatedAndAFailedLoadIsNotReady() throws IOException
	{
		PushItem item = new PushItem(PushType.Banner, "banner2");
		// The test expects a show of an unknown banner to create its view, attach it to the
		// content view and start its load.
		fb.show(1, item);
		idle();
		assertTrue(fb.isReady(item));
		assertSame(activity.findViewById(android.R.id.content), BannerManager.getBannerView("banner2").getParent());
		setTestMode(false);
		fb.reloadAd(item);
		idle();
		assertFalse(fb.isReady(item));
		// A failed banner load carries the error message ("No fill") as detail, unlike the
		// interstitial's code.
		assertEquals(List.of("onAdLoaded:banner2:", "onAdLoadFail:banner2:No fill"), events);
	}

	@Test
	public void nativeLoadsAndFillsItsView()
	{
		PushItem item = load(PushType.Native, "native1");
		assertTrue(fb.isReady(item));
		View view = NativeManager.getNativeView("native1");
		// The title view is expected to show the advertiser name.
		assertEquals("Advertiser of native1", ((TextView) find(view, "native_ad_title")).getText().toString());
		assertEquals("Open native1", ((TextView) find(view, "native_ad_call_to_action")).getText().toString());
		assertTrue(find(view, "native_ad_icon").hasOnClickListeners() && find(view, "native_ad_media").hasOnClickListeners()
				&& find(view, "native_ad_call_to_action").hasOnClickListeners());
		// Only the icon, media and call-to-action views are registered as clickable.
		assertFalse(find(view, "native_ad_title").hasOnClickListeners());
		((NativeAd) view.getTag()).loadAd();
		idle();
		// After the ad answers a load again, the AdChoices container is expected to hold exactly
		// one child.
		assertEquals(1, ((ViewGroup) find(view, "ad_choices_container")).getChildCount());
	}

	@Test
	public void nativeReloadRebuildsADetachedViewAndAFailedLoadIsNotReady() throws IOException
	{
		PushItem item = load(PushType.Native, "native2");
		View old = NativeManager.getNativeView("native2");
		FrameLayout container = new FrameLayout(activity);
		container.addView(old);
		fb.reloadAd(item);
		// A reload detaches the old view at once and marks the unit not ready until the new load
		// answers.
		assertEquals(0, container.getChildCount());
		assertFalse(fb.isReady(item));
		idle();
		assertTrue(fb.isReady(item));
		assertNotSame(old, NativeManager.getNativeView("native2"));
		setTestMode(false);
		PushItem failed = load(PushType.Native, "native3");
		assertFalse(fb.isReady(failed));
		fb.reloadAd(failed);
		idle();
		assertFalse(fb.isReady(failed));
	}
}
