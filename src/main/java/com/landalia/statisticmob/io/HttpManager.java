/*
 * Builds HTTP requests and sends them on a background thread, reporting the outcome through a
 * callback. createRequest picks GET when there is no body and POST otherwise. The POST body is
 * sent as text or gzip-compressed, and the name/value pairs are copied onto the request as
 * headers. request checks connectivity, then on a new thread makes a fresh client with fixed
 * timeouts, adds the system proxy unless Wi-Fi is connected, runs the request, and hands a 2xx
 * body decoded as UTF-8 to the callback's parser. Apart from the no-network case, the callback is
 * invoked on that worker thread, not the caller's.
 */
package com.landalia.statisticmob.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.statisticmob.StatMob;
import com.landalia.statisticmob.global.LandaliaLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpManager {
	/**
	 * Used for the connectivity check and the proxy lookup. When it is null, isNetworkConnected
	 * returns false and request fails at once.
	 */
	Context mContext = null;

	public HttpManager(Context cxt) {
		mContext = cxt;
	}

	/**
	 * Receives the decoded body and all response headers; returning false turns a 2xx response
	 * into a failure.
	 */
	public interface IResponseParse {
		boolean parse(String response, Header[] headers);
	}

	/**
	 * The int results of failed and success are ignored by request.
	 */
	public interface IHttpCallback {
		IResponseParse getParser();

		int failed(String reseaon);

		int success();
	}

	/**
	 * maxChars is not a character limit. -1 or any positive value reads to the end; 0 or another
	 * negative value stops after the first 1024-byte chunk. The bytes read are decoded together with
	 * charSet.
	 */
	private static final String Entity2String(HttpEntity entity,
			int maxChars, String charSet) throws IllegalStateException,
			IOException {
		String s = "";
		LandaliaLog.v("Entity2String");
		if (entity != null) {
			InputStream ism = entity.getContent();
			byte[] b = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int n;
			while ((n = ism.read(b)) != -1) {
				bos.write(b, 0, n);
				if (maxChars != -1 && maxChars <= 0) {
					break;
				}
			}

			s = bos.toString(charSet);
			ism.close();
		}
		return s;
	}

	/**
	 * Reads in until end of stream, then closes the gzip stream, which writes the gzip trailer and
	 * also closes out; in is left open.
	 */
	public static void GZipCompress(InputStream in, OutputStream out)
			throws Exception {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		byte[] buffer = new byte[512];
		int n;
		while ((n = in.read(buffer, 0, buffer.length)) != -1) {
			gzip.write(buffer, 0, n);
		}
		gzip.flush();
		gzip.close();
	}

	/**
	 * With no body the result is always a GET carrying nvp as headers.
	 */
	public static HttpUriRequest createRequest(String url,
			List<NameValuePair> nvp) {
		return createRequest(url, nvp, null, "UTF-8", false);
	}

	/**
	 * Returns null when compression throws or the charset is unsupported. A null or empty body
	 * gives a GET, and charSet and gzip are then unused.
	 */
	public static HttpUriRequest createRequest(String url,
			List<NameValuePair> nvp, String body, String charSet, boolean gzip) {
		HttpUriRequest req = null;
		LandaliaLog.v("createRequest");
		if (body != null && body.length() > 0) {
			HttpPost pt = new HttpPost(url);
			HttpEntity entity = null;
			try {
				if (gzip) {
					// Compression takes body.getBytes(), which uses the platform default charset,
					// so charSet is not applied on this path.
					ByteArrayInputStream bin = new ByteArrayInputStream(body
							.getBytes());
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					try {
						GZipCompress(bin, bout);
						// The logged original size is a character count, while the compressed size
						// is in bytes.
						LandaliaLog.w("orignalSize="
								+ body.length() + " compressSize="
								+ bout.size());
						byte[] b = bout.toByteArray();
						entity = new ByteArrayEntity(b);
					} catch (Exception e) {
						LandaliaLog.d(e.toString());
						return null;
					} finally {
						try {
							bin.close();
							bout.close();
						} catch (IOException e) {
							LandaliaLog.d(e.toString());
						}
					}
				} else {
					if (charSet != null && charSet.length() > 0) {
						entity = new StringEntity(body, charSet);
					} else {
						// With no charset, StringEntity falls back to the library's own default
						// encoding.
						entity = new StringEntity(body);
					}
				}
				pt.setEntity(entity);
				req = pt;
			} catch (UnsupportedEncodingException e) {
				LandaliaLog.d(e.toString());
			}
		} else {
			req = new HttpGet(url);
		}
		// setHeader replaces any earlier header of the same name, so when nvp repeats a name the
		// last value wins.
		if (nvp != null && req != null) {
			for (NameValuePair item : nvp) {
				req.setHeader(item.getName(), item.getValue());
			}
		}
		return req;
	}

	/**
	 * A new client and connection manager are built for each call, and request shuts the manager
	 * down when done. The pool wait and socket read timeouts are 10 s, the connect timeout is 15
	 * s, and Expect: 100-continue is enabled for request bodies.
	 */
	private HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, true);
		ConnManagerParams.setTimeout(params, So_Timeout);
		HttpConnectionParams.setConnectionTimeout(params,
				Connection_Timeout);
		HttpConnectionParams.setSoTimeout(params, So_Timeout);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
				params, registry);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * Returns the platform default proxy unless Wi-Fi is both enabled and holding a nonzero IP
	 * address. It returns null when Wi-Fi is connected or there is no default proxy host. A null
	 * context counts as Wi-Fi not connected. An exception while querying Wi-Fi is swallowed,
	 * leaving the flag as it stood when the exception was thrown.
	 */
	public static final HttpHost getProxyHost(Context cxt) {
		HttpHost proxy = null;
		final String proxyHost = Proxy.getDefaultHost();
		final int proxyPort = Proxy.getDefaultPort();
		boolean usedefaultproxy = false;
		if (cxt != null) {
			try {
				WifiManager wm = (WifiManager) cxt
						.getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					usedefaultproxy = wm.isWifiEnabled();
					if (usedefaultproxy) {
						// 检测wifi连接状态
						WifiInfo info = wm.getConnectionInfo();
						usedefaultproxy = info.getIpAddress() != 0;
					}
				}
			} catch (Exception e) {
			}
		}

		if (!usedefaultproxy && proxyHost != null) {
			proxy = new HttpHost(proxyHost, proxyPort);
		}
		return (proxy);
	}

	/**
	 * True only when an active network exists and reports itself available; a null context or any
	 * exception gives false.
	 */
	public static final boolean isNetworkConnected(Context cxt) {
		boolean ret = false;
		if (cxt != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) cxt
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null) {
					ret = networkInfo.isAvailable();
				}
			} catch (Exception e) {
				LandaliaLog.d(e.toString());
			}

		}
		return ret;
	}

	private static final int Connection_Timeout = 15000;
	private static final int So_Timeout = 10000;
	private Thread th = null;

	/**
	 * Returns at once while the request runs on a new thread. A non-2xx code, a missing status
	 * line or entity, a parser that is null or returns false, and any exception all go to
	 * cb.failed with a reason string. success is called only after the parser accepts the body.
	 */
	public void request(final HttpUriRequest req, final IHttpCallback cb) {
		LandaliaLog.v("request");
		if (isNetworkConnected(mContext)) {
			th = new Thread(new Runnable() {
				public void run() {
					final HttpClient client = getHttpClient();
					// The proxy is resolved for each request, so Wi-Fi changes between calls are
					// picked up.
					final HttpHost proxy = getProxyHost(mContext);
					if (proxy != null) {
						client.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
					try {
						HttpResponse response = client.execute(req);
						if (response != null) {
							Header[] headers = response.getAllHeaders();
							StatusLine statusLine = response.getStatusLine();
							if (statusLine != null) {
								int statusCode = statusLine.getStatusCode();
								HttpEntity entity = response.getEntity();
								if (statusCode >= 200 && statusCode < 300
										&& entity != null && cb != null) {
									LandaliaLog.v("parseSuccess");
									String content = Entity2String(entity, -1,
											"utf-8");
									LandaliaLog.v(content);
									// getParser is called up to twice here, once for the null
									// check and once to parse.
									if (cb.getParser() == null
											|| !cb.getParser().parse(content,headers)) {
										cb.failed("parseFailed content="
												+ content);
									} else {
										cb.success();
									}
								} else {
									LandaliaLog.v("parseFailed");
									cb.failed("http code=" + statusCode + "uri="
											+ req.getURI().getPath()+ "method="
											+ req.getMethod());
								}
							} else {
								LandaliaLog.v("parseFailed");
								cb.failed("statusLine == null");
							}
						} else {
							cb.failed("response = null");
						}
					} catch (Exception e) {
						LandaliaLog.d(e.toString());
						cb.failed(StatMob.getTrace(e));
					} finally {
						// Runs on success and failure alike, closing the connections of this
						// per-request client.
						client.getConnectionManager().shutdown();
					}
				}
			});
			// Catches throwables that escape run, such as an Error or an exception thrown by the
			// callback inside the catch block, and reports them through cb.failed too.
			th.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					LandaliaLog.e(ex.toString());
					cb.failed(StatMob.getTrace(ex));
				}
			});
			th.start();
		} else {
			// Called on the caller's thread, unlike the outcomes reported from the worker thread.
			cb.failed("net work not available");
		}
	}

}
