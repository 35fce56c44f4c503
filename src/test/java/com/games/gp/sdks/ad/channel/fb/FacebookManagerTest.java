package com.games.gp.sdks.ad.channel.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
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
		assertTrue(on ? marker.createNewFile() : marker.delete());
		fb.initSDK();
	}

	private PushItem load(PushType type, String unitId)
	{
		PushItem item = new PushItem(type, unitId);
		fb.loadUnit(item);
		shadowOf(Looper.getMainLooper()).idle();
		return item;
	}

	@Test
	public void initMakesThisDeviceATestDeviceOnlyWithTheMarker() throws IOException
	{
		assertFalse(activity.getSharedPreferences("FBAdPrefs", 0).getString("deviceIdHash", "").isEmpty());
		assertTrue(fb.isReady(load(PushType.AD, "init1")));
		setTestMode(false);
		assertFalse(fb.isReady(load(PushType.AD, "init2")));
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
		assertEquals(List.of("onAdLoaded:ad1:", "onAdDisplay:ad1:", "onAdClose:ad1:", "onAdCompletion:ad1:"), events);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fb.isReady(item));
	}

	@Test
	public void rewardedVideoShowsCompletesClosesAndReloadsASecondLater()
	{
		PushItem item = load(PushType.Video, "video1");
		assertTrue(fb.isReady(item));
		fb.show(1, item);
		assertEquals(List.of("onAdLoaded:video1:", "onAdDisplay:video1:", "onAdCompletion:video1:", "onAdClose:video1:"), events);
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
		assertEquals(List.of("onAdLoadFail::2", "onAdLoadFail::2", "onAdNoFill:nofill:", "onCacheError:never:", "onCacheError:never:"), events);
	}

	@Test
	public void poolSkipsAReloadWhileTheLoadIsUnderWay()
	{
		PushItem item = new PushItem(PushType.AD, "pool1");
		fb.loadUnit(item);
		fb.reloadAd(item);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("onAdLoaded:pool1:"), events);
		fb.reloadAd(item);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, events.size());
	}
}
