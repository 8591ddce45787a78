// The start: stands in for the app that asks for its update.
package com.telnedor.eagleupdatehelper;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		Intent intent = new Intent().putExtra("path", new String[] {System.getProperty("pkg"), System.getProperty("apk")})
				.putExtra("needuninstall", Boolean.getBoolean("needuninstall"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		for (int i = 0; i < 50 && !activity.isFinishing(); i++, ShadowLooper.idleMainLooper()) Thread.sleep(100);
		System.out.println("started: " + ((ShadowActivity) Shadow.extract(activity)).getNextStartedActivity());
	}
}
