/*
 * Runs one GET or POST through a Retrofit-generated Api and turns the Gson JsonObject reply into
 * an org.json JSONObject delivered on the Android main thread. The Builder copies its settings
 * into a new adapter, and get or post then returns a cold Observable whose retry step changes the
 * adapter's url, backup list and retryTimes. After a failure the adapter moves to a backup URL,
 * taken from the end of the list, and only spends the plain retry count once the backups run out.
 * Because this state is used up, each adapter serves one request.
 */
package com.alritra.gamesdk.data;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 数据请求适配
 */
public class ApiAdapter {
  private HashMap<String, String> map = null;
  private String url = null;
  private int retryTimes;
  private List<String> backup = null;
  private ApiHelper.Api api = null;

  private ApiAdapter()
  {}

  /**
   * Converts by turning the reply back into text and parsing it again. A null input or a
   * JSONException yields null, which the filter drops, so an unparseable reply completes with no
   * item rather than an error and is not retried.
   */
  private synchronized JSONObject jsonConvert(JsonObject content) {
    JSONObject json = null;
    if (null != content) {
      try {
        json = new JSONObject(content.toString());
      } catch (JSONException je) {
        SDKLog.e(je.toString(), je);
      }
    }
    return json;
  }

  public Observable<JSONObject> get() {
    // The check runs when get is called, before any subscription, so a missing Api throws to the
    // caller rather than arriving through onError.
    if (this.api == null) {
      throw new NullPointerException("create GameUtilService failed");
    }
    // deferred, so that a retry sends to the url the retry has just set
    return Observable.defer(() -> this.api.get(url, map))
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .map(new Func1<JsonObject, JSONObject>() {
                     @Override
                     public JSONObject call(JsonObject content) {
                       // Runs on the main thread: the request itself is made on an io thread, and
                       // observeOn moves each reply to the main thread before this step.
                       return jsonConvert(content);
                     }
                   })
                   .filter(new Func1<JSONObject, Boolean>() {
                     @Override
                     public Boolean call(JSONObject content) {
                       return null != content;
                     }
                   })
                   .retry(new Func2<Integer, Throwable, Boolean>() {
                     @Override
                     public Boolean call(Integer integer, Throwable throwable) {
                       // Called after each failed attempt; the attempt count and the error are
                       // ignored. Example: url "u", backup ["a","b"] and retryTimes 3 try u, then
                       // b, then a, then a three more times, six requests in all. With no backup
                       // and retryTimes 0, the first failure is final.
                       boolean isRetry = false;
                       if (backup != null && backup.size() > 0) {
                         // remove shrinks the very list the Builder was given, so the caller's
                         // list is emptied as the backups are used.
                         url = backup.remove(backup.size() - 1);
                         isRetry = true;
                         SDKLog.e("retry get backup urls:[" + url + "]");
                       } else if (retryTimes > 0) {
                         retryTimes--;
                         isRetry = true;
                       }
                       return isRetry;
                     }
                   });
  }

  public Observable<JSONObject> post() {
    if (this.api == null) {
      throw new NullPointerException("create GameUtilService failed");
    }
    // deferred, so that a retry sends to the url the retry has just set
    return Observable.defer(() -> this.api.post(url, map))
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .map(new Func1<JsonObject, JSONObject>() {
                     @Override
                     public JSONObject call(JsonObject content) {
                       return jsonConvert(content);
                     }
                   })
                   .filter(new Func1<JSONObject, Boolean>() {
                     @Override
                     public Boolean call(JSONObject content) {
                       return null != content;
                     }
                   })
                   .retry(new Func2<Integer, Throwable, Boolean>() {
                     @Override
                     public Boolean call(Integer integer, Throwable throwable) {
                       // Same policy as get: backups are used from the end first, then retryTimes
                       // counts down to 0.
                       boolean isRetry = false;
                       if (backup != null && backup.size() > 0) {
                         url = backup.remove(backup.size() - 1);
                         isRetry = true;
                         SDKLog.e("retry post backup urls:[" + url + "]");
                       } else if (retryTimes > 0) {
                         retryTimes--;
                         isRetry = true;
                       }
                       return isRetry;
                     }
                   });
  }

  public void setApi(ApiHelper.Api api)
  {
    this.api = api;
  }

  public void setBackup(List<String> backup)
  {
    this.backup = backup;
  }

  public void setMap(HashMap<String, String> map)
  {
    this.map = map;
  }

  public void setRetryTimes(int retryTimes)
  {
    this.retryTimes = retryTimes;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * retryTimes starts at 3 here. ApiHelper's plain overloads pass 0 explicitly, but its backup-URL
   * overloads never set it, so those keep 3 retries once the backups are spent.
   */
  public final static class Builder {
    private HashMap<String, String> map = null;
    private String url = null;
    private int retryTimes = 3;
    private List<String> backup = null;
    private ApiHelper.Api api = null;

    private Builder()
    {}

    public static Builder anApiAdapter()
    {
      return new Builder();
    }

    public ApiAdapter build()
    {
      // Settings pass by reference, so the map and the backup list are shared with the caller
      // rather than copied.
      ApiAdapter rs = new ApiAdapter();
      rs.setMap(this.map);
      rs.setUrl(this.url);
      rs.setBackup(this.backup);
      rs.setRetryTimes(this.retryTimes);
      rs.setApi(this.api);
      return rs;
    }

    public Builder withApi(ApiHelper.Api api)
    {
      this.api = api;
      return this;
    }

    public Builder withBackup(List<String> backup)
    {
      this.backup = backup;
      return this;
    }

    public Builder withMap(HashMap<String, String> map)
    {
      this.map = map;
      return this;
    }

    public Builder withRetryTimes(int retryTimes)
    {
      this.retryTimes = retryTimes;
      return this;
    }

    public Builder withUrl(String url)
    {
      this.url = url;
      return this;
    }
  }

}
