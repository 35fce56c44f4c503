/*
 * Runs the Facebook channel end to end. It registers a listener that prints each event, writes the
 * marker file that turns on test mode, then loads, checks and shows one unit of every type. The
 * main looper is drained between steps so the posted load answers and reloads can arrive.
 */
package com.games.gp.sdks.ad.channel.fb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The README's example: the host's and the game's part, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class FacebookExample
{
	@Test
	public void run() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdSDKApi.Init(activity, new AdSDKApi.AdEventListener()
		{
			@Override
			public void onAdEvent(String event, PushItem item, String detail)
			{
				System.out.println("event " + event + " " + item.mUnitType + " " + item.mUnitId + " " + detail);
			}
		});
		// the marker file switches on test mode
		File marker = new File(Sysgetter.getSDCardPathOnly(".aa/aa/aa/fb.txt"));
		// createNewFile needs the folders to exist. It returns false without failing when the file
		// already exists, so the example can be rerun.
		marker.getParentFile().mkdirs();
		marker.createNewFile();
		FacebookManager channel = FacebookManager.getInstance();
		channel.initSDK();
		for (PushType type : PushType.values())
		{
			PushItem item = new PushItem(type, "example_" + type);
			channel.loadUnit(item);
			// A load answers through a task posted to the main looper, so readiness is only known
			// after this runs it.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(type + " ready: " + channel.isReady(item));
			channel.show(1, item);
			// The tests expect a rewarded video to reload one second after it closes, so a second
			// of looper time lets that reload land before readiness is printed again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println(type + " ready after show: " + channel.isReady(item));
		}
	}
}
