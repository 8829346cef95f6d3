/*
 * Keeps one shared instance that caches the string key-value pairs of one named file in the SDK's
 * database folder as a JSON object. Callers pick the file with get(name), stage pairs with write,
 * read them from the cache with read, and persist them with commit. commit writes the JSON as
 * Base64 text and then reloads it through refresh. get must run before commit or refresh, because
 * refresh dereferences storeFile without checking it for null.
 */
package com.alritra.gamesdk.data;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 这个类完成key-value对的本地持久化读写工作
 */
public class LocalKVReader implements Reader {
	/**
	 * Created lazily on the first getInstance call and shared by all callers afterwards.
	 */
	private static LocalKVReader reader = null;
	/**
	 * 当前缓存的数据
	 */
	private JSONObject json = null;
	private String rootDir = null;
	private String name = null;
	private File storeFile = null;

	private LocalKVReader() {
		// The folder is fixed when the instance is built, so SDKWrapper must already hold a
		// context before the first getInstance call.
		rootDir = SDKWrapper.getInstance().getDBFolderPath(SDKWrapper.getInstance().getContext());
	}

	public static LocalKVReader getInstance() {
		if (reader == null) {
			reader = new LocalKVReader();
		}
		return reader;
	}

	/**
	 * 立即写入缓存。write函数调用之后，不会立即写入文件，只有使用commit函数才会写入文件。
	 */
	@Override
	public void commit() {
		// With no cached pairs or no selected file nothing is written, but refresh still runs.
		if (json != null && storeFile != null) {
			String result = json.toString();
			// 数据以base64编码后写入文件
			try {
				// Both this encode and the decode in refresh use the platform default charset, so
				// the round trip matches.
				String encodeResult = Base64.encode(result.getBytes());
				FileOutputStream output = new FileOutputStream(storeFile);
				output.write(encodeResult.getBytes());
				output.flush();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 提交之后立即从文件刷新缓存
		refresh();
	}

	/**
	 * 获取指定的文件读写接口实例，需要在commit之前执行
	 */
	@Override
	public Reader get(String name) {
		// Switching to a different name clears the cache before the new file is loaded.
		if (!TextUtils.equals(this.name, name)) {
			json = null;
		}
		// For the same name the cache is kept, but refresh replaces it with the file contents when
		// the file is readable, so staged writes that were never committed are lost.
		this.name = name;
		storeFile = new File(rootDir, this.name);
		refresh();
		return this;
	}

	/**
	 * 读取一个key对应的value,如果不存在，返回null
	 */
	@Override
	public String read(String key) {
		SDKLog.i("read key:[" + key + "]");
		if (json != null && !TextUtils.isEmpty(key)) {
			if (json.has(key)) {
				// Values are stored only as strings by write, so optString returns them unchanged.
				return json.optString(key);
			}
		}
		// Returns null for an empty key, for an empty cache or for an absent key.
		return null;
	}

	/**
	 * 读取文件，并解析缓存到json对象
	 */
	@Override
	public void refresh() {
		// 判断文件是否存在
		if (storeFile.exists() && storeFile.isFile() && storeFile.canRead()) {
			// Reads the whole file into a buffer sized by available(). If the file is missing or
			// unreadable, or parsing fails, json keeps its previous value.
			try {
				FileInputStream input = new FileInputStream(storeFile);
				byte[] b = new byte[input.available()];
				input.read(b);
				// 解码
				String result = new String(Base64.decode(new String(b)));
				json = new JSONObject(result);
				input.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加一个key-value对
	 */
	@Override
	public Reader write(String key, String value) {
		SDKLog.i("write key:[" + key + "]  value:[" + value + "]");
		// Empty keys and empty values are rejected, so an empty string can never be stored.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			SDKLog.e("write key:[" + key + "] value:[" + value + "] failed");
			return this;
		}
		try {
			// Lets write work before any file has been loaded.
			if (json == null) {
				json = new JSONObject();
			}
			json.put(key, value);
		} catch (JSONException e) {
			SDKLog.e(e.getMessage(), e);
		}
		return this;
	}

}
