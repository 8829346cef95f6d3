/*
 * Copies a named asset out to a filesystem path and runs the chmod command on a file. Both report
 * failure only through the log or the returned flag.
 */
package com.evnelix.util.file;

import android.content.Context;

import com.evnelix.proxy.utils.MSAssetUtil;
import com.evnelix.proxy.utils.MSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MiscUtil {
    private static final String Tag = "MiscUtil";

    /**
     * Replaces any file at path with the asset's bytes, copied in 2048-byte chunks and flushed
     * after each one. Any exception returns false, and a partly written file may then remain.
     */
    public static boolean retrieveApkFromAssets(Context context,
                                                String fileName, String path) {
        boolean bRet = true;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = MSAssetUtil.open(context, fileName);
            File file = new File(path);
            if (file.exists())
                file.delete();
            file.createNewFile();
            fos = new FileOutputStream(file);

            byte[] temp = new byte[2048];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
                fos.flush();
            }
        } catch (Exception e) {
            MSLog.d(Tag, "retrieveApkFromAssets err=" + e.toString());
            bRet = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        return bRet;
    }

    /**
     * The command is a single string, so Runtime.exec splits it on whitespace, and a path
     * containing spaces becomes separate arguments. The process is started but never waited on, so
     * its exit status is not checked.
     */
    public static void chmod(String mode, String file) {
        String shell = "chmod " + mode + " " + file;
        try {
            Runtime.getRuntime().exec(shell);
        } catch (Exception e) {
            MSLog.d(Tag, "chmod err=" + e.toString());
        }
    }
}
