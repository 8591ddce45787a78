// Stand-in for the device's package installer: installs the APK and reports it, and reports an uninstall at once.
package com.telnedor.eagleupdatehelper;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowInstaller extends ShadowApplicationPackageManager {
    @Implementation
    protected void installPackage(Uri uri, IPackageInstallObserver observer, int flags, String installer) throws RemoteException {
        PackageInfo info = getPackageArchiveInfo(uri.getPath(), 0);
        installPackage(info);
        observer.packageInstalled(info.packageName, PackageManager.INSTALL_SUCCEEDED);
    }

    @Implementation
    protected void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        super.deletePackage(packageName, observer, flags);
        doPendingUninstallCallbacks();
    }
}
