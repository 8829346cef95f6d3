/*
 * Holds the file helpers of one shared instance: directory and file creation, recursive delete,
 * free-space queries, and the paths of the game's private files. Text reads first try a copy in
 * the game resources directory and fall back to the bundled asset. Several methods rely on the
 * context_ given to setContext, so it must be set before they run.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileManager{
	
	static final String TAG = FileManager.class.getSimpleName();
	
	private Context context_ = null;
	
	// singleton instance
	static FileManager instance_ = new FileManager();
	
	private FileManager() {}
	
	public static FileManager getInstance() {
		return instance_;
	}
	
	/**
	 * Returns false when the path already exists, so false does not mean the directory is missing.
	 */
	public boolean createDir(String path) {
		boolean b = false;
		File f = new File(path);
		if (!f.exists()) {
			b = f.mkdirs();	
		}
		return b;
	}
	
	/**
	 * Returns false both when the file already exists and when an IOException occurs.
	 */
	public boolean createFile(String path) {
		boolean b = false;
		File f = new File(path);
		try {
			b = f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return b && f.isFile();
	}
	
	/**
	 * Deletes depth-first, emptying each directory before removing it. Because &= always evaluates
	 * its right side, every delete is still tried after a failure, and the result is true only if
	 * all of them succeeded.
	 */
	public boolean deleteAllFile(File file) {
		boolean b = true;
		if (file.isFile() || file.list().length == 0) {
			b &= file.delete();
		}
		else {
			File[] fs = file.listFiles();
			for (File f : fs) {
				b &= deleteAllFile(f);
			}
			b &= file.delete();
		}
		return b;
	}
	
	/**
	 * Returns false for a path that does not exist.
	 */
	public boolean deleteFile(String path) {
		boolean b = false;
		File f = new File(path);
		if (f.exists()) {
			b = deleteAllFile(f);
		}
		return b;
	}
	
	public double getAvailableCapacity(boolean isExternal) {
		StatFs statFs = null; 
		if (isExternal) {
			statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		}else {
			statFs = new StatFs(context_.getCacheDir().getPath());
		}
		// Gives free space in MiB. For example, 2560 blocks of 4096 bytes gives 10.0. The cast to
		// double before multiplying keeps a large product from overflowing int.
		double availableCapacity = (double)statFs.getAvailableBlocks() * statFs.getBlockSize() / (1024 * 1024);
		return availableCapacity;
	}
	
	public String getGameFilesPath(Context context) {
		return context.getFilesDir().getPath() + "/alritra";
	}
	
	public String getGameLibPath(Context context) {
		return getGameFilesPath(context) + "/libtuyoogame.so";
	}
	
	public String getGameResourcesPath(Context context) {
		return getGameFilesPath(context) + "/resources/";
	}
	
	/**
	 *  获取可写入路径，优先外部存储，否则返回内部缓存目录
	 */
	public String getWritablePath(boolean isExternal) {
		try {
			if (isExternal && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Reached when internal storage is asked for, when external storage is not mounted, or
		// when the check throws.
		return context_.getCacheDir().getAbsolutePath();
	}
	
	public boolean isAssetsFileExist(Context context, String fileName) {
		AssetManager am = context.getAssets();
		boolean flag = false;
		try {
			// Lists only the top level of the assets and compares each name with the trimmed
			// fileName, so paths inside subfolders never match.
			String[] name = am.list("");
			for(int i =0; i<name.length;i++){
				if(name[i].equals(fileName.trim())){
					flag = true;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean isFileExist(String path) {
		File f = new File(path);
		return f.exists();
	}
	
	public String[] listSubFiles(String dir) {
		return new File(dir).list();
	}
	
	public String readFileFromAssets(String path) {
		String result = null;
		try{
			//优先从游戏内部目录下读取配置
			result = readGameFile(context_, path);
			// readGameFile returns null when no override file exists, which is what selects the
			// asset. Any exception makes the result "" instead of null.
			if(result == null){
				//文件读取
				InputStream is = context_.getAssets().open(path);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
				result = new String(buffer);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	public String readFileFromAssetsWithContext(Context context, String path) {
		String result = null;
		try{
			//优先从游戏内部目录下读取配置
			result = readGameFile(context, path);
			if(result == null){
				//文件读取
				InputStream is = context.getAssets().open(path);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
				result = new String(buffer);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	
	
	/**
	 * Although IOException is declared, failures are caught and logged, and the method returns
	 * null.
	 */
	public String readGameFile(Context context, String fileName) throws IOException {
		String result = null;
		try{
			//文件读取
			FileInputStream fis = new FileInputStream(getGameResourcesPath(context) + fileName);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			result = new String(buffer);
			fis.close();
		}catch(Exception e){
			//文件不存在
			Log.d("FileManager", getGameResourcesPath(context) + fileName + " not exist");
		}
		return result;
	}
	
	public void setContext(Context context) {
		context_ = context;
	}
	
	/** 获得MD5 */
	public String getFileMD5(File file){
		String value = "";
		if(!file.isFile()){
			return value;
		}
		byte[] buffer=new byte[1024];
		int len;
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			while((len=in.read(buffer, 0, 1024))!=-1)
			{
				digest.update(buffer, 0, len);
			}
			in.close();
		}catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		BigInteger bignum = new BigInteger(1, digest.digest());
		value = String.format("%032x", bignum);
		return value;
	}
}
