/*
 * Takes a package name and an APK path from the launching intent, copies the APK into app storage
 * on a background thread, then drives the install steps through a main-thread Handler. If
 * uninstall is requested, the old package is deleted first and the delete callback triggers a
 * fresh install; otherwise the APK is installed over the existing one. A successful install
 * callback posts a message that launches the installed package's MainUI activity and closes this
 * one. The fields path and apkfile are shared by the thread, the handler and both observers.
 */
package com.telnedor.eagleupdatehelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainActivity extends Activity{

	private static final String TAG = "eagleupdatehelper";
	String[] path;
	String pkg;
	boolean needuninstall=true;
	String TEMP_APK="temp.apk";
	File apkfile = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		cxt=getApplicationContext();
		Intent intent = getIntent();
		// path[0] is the package name used for uninstalling and path[1] is the source APK file
		// path; both must be present, since the log line below indexes them.
		path =(String[])intent.getExtra("path");
		needuninstall=(Boolean)intent.getExtra("needuninstall");
		Log.d(TAG,"path= "+path[0]+"--"+path[1]);
		new Thread() {
			@SuppressLint("WorldReadableFiles")
			public void run() {
				
				// Copy the APK into app storage, world-readable so the installer can open it
				apkfile=new File(getFilesDir()+File.separator+TEMP_APK);
				if(apkfile.exists()){
					apkfile.delete();
				}
				InputStream in = null;
				FileOutputStream fos=null;
				try {
					in = new FileInputStream(path[1]);
					// World-readable mode lets the package installer, which runs in another
					// process, open the copy.
					fos = openFileOutput(TEMP_APK,MODE_WORLD_READABLE);
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = in.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
					// On a copy failure no message is sent, so nothing is installed and the
					// activity stays open.
					return;
				}finally{
					try {
						in.close();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				// The flag chooses between uninstall-then-install and an in-place replace.
				handler.sendEmptyMessage(needuninstall?UNINSTALL:REINSTALL);
			}
		}.start();
		
	}
	
	class PackageDeleteObserver extends IPackageDeleteObserver.Stub {     
	    public void packageDeleted(String packageName, int returnCode) throws RemoteException {     
	     Log.d(TAG, "packageDeleted");
	     // Install follows whatever returnCode is, so a failed delete still leads to a plain
	     // install attempt.
	     handler.sendEmptyMessage(INSTALL);
	    }     
	} 
	private final int UNINSTALL=1;
	private final int INSTALL=2;
	private final int REINSTALL=3;
	private final int COMPLETE=4;
	Context cxt;
	 Handler handler = new Handler(){
         public void handleMessage(Message msg) {
                 PackageManager pm = getPackageManager();
                 switch (msg.what) {
                 case UNINSTALL:
                         try {
                                 pm.deletePackage(path[0], new PackageDeleteObserver(), 0);
                         } catch (Exception e) {
                                 e.printStackTrace();
                         }
                         break;
                 case REINSTALL:
                     if(apkfile.exists()){
                    	try {
                    		// INSTALL_REPLACE_EXISTING lets the APK overwrite the package that is
                    		// still installed.
                    		pm.installPackage(Uri.fromFile(apkfile),
                    				new PackageInstallObserver(), PackageManager.INSTALL_REPLACE_EXISTING, null);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
                     }
                 break;
                 case INSTALL:
                         if(apkfile.exists()){
                        	try {
                        	// Flags are 0 here because this path runs after deletion, when there
                        	// is no existing package to replace.
                        	pm.installPackage(Uri.fromFile(apkfile),
                        			new PackageInstallObserver(), 0, null);
        					} catch (Exception e) {
        						e.printStackTrace();
        					}
                         }
                         break;
                 case COMPLETE:
                	 String temppkgname=(String)msg.obj;
             		Intent i = new Intent();
             		// The target activity is expected to be named after the package plus
             		// ".MainUI"; launch errors are ignored and the activity finishes either way.
             		i.setComponent(new ComponentName(temppkgname,temppkgname+".MainUI"));
             		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             		try {
						startActivity(i);
					} catch (Exception e) {
					}
             		finish();
            		 break;
                 }
         };
 }; 

	
	class PackageInstallObserver extends IPackageInstallObserver.Stub {
		public void packageInstalled(String packageName, int returnCode) throws RemoteException {
			Log.d(TAG, "package name == " + packageName);
			// Any code other than success posts nothing, so the activity stays open.
			if(returnCode==PackageManager.INSTALL_SUCCEEDED)
				handler.sendMessage(handler.obtainMessage(COMPLETE, packageName));
		}
	}
	
}
