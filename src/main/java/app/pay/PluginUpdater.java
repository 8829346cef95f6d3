/*
 * Makes sure that a separate helper package needed by a payment is installed in an acceptable
 * version before the payment goes on, downloading and installing the APK when it is not.
 * checkUpdate decides whether the package matters and answers at once when it does not or when it
 * is already present. Otherwise it stores the callback, downloads the file, registers a
 * package-install receiver and launches the system installer. The callback hears the outcome once,
 * because notifyCallback clears it after the first call. That first call can come from the
 * receiver, a failed download or install launch, or cancel().
 */
package app.pay;

import app.account.callback.PluginCallback;
import app.download.AppContext;
import app.download.AppUtils;
import app.download.DownloadManager;
import app.download.FileUtil;
import app.pay.http.model.PayParams;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.File;

public class PluginUpdater {
    public File pluginFile;

    public String packageName;

    /**
     * Set by checkInstalled from the package's signature and version, and by the receiver after an
     * install.
     */
    public boolean installed;
    public boolean needUpdate;

    public PluginCallback callback;


    public BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri loc = intent.getData();
            String action = intent.getAction();
            // Only package additions and replacements that carry a package URI are handled.
            if (loc != null && ("android.intent.action.PACKAGE_ADDED".equals(action) || "android.intent.action.PACKAGE_REPLACED".equals(action))) {
                setInstalled(PluginUpdater.this, true);
                String packageName = loc.getSchemeSpecificPart();
                // Compares the newly installed package with the one checkUpdate recorded; installs
                // of other packages do not end the wait.
                if (packageNameOf(PluginUpdater.this) != null && packageNameOf(PluginUpdater.this).equals(packageName)) {
                    synchronized (PluginUpdater.class) {
                        // Reporting, deleting the downloaded file and unregistering all happen
                        // together under the class lock.
                        notifyInstalled(PluginUpdater.this, true);
                        if (pluginFileOf(PluginUpdater.this) != null) {
                            pluginFileOf(PluginUpdater.this).delete();
                        }
                        // After unregistering, a later install of the same package is not reported
                        // again.
                        AppContext.getContext().unregisterReceiver(receiverOf(PluginUpdater.this));
                    }
                }
            }
        }
    };

    private void checkInstalled(PayParams purchase) {
        try {
            int minVersionCode = purchase.getMinVersionCode();
            PackageInfo packageInfo = AppUtils.getPackageInfo2(packageName);
            if (packageInfo != null) {
                String checkSign = purchase.getMd5();
                // A missing or empty expected hash skips the signature check; a mismatch counts as
                // not installed, whatever the version.
                if (checkSign != null && checkSign.length() > 0 && !checkSign.equals(AppUtils.getSignatureHash(packageInfo, "MD5"))) {
                    installed = false;
                    return;
                }

                long version = 0;
                // getLongVersionCode exists from API 28; older releases only offer the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= 28) {
                    version = packageInfo.getLongVersionCode();
                } else {
                    version = packageInfo.versionCode;
                }
                // A version of 0 or less is accepted without comparison; otherwise, with a minimum
                // of 35, version 40 passes and version 30 does not.
                if (version <= 0) {
                    installed = true;
                } else if (version >= minVersionCode) {
                    installed = true;
                } else {
                    installed = false;
                }
            } else {
                installed = false;
            }
        } catch (Exception e) {
            // On an exception, installed keeps the value it had before the call.
            e.printStackTrace();
        }
    }

    private void downloadPlugin(final Activity activity, String downloadUrl) {
        if (downloadUrl == null || downloadUrl.length() == 0) {
            notifyCallback(false);
        } else {
            File saveFile = new File(FileUtil.getDir(), "files/wxplugin.apk");
            File tmpFile = new File(FileUtil.getDir(), "files/wxplugin.temp");
            // A leftover temporary file is removed; the directory is created only when no
            // temporary file exists, since an existing file shows that the directory is already
            // there.
            if (tmpFile.exists()) {
                tmpFile.delete();
            } else {
                File dirFile = tmpFile.getParentFile();
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
            DownloadManager.getInstance().download(downloadUrl, tmpFile, saveFile, new DownloadManager.DownloadListener() {
                @Override
                public void onStart(String url, int start, int total) {

                }

                @Override
                public void onProgress(String url, int progress, int total) {

                }

                @Override
                public void onSuccess(String url, File outputFile) {
                    // The file handed to onSuccess is the one later given to the installer and
                    // deleted after a matching install.
                    setPluginFile(PluginUpdater.this, outputFile);
                    startMonitor(PluginUpdater.this, activity);
                }

                @Override
                public void onError(String url, final String msg) {
                    // A failed download reports false and clears the callback.
                    notifyInstalled(PluginUpdater.this, false);
                }
            });
        }
    }

    private void notifyCallback(boolean isupdate) {
        if (callback != null) {
            callback.onPluginResult(isupdate);
            // Clearing the callback makes later results, such as a second install broadcast or
            // cancel(), do nothing.
            callback = null;
        }
    }

    private void registerInstallReceiver(Activity activity) {
        // With no usable Activity, nothing is registered or installed, and the callback stays
        // pending until cancel().
        if (activity != null && !activity.isFinishing()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            AppContext.getContext().registerReceiver(installReceiver, filter);
            resumeCheck(activity);
        }
    }

    public static BroadcastReceiver receiverOf(PluginUpdater pluginUpdater) {
        return pluginUpdater.installReceiver;
    }

    public static void notifyInstalled(PluginUpdater pluginUpdater, boolean installed) {
        pluginUpdater.notifyCallback(installed);
    }

    public static File pluginFileOf(PluginUpdater pluginUpdater) {
        return pluginUpdater.pluginFile;
    }

    public static String packageNameOf(PluginUpdater pluginUpdater) {
        return pluginUpdater.packageName;
    }

    public static File setPluginFile(PluginUpdater pluginUpdater, File tmpFile) {
        pluginUpdater.pluginFile = tmpFile;
        return tmpFile;
    }

    public static void startMonitor(PluginUpdater pluginUpdater, Activity activity) {
        pluginUpdater.registerInstallReceiver(activity);
    }

    public static boolean setInstalled(PluginUpdater pluginUpdater, boolean ok) {
        pluginUpdater.installed = ok;
        return ok;
    }

    public void cancel() {
        notifyCallback(false);
    }


    public void resumeCheck(Activity activity) {
        if (callback != null) {
            // onPluginRequired runs before every install attempt, including repeated calls to this
            // method.
            callback.onPluginRequired();
        }
        boolean success = AppUtils.installApk(activity, pluginFile, 100);
        // If the installer cannot be launched, the receiver registered just before is removed and
        // false is reported.
        if (!success) {
            AppContext.getContext().unregisterReceiver(installReceiver);
            notifyCallback(false);
        }
    }

    public void checkUpdate(@NonNull Activity activity, PayParams purchase, @NonNull PluginCallback callback) {
        String packageName = purchase.getPackageName();
        // The package matters only when the mode is not 2, the install type is not "2", and the
        // package name is non-empty and differs from this app's own; otherwise the payment goes on
        // with true.
        if (purchase.getMode() != 2 && packageName != null && packageName.length() != 0 && !"2".equals(purchase.getInstallType()) && !packageName.equals(activity.getPackageName())) {
            needUpdate = true;
            this.packageName = packageName;
            checkInstalled(purchase);
            if (installed) {
                // Already installed: the callback is answered directly and never stored.
                callback.onPluginResult(true);
            } else {
                this.callback = callback;
                downloadPlugin(activity, purchase.getDownloadUrl());
            }
        } else {
            needUpdate = false;
            callback.onPluginResult(true);
        }
    }


    public String getPackageName() {
        return packageName;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
