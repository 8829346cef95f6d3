// Stand-in for the native 7z extractor com.hu.andun7z.AndUn7z: unpacks a 7z asset with Apache
// Commons Compress instead of the JNI library.
package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndUn7z {

    /** Extracts the 7z file at assetPath in the app's assets into outPath; false on any error. */
    public static boolean extractAssets(Context context, String assetPath, String outPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            File root = new File(outPath).getCanonicalFile();
            try (SevenZFile sz = new SevenZFile(new SeekableInMemoryByteChannel(bytes.toByteArray()))) {
                for (SevenZArchiveEntry e; (e = sz.getNextEntry()) != null; ) {
                    File f = new File(root, e.getName()).getCanonicalFile();
                    if (!f.toPath().startsWith(root.toPath())) {
                        throw new IOException("entry outside the target: " + e.getName());
                    }
                    if (e.isDirectory()) {
                        f.mkdirs();
                        continue;
                    }
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        for (int n; (n = sz.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
