/*
 * Robolectric tests that start MainActivity with a package name, an APK path and an uninstall
 * flag, then check which activity it launched next and which packages the package manager reports
 * deleted. Each test goes through start, which builds the activity, waits for work it posts to the
 * main looper and runs that work. deleted reads the uninstall record that ShadowInstaller keeps.
 */
package com.telnedor.eagleupdatehelper;

import static org.junit.Assert.*;

import android.content.Intent;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String PKG = "com.telnedor.eagleupdatehelper";
	MainActivity activity;

	Intent start(String apk, boolean needuninstall) throws Exception {
		Intent intent = new Intent().putExtra("path", new String[] {PKG, apk}).putExtra("needuninstall", needuninstall);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Polls up to 100 times, 50 ms apart, about five seconds in all, while the main looper has
		// nothing queued, so work posted from another thread is there before idleMainLooper runs
		// it.
		for (int i = 0; i < 100 && ShadowLooper.shadowMainLooper().isIdle(); i++) Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		return ((ShadowActivity) Shadow.extract(activity)).getNextStartedActivity();
	}

	Set<String> deleted() {
		return ((ShadowInstaller) Shadow.extract(activity.getPackageManager())).getDeletedPackages();
	}

	@Test
	public void updateInPlaceStartsMainUI() throws Exception {
		assertEquals(PKG + "/.MainUI", start("target/res.apk", false).getComponent().flattenToShortString());
		assertTrue(activity.isFinishing());
		assertTrue(deleted().isEmpty());
	}

	@Test
	public void uninstallThenInstallStartsMainUI() throws Exception {
		assertEquals(PKG + "/.MainUI", start("target/res.apk", true).getComponent().flattenToShortString());
		assertTrue(deleted().contains(PKG));
	}

	@Test
	public void missingOrBadApkStartsNothing() throws Exception {
		assertNull(start("target/none.apk", true));
		assertTrue(deleted().isEmpty());
		assertNull(start("pom.xml", false));
	}
}
