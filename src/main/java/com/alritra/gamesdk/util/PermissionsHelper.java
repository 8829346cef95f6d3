/*
 * Runtime permission checks that matter only from Android 6.0 (API 23) on.
 * checkAndRequestPermissions returns true only when nothing is denied. Otherwise it returns false
 * and either asks again, on the first call in the process or when every denied permission may show
 * a rationale, or shows a dialog that opens app settings or exits the process. isFirstEnter is
 * static, so that choice spans all callers. The context must be an Activity on the request and
 * rationale paths.
 */
package com.alritra.gamesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {

    public static final int REQUEST_CODE_PERMISSIONS = 98;
    
    /**
     * Before any request the system reports no rationale, so without this flag the first denial
     * would skip the prompt and go straight to the dialog.
     */
    public static boolean isFirstEnter=true;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions( Context context,String[] permissions,String tips,int requestCode) {
        SDKLog.i("---checkAndRequestPermissions--");
        boolean  result=false;
        String[] deniedPermissions = getDeniedPermissions(context,permissions);
        SDKLog.i("deniedPermissions:"+deniedPermissions.length);
        if (deniedPermissions.length > 0) {
           
            if(isFirstEnter){
                isFirstEnter=false;
                // Requests the whole permissions array, not only the denied ones; the answer
                // reaches the Activity's onRequestPermissionsResult with requestCode.
                ActivityCompat.requestPermissions((Activity)context, permissions,requestCode);
               
            }else if (shouldShowRequestPermissionRationale(context,deniedPermissions)) {
                ActivityCompat.requestPermissions((Activity)context, permissions,requestCode);
               
            }else if(!TextUtils.isEmpty(tips)){
                showTipsDialog(context,tips);
              
            }
            
        } else {
            result=true;
        }

        return result;
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions( Context context,String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        ? ActivityCompat.checkSelfPermission(context, permission)
                        : PermissionChecker.checkSelfPermission(context, permission);
            } else {
                result = 0;
            }
            
            if(result != PackageManager.PERMISSION_GRANTED){
                granted = false;
                break;
            }
        }

        return granted;
    }
    
    /**
     * Below API 23 nothing is added, so the empty result makes checkAndRequestPermissions return
     * true.
     */
    private static String[] getDeniedPermissions(Context context,  String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permission);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_DENIED) {
                        deniedPermissions.add(permission);
                    }
                }
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * The dialog cannot be dismissed by back or outside touch: the negative button ends the
     * process with System.exit(0), the positive one opens the app's settings page.
     */
    public static void showTipsDialog( final Context context,String tips) {
            
            new AlertDialog.Builder(context)
                    .setTitle("")
                    .setMessage(tips)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startAppSettings(context);
                        }

                    })
                    .setCancelable(false)
                    .show();
    }

    /**
     * True only if every listed permission may show a rationale; the first false ends the loop,
     * and below API 23 the answer is false.
     */
    private static boolean shouldShowRequestPermissionRationale( Context context,String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
                SDKLog.i("rationale"+rationale +"permission:"+permission);
                if (!rationale) {
                    return false;
                }
            }
            return true;
        } else {

            return false;
        }
    }

    /**
     * Opens the system details page for this package through a "package:" URI.
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
