/*
 * Turns a URL and a Bundle of string parameters into an Observable of JSONObject by building an
 * ApiAdapter around a Retrofit Api proxy. Two Retrofit instances, one for encrypted and one for
 * plain requests, are fetched from SDKWrapper once and cached statically until refreshApi clears
 * them. The overloads choose encryption (true by default) and either a retry count (0 by default)
 * or a list of backup URLs. Both GET and POST send the parameters as query parameters through the
 * Api interface.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.Url;

import rx.Observable;

public class ApiHelper {
  private static ApiHelper instance = null;
  private static Retrofit retrofit = null;
  private static Retrofit encrptRetrofit = null;

  /**
   * Returns null, not an empty map, for a null or empty Bundle. Values are read with getString, so
   * an entry that is not a String becomes null in the map.
   */
  private HashMap<String, String> bundle2Map(Bundle extra) {
    HashMap<String, String> map = null;
    if (extra != null && extra.size() > 0) {
      Set<String> keys = extra.keySet();
      map = new HashMap<>();
      for (String key : keys) {
        map.put(key, extra.getString(key));
      }
    }
    return map;
  }

  public static synchronized ApiHelper getInstance() {
    if (instance == null) {
      instance = new ApiHelper();
    }
    return instance;
  }

  /**
   * The url matters only when an instance is first built; later calls reuse the cached Retrofit
   * for any url until refreshApi runs.
   */
  private static Retrofit getRetrofit(boolean encrpt, String url) {
    Retrofit rs = null;
    if (encrpt) {
      if (encrptRetrofit == null) {
        encrptRetrofit = SDKWrapper.getInstance().getRetrofit(true, url);
      }
      rs = encrptRetrofit;
    } else {
      if (retrofit == null) {
        retrofit = SDKWrapper.getInstance().getRetrofit(false, url);
      }
      rs = retrofit;
    }
    return rs;
  }

  /**
   *
   * @param url 完整的url地址
   * @return 请求数据解析结果
   */
  public Observable<JSONObject> get(String url, Bundle extra) {
    // Encrypted, with a single attempt: a failed request is not retried.
    return get(url, extra, true, 0);
  }

  /**
   *
   * @param url   完整的url地址
   * @param extra   需要传输的数据
   * @param encrpt  是否加密,true->加密方式请求(默认),false->使用普通方式请求
   * @return  请求数据解析结果
   */
  public Observable<JSONObject> get(String url, Bundle extra, boolean encrpt) {
    return get(url, extra, encrpt, 0);
  }

  public Observable<JSONObject> get(String url, Bundle extra, boolean encrpt, int retryTimes) {
    Api api = getRetrofit(encrpt, url).create(Api.class);
    return ApiAdapter.Builder.anApiAdapter()
                             .withApi(api)
                             .withRetryTimes(retryTimes)
                             .withMap(bundle2Map(extra))
                             .withUrl(url)
                             .build()
                             .get();
  }

  public Observable<JSONObject> get(String url,
                        Bundle extra,
                        boolean encrpt,
                        ArrayList<String> backupUrls) {
    // No retry count is set, so the Builder's default of 3 applies after the backup URLs are
    // spent, and the retries use up backupUrls itself.
    Api api = getRetrofit(encrpt, url).create(Api.class);
    return ApiAdapter.Builder.anApiAdapter()
                             .withApi(api)
                             .withBackup(backupUrls)
                             .withMap(bundle2Map(extra))
                             .withUrl(url)
                             .build()
                             .get();
  }

  /**
   * POST请求
   * @param url 完整的url地址
   * @param extra 需要传输的数据
   * @return  请求数据解析结果
   */
  public Observable<JSONObject> post(String url, Bundle extra) {
    return post(url, extra, true, 0);
  }

  /**
   * POST请求
   * @param url   完整的url地址
   * @param extra   需要传输的数据
   * @param encrpt  是否加密,true->加密方式请求(默认),false->使用普通方式请求
   * @return  请求数据解析结果
   */
  public Observable<JSONObject> post(String url, Bundle extra, boolean encrpt) {
    return post(url, extra, encrpt, 0);
  }

  public Observable<JSONObject> post(String url, Bundle extra, boolean encrpt, int retryTimes) {
    Api api = getRetrofit(encrpt, url).create(Api.class);
    return ApiAdapter.Builder.anApiAdapter()
        .withApi(api)
        .withRetryTimes(retryTimes)
        .withMap(bundle2Map(extra))
        .withUrl(url)
        .build()
        .post();
  }

  public Observable<JSONObject> post(String url,
                        Bundle extra,
                        boolean encrpt,
                        ArrayList<String> backupUrls) {
    Api api = getRetrofit(encrpt, url).create(Api.class);
    return ApiAdapter.Builder.anApiAdapter()
        .withApi(api)
        .withBackup(backupUrls)
        .withMap(bundle2Map(extra))
        .withUrl(url)
        .build()
        .post();
  }

  /**
   * Drops both cached instances, so the next request gets new ones from SDKWrapper, built with
   * that request's url.
   */
  public void refreshApi() {
    encrptRetrofit = null;
    retrofit = null;
  }

  interface Api {
    @GET
    Observable<JsonObject> get(@Url String url, @QueryMap HashMap<String, String> map);
    @POST
    Observable<JsonObject> post(@Url String url, @QueryMap HashMap<String, String> map);
  }

}
