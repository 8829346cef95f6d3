/*
 * Static file helpers that read a whole file into memory, write a byte array to a path after
 * creating its parent directories, and recreate an empty file or only its parent directories.
 * Failures are logged or printed and turned into null, false or a silent return, never thrown, so
 * callers must check the result or the file itself.
 */
package com.evnelix.util.file;

import com.evnelix.proxy.utils.MSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MSFileUtil {
	private static final String Tag = "MSFileUtil";
	
	/**
	 * Returns the full contents, or null when the path is null, the file is missing or empty, one
	 * read call returns fewer than length bytes, or an exception occurs; in that last case the
	 * source file is also deleted.
	 */
	public static byte[] getSingleFileBytes(String _path) {
        boolean Ierror = false;  
        byte[] ret = null;
        
        if (_path == null) return ret;
        
        File fSrc = new File(_path);
        if (!fSrc.exists()) return ret;
        int len = (int)fSrc.length();
        if (len <= 0) return ret;
        ret = new byte[len];
        int n = 0;
        FileInputStream fis = null;
        
        try {
        	fis = new FileInputStream(fSrc);
        	n = fis.read(ret);
        	if (n == len) {
        		try { fis.close(); } catch (Exception e1) {}
        		return ret;
        	}
        	else {
        		return null;
			}
		} catch (Exception e) {
			MSLog.w(Tag, "getSingleFileBytes err=" + e.toString());
			Ierror = true;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			if (Ierror)
				fSrc.delete();
		}
        
		return null;
	}	

	public static void writeSingleFile(String path, byte[] bytes) {
		if (path != null && bytes != null) {
			// The parent directory defaults to the separator. For example, "/data/x/f.bin" gives
			// "/data/x", while "f.bin" (position -1) and "/f.bin" (position 0) both keep the root.
			String dirPath = File.separator;
			int nPos = path.lastIndexOf(File.separator);
			if (nPos > 0) dirPath = path.substring(0, nPos);
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				if (!dirFile.mkdirs()) {
					return;
				}
			}
			File file = new File(path);
			if (file.exists())
				file.delete();
			boolean f = false;
			try {
				file.createNewFile();
				f = true;
				
			} catch (Exception e) {
				MSLog.d(Tag, "writeSingleFile create err=" + e.toString());
			}
			if (!f) return;
			
			FileOutputStream out = null;
            boolean bErr = false;

			try {
				out = new FileOutputStream(file);
				out.write(bytes);
			} 
			catch (Exception e) {
				MSLog.d("writeSingleFile write err=" + e.toString());
                bErr = true;
			}
			finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
                // A failed write deletes the partly written file, so no truncated copy is left at
                // the path.
                if (bErr)
				    file.delete();
			}
		}
	}

	/**
	 * Deletes any existing file and creates an empty one, then reports success by checking
	 * existence, so a caught IOException still yields false.
	 */
	public static boolean createFile(File dest) {

		boolean result = false;

		if (null != dest) {
			if (dest.exists()) {
				dest.delete();
			}
			try {
				dest.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dest.exists()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Creates only the missing parent directories from the absolute path; the file itself is not
	 * created.
	 */
	public static void createFileNeedDir(File dest){
		if (null != dest) {
			try {
				String filePath = dest.getAbsolutePath();
				int index = filePath.lastIndexOf(File.separator);
				if (index != -1){
					String dirPath = filePath.substring(0, index);
					File dir = new File(dirPath);
					if (!dir.exists()){
						dir.mkdirs();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
