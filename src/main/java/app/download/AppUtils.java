/*
 * Static helpers used by the download code: unit and day-index conversions, data-URI image
 * decoding, asset text reading, package signature hashing, APK install intents, and lookups of
 * manifest metadata or string-resource settings. Helpers without a Context parameter reach the
 * application through AppContext.getContext(), so that context must be set before they run.
 * Failures mostly come back as null or false rather than as exceptions. readAssetText is the
 * exception and passes IOException on to the caller.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

public class AppUtils {

    public static float dpToPx(float dp) {
        // The first argument, 1, is TypedValue.COMPLEX_UNIT_DIP, so the result is dp times the
        // display density; at density 2.0, 8 dp gives 16 px.
        return TypedValue.applyDimension(1, dp, AppContext.getContext().getResources().getDisplayMetrics());
    }

    public static long getDayIndex( long currentTime) {//GMT+08, 东八区时间
        // Counts whole days since the epoch in a fixed GMT+08 zone by adding that zone's offset of
        // 28,800,000 ms before dividing by 86,400,000 ms per day. For example, 57,600,000 ms plus
        // the offset gives 86,400,000, which is day index 1, while 57,599,999 ms gives day index
        // 0.
        return  (currentTime + TimeZone.getTimeZone("GMT+08").getOffset(currentTime)) / 86400000;
    }

    public static Bitmap decodeBase64Image(String data) {
        if (data == null) {
            return null;
        }
        //only decode "image".
        String header = substringBetween(data, "data:", "/", 0);
        if (!"image".equals(header)) {
            return null;
        }
        String base64Image = substringBetween(data, "base64,", null, 0);
        if (base64Image == null) {
            return null;
        }
        byte[] buffer = Base64.decode(base64Image, 0);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus a fixed suffix. A FileProvider with that
        // authority must be declared in the manifest with paths covering the file, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context,
                context.getPackageName()+ ".xiyoupayprovider",
                file );
    }

    public static String getStringById(@StringRes int stringRes) {
        return AppContext.getContext().getString(stringRes);
    }

    //读asset目录的文本文件
    public static String readAssetText(@NonNull Context ctx, @NonNull String asset) throws IOException {
        // The read loop writes each chunk one pass after reading it, so the first write is of zero
        // bytes because bytesRead starts at 0. The loop stops when read returns -1.
        // ByteArrayOutputStream.toString decodes with the platform default charset, which is UTF-8
        // on Android.
        int BUFFER_SIZE = 1024;
        // use a loop in case the stream returned from the assetManager doesn't supply the data the whole size we asked for
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream is = ctx.getAssets().open(asset);
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        while (bytesRead != -1) {
            content.write(buffer, 0, bytesRead);
            bytesRead = is.read(buffer, 0, BUFFER_SIZE);
        }
        is.close();
        return content.toString();
    }

    public static String getSignatureHash(PackageInfo packageInfo, String algorithm) {
        Signature[] signatures;
        // On API 28 and later, signingInfo is filled only if the PackageInfo was fetched with
        // GET_SIGNING_CERTIFICATES. Older releases need GET_SIGNATURES for the signatures array.
        // getPackageInfo2 picks the matching flag. Only the first signer is hashed, and having no
        // signers returns null.
        if (Build.VERSION.SDK_INT >= 28) {
            signatures = packageInfo.signingInfo.getApkContentsSigners();
        } else {
            signatures =  packageInfo.signatures;
        }
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return digestSignature(signatures[0], algorithm);
    }

    public static String digestSignature(Signature sig, String algorithm) {
        byte[] signature = sig.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(signature);
            StringBuilder fingerprint = new StringBuilder();
            for(int i=0; i<digest.length; i++){
                // Adding 0x100 to the unsigned byte always gives three hex digits, and
                // substring(1,3) keeps the last two. So 0x0A becomes "10a" and then "0a", which
                // yields lowercase hex with no separators: 64 characters for SHA-256.
                String appendString = Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1,3);
                fingerprint.append(appendString);
            }
            return  fingerprint.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }


    public static String substringBetween(String source
            , String open
            , String close
            , int start) {
        // Returns the text after the first open found at or after start, up to close, or the whole
        // remainder when close is null. close is found with indexOf from position 0, so only its
        // first occurrence in the source counts. If that occurrence is not past the end of open,
        // the result is null. For "data:image/png", open "data:" and close "/" give i=5 and j=10,
        // which yields "image".
        int i = source.indexOf(open, start);
        if (i >= 0) {
            i += open.length();
            int j = close == null ? -1 : source.indexOf(close);
            if (close == null) {
                return source.substring(i);
            } else if (j > i) {
                return source.substring(i, j);
            }
        }
        return null;
    }

    public static void showToast(CharSequence msg) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isSameDay(long now, long time) {
        // True only when the two times are less than a day apart and share the same GMT+08 day
        // index. Two times 1,000 ms apart on either side of a GMT+08 midnight have different
        // indices, so the result is false.
        return now - time < 86400000
                && now - time > -86400000
                && getDayIndex(now) == getDayIndex(time);
    }

    public static boolean installApk(Activity activity, File file, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            //android 版本大于Android 7.0 并且是内部存储 //当前包名下的文件需要特殊处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && file.getAbsolutePath().contains(activity.getPackageName())) {
                uri = AppUtils.getFileUri(activity, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static PackageInfo getPackageInfo2(String name) {
        if (name == null) {
            return null;
        }
        try {
            // The flag matches the branch in getSignatureHash, so the result can be passed
            // straight to it. A missing package throws NameNotFoundException, which is caught and
            // returns null.
            int flags = PackageManager.GET_SIGNATURES;
            if (Build.VERSION.SDK_INT >= 28) {
                flags = PackageManager.GET_SIGNING_CERTIFICATES;
            }
            return AppContext.getContext().getPackageManager()
                    .getPackageInfo(name, flags);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String readMetaData(Context context, String key) {
        try {
            // Values are returned through toString, so integer or boolean meta-data comes back as
            // text. When the manifest has no meta-data at all, metaData is null and the resulting
            // exception is caught, so the method returns null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Object value = info.metaData.get(key);

            return value == null ? null : value.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /** A setting shipped as a string resource of the given name; null if there is none. */
    public static String readConfig(Context context, String name) {
        // getIdentifier resolves the name at run time and returns 0 when this package has no
        // string resource of that name, which is mapped to null.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static void showToastById(@StringRes int stringRes) {
        Toast.makeText(AppContext.getContext(),
                stringRes,
                Toast.LENGTH_LONG).show();
    }

    public static boolean isAppInstalled(String pkg) {
        PackageInfo pi = null;
        try {
            int flags = PackageManager.GET_SIGNATURES;
            if (Build.VERSION.SDK_INT >= 28) {
                flags = PackageManager.GET_SIGNING_CERTIFICATES;
            }
            // Any exception, notably NameNotFoundException for a package that is not installed,
            // leaves pi null and yields false.
            pi = AppContext.getContext().getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception ex) {
        }
        return pi != null;
    }
}
