/*
 * Builds paths under an "alritra" folder at the root of shared external storage: buffer folders
 * under buf/, and account folders under account/, either shared or one per app id. Every path
 * getter goes through dir, which creates the folder before returning it. readFile loads a whole
 * file as text.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Folders the SDK keeps on the shared storage: buffers (images, config) and the account folder
 * that the games of one maker share. A folder is created when asked for.
 */
public class SDKBufDir {
    private static final String ROOT = "alritra";

    private static String dir(String path) {
        // Example: GetBufDir("img") gives the external storage root followed by alritra/buf/img.
        File f = new File(Environment.getExternalStorageDirectory(), ROOT + File.separator + path);
        if (!f.exists()) {
            // The result of mkdirs is not checked, so the path comes back even when the folder
            // could not be made, for instance without storage permission.
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /** The buffer folder of that name. */
    public static String GetBufDir(String name) {
        return dir("buf" + File.separator + name);
    }

    /** The account folder shared by all apps. */
    public static String GetAccountDBFile(Context context) {
        // The context is not used, so every caller gets the same folder.
        return dir("account");
    }

    /** The account folder of one app id. */
    public static String GetAccountDBFile(Context context, String appId) {
        return dir("account" + File.separator + appId);
    }

    /** The account database file of the SDK's former versions. */
    public static String GetOldAccountDBFile(Context context) {
        return GetAccountDBFile(context) + File.separator + "account.db";
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read gives -1 at the end of the file, which ends the loop. Decoding happens once on
            // the full bytes, so a UTF-8 character split across two reads stays whole.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // ends here with null.
            SDKLog.e("read file failed: " + path, e);
            return null;
        }
    }
}
