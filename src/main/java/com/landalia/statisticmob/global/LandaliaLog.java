/*
 * Wraps android.util.Log behind a level read once from a one-byte file on external storage, and
 * appends text lines to files there when the DebugConfig log file switch is on. Each v, d, i, w
 * and e call prints only if its level constant is at least the cached level. With no readable file
 * the level is LEVEL_NONE (6), above every constant, so nothing prints.
 */
package com.landalia.statisticmob.global;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LandaliaLog {
	private static final String TAG_DEFAULT = "LandaliaStatistic";

	/**
	 * Caches the level, with -1 meaning not yet read. Because the field is public, setting it
	 * skips the file entirely.
	 */
	public static int mLevel = -1;
	public static final int LEVEL_WARN = 1; 
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_VERBOSE = 4;
	public static final int LEVEL_ERROR = 5;
	public static final int LEVEL_NONE = 6;

	private static final String LEVEL_FILE_NAME = "LandaliaLogLevel.dat";

	private LandaliaLog() {

	}

	public static void v(String text) {
		LandaliaLog.v(TAG_DEFAULT, text);
	}

	public static void v(String tagName, String text) {
		if (LandaliaLog.isLevelPrint(LandaliaLog.LEVEL_VERBOSE)) {
			Log.v(tagName, text);
		}
	}

	public static void d(String text) {
		LandaliaLog.d(TAG_DEFAULT, text);
	}

	public static void d(String tagName, String text) {
		if (LandaliaLog.isLevelPrint(LandaliaLog.LEVEL_DEBUG)) {
			Log.d(tagName, text);
		}
	}

	public static void i(String text) {
		LandaliaLog.i(TAG_DEFAULT, text);
	}

	public static void i(String tagName, String text) {
		if (LandaliaLog.isLevelPrint(LandaliaLog.LEVEL_INFO)) {
			Log.i(tagName, text);
		}
	}

	public static void w(String text) {
		LandaliaLog.w(TAG_DEFAULT, text);
	}

	public static void w(String tagName, String text) {
		if (LandaliaLog.isLevelPrint(LandaliaLog.LEVEL_WARN)) {
			Log.w(tagName, text);
		}
	}

	public static void e(String text) {
		LandaliaLog.e(TAG_DEFAULT, text);
	}

	public static void e(String tagName, String text) {
		if (LandaliaLog.isLevelPrint(LandaliaLog.LEVEL_ERROR)) {
			Log.e(tagName, text);
		}
	}

	/**
	 * The numbers compare as ranks, not as severity: with level 3 read from the file, d (3), v (4)
	 * and e (5) print, while i (2) and w (1) do not.
	 */
	private static boolean isLevelPrint(int level) {
		return (level >= LandaliaLog.getLevel());
	}

	/**
	 * Returns true only when external storage is mounted and has more than 1048576 bytes free.
	 */
	private static boolean landaliaExistSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			if ((blockSize * availCount - 1048576) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The file is read only once. mLevel is set to LEVEL_NONE before the checks, so every early
	 * return and every failure caches that value. The file must be exactly one byte holding a
	 * digit from 1 to 5; anything else keeps LEVEL_NONE.
	 */
	private static int getLevel() {
		if (-1 != LandaliaLog.mLevel) {
			return LandaliaLog.mLevel;
		}

		LandaliaLog.mLevel = LandaliaLog.LEVEL_NONE;
		if (!LandaliaLog.landaliaExistSDCard()) {
			return LandaliaLog.mLevel;
		}

		String logPath = Environment.getExternalStorageDirectory() + "/landalia/platform";
		String filePath = logPath + "/" + LandaliaLog.LEVEL_FILE_NAME;
		File levelFile = new File(filePath);
		if (!levelFile.exists()) {
			return LandaliaLog.mLevel;
		}

		long fileLength = levelFile.length();
		if (1 != fileLength) {
			return LandaliaLog.mLevel;
		}

		byte[] levelByte = new byte[1];
		FileInputStream fis = null;
		int level = -1;
		try {
			fis = new FileInputStream(levelFile);
			if (fis.read(levelByte) != -1) {
				level = Integer.parseInt(new String(levelByte));
				if (LandaliaLog.LEVEL_WARN <= level && LandaliaLog.LEVEL_ERROR >= level) {
					LandaliaLog.mLevel = level;
				}
			}
		} catch (Exception e) {
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return LandaliaLog.mLevel;
	}

	/**
	 * Appends filePath directly to the external storage path. The message is also logged at debug
	 * level and written with a trailing newline.
	 */
	public static final void t(String filePath, String message) {
		if (null == message) {
			return;
		}

		if (DebugConfig.getLogFileSwitch()) {
			String externalStorage = Environment.getExternalStorageDirectory().getPath();
			String path = externalStorage + filePath;
			LandaliaLog.d(message);
			LandaliaLog.appendFileData(path, message + "\n");
		}
	}

	/**
	 * Synchronized so that concurrent lines do not interleave within one file. Creates the file if
	 * it is absent, then opens it in append mode and writes the bytes in the platform default
	 * charset. Errors are printed and then dropped.
	 */
	private static final synchronized void appendFileData(String filePath, String fileData) {
		if (filePath == null || fileData == null) {
			return;
		}

		File dir = new File(filePath);

		try {
			dir.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		FileOutputStream dos = null;
		try {
			dos = new FileOutputStream(dir, true);
			dos.write(fileData.getBytes());
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
