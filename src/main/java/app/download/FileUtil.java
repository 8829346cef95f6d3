/*
 * All paths hang off the host Context's files directory, so AppContext.setContext must have run
 * first. Reads and writes cover whole files in UTF-8, and neither throws on an I/O failure.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The SDK's folders in the app's private storage, and text files in them. */
public class FileUtil {

    /** Root of the SDK's own files (error log in log/msg). */
    public static File getRootDir() {
        return new File(AppContext.getContext().getFilesDir(), "xiyoupay");
    }

    /** The app's data folder; getDir()/files is the app's files folder. */
    public static File getDir() {
        return AppContext.getContext().getFilesDir().getParentFile();
    }

    public static String readText(File file) {
        try {
            // Returns null for a missing or unreadable file, so callers must handle null.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeText(String text, File file, boolean append) {
        // Missing parent folders are made first; the mkdirs result is ignored, and a failed open
        // or write is only logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.log("write " + file + ": " + e);
        }
    }
}
