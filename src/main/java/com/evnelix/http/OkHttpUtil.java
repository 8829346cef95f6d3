/*
 * Builds GET and POST requests and runs them synchronously with OkHttp. The body comes back as
 * bytes or a string, or is streamed into a file with progress reports. Every call builds a fresh
 * client with 20-second connect, read and write timeouts, and IOExceptions are caught and turned
 * into return values or codes.
 */
package com.evnelix.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

	private static final int DOWNLOAD_BUF_SIZE = 2048;
	private static final String VERSION = "1.0.00";

	private OkHttpUtil() {
	}

	private static OkHttpClient getHttpClient() {
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
				.readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
				.writeTimeout(20 * 1000, TimeUnit.MILLISECONDS).build();
		return client;
	}

	public static Request obtainGetRequest(String url) {
		return new Request.Builder().url(url).build();
	}

	public static Request obtainPostRequest(String url, String json) {
		// The body is sent with the media type "application/text" in UTF-8, whatever the json
		// holds.
		RequestBody body = RequestBody.create(
				MediaType.parse("application/text; charset=utf-8"), json);
		return new Request.Builder().url(url).post(body).build();
	}

	/**
	 * Returns null on a non-2xx status or an IOException, so callers must check for null.
	 */
	public static byte[] toByteArray(Request request) {
		byte[] bytes = null;

		try {
			Response response = getHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				bytes = response.body().bytes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Returns an empty string, not null, on a non-2xx status or an IOException.
	 */
	public static String toString(Request request) {
		String result = "";

		try {
			Response response = getHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				result = response.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void toFile(File file, Request request, HttpCallBack callBack) {
		// A missing file or request reports -1 through onFinish and sends no request.
		if (file == null || request == null) {
			if (callBack != null) {
				callBack.onFinish(-1);
			}

			return;
		}

		int code = -1;
		Response response = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			response = getHttpClient().newCall(request).execute();
			code = response.code();
			// A non-2xx response writes no file but still reports its HTTP code through onFinish.
			if (response.isSuccessful()) {
				is = response.body().byteStream();
				byte[] buf = new byte[DOWNLOAD_BUF_SIZE];
				file.createNewFile();
				fos = new FileOutputStream(file);
				int len = 0;
				int total = 0;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					fos.flush();
					total += len;
					// Progress is sent only when the length is known. For example, 1024 of 4096
					// bytes gives 1024*100/4096 = 25, and the long multiply keeps total*100 from
					// overflowing int.
					if (callBack != null
							&& response.body().contentLength() > 0) {
						callBack.onProgress((int) (total * 100L / response.body()
								.contentLength()));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException in the call or the copy reports -1, even after a 200 status.
			code = -1;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (callBack != null) {
			callBack.onFinish(code);
		}
	}

	public static final String getVersion() {
		return VERSION;
	}

	public interface HttpCallBack {
		void onProgress(int progress);

		void onFinish(int stateCode);
	}
}
