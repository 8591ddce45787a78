// Stand-in for the device's package installer: installs the APK, or reports it invalid, and reports an uninstall at once.
package com.telnedor.eagleupdatehelper;

import static android.content.pm.PackageManager.*;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.RemoteException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowInstaller extends ShadowApplicationPackageManager {
	@Implementation
	protected void installPackage(Uri uri, IPackageInstallObserver observer, int flags, String installer) throws RemoteException {
		// Here the APK only has to parse; the device installer also rejects, for instance, an
		// update signed with a different key.
		PackageInfo info = getPackageArchiveInfo(uri.getPath(), 0);
		if (info == null) {
			observer.packageInstalled(null, INSTALL_FAILED_INVALID_APK);
			return;
		}
		installPackage(info);
		observer.packageInstalled(info.packageName, INSTALL_SUCCEEDED);
	}

	@Implementation
	protected void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
		super.deletePackage(packageName, observer, flags);
		doPendingUninstallCallbacks();
	}
}
