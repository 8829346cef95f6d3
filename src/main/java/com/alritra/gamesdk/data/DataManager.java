/*
 * Owns the SDK's Realm database and a DES helper. init must run first: it builds the DES helper
 * from KEY, chooses a usable folder, registers a default RealmConfiguration and opens the Realm
 * that save, delete and execute then use. Those methods run each change in a transaction and log
 * the outcome through a callback, and release closes the Realm. encrypt and decrypt wrap DESPlus
 * and hand back their input unchanged when anything throws.
 */
package com.alritra.gamesdk.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.File;
import java.util.List;

public class DataManager {
  private static final String DB_NAME = "gamesdk.realm";
  /**
   * Schema version given to Realm; raising it is what makes Realm run DataMigration on a file
   * stored under an older version.
   */
  private static final long VERSION = 0;
  private static final String KEY = "YOUR_DES_KEY";
  private static DataManager manager = null;
  private Realm realm = null;
  private DESPlus desPlus = null;

  private DataManager()
  {}

  public static DataManager getInstance() {
    if (manager == null) {
      manager = new DataManager();
    }
    return manager;
  }

  private byte[] getKey() {
    byte[] key = new byte[8 * 8];
    byte[] temp = encrypt(KEY).getBytes();
    SDKLog.i(temp.length + "");
    for (int i = 0; i < key.length; i++) {
      if (i < temp.length) {
        key[i] = temp[i];
      } else {
        key[i] = temp[0];
      }
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < key.length; i++) {
      sb.append(key[i]);
    }
    SDKLog.i(sb.toString());
    return key;
  }

  /**
   * Any exception, including a NullPointerException when init never created desPlus, is logged and
   * the input is returned unchanged, so callers cannot tell a failed decrypt from its input.
   */
  public String decrypt(String data) {
    String content = data;
    try {
      content = desPlus.decrypt(content);
    } catch (Exception e) {
      SDKLog.e(e.getMessage(), e);
    }
    return content;
  }

  /**
   * removeFromRealm deletes the object inside the transaction, so data must be an object managed
   * by this Realm; the result is the RealmAsyncTask returned by the callback form of
   * executeTransaction.
   */
  public <T extends RealmObject> RealmAsyncTask delete(final T data) {
    return this.realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        data.removeFromRealm();
      }
    }, new Realm.Transaction.Callback() {
      @Override
      public void onError(Exception e) {
        SDKLog.e("delete realm object error:" + e.getMessage(), e);
      }

      @Override
      public void onSuccess() {
        SDKLog.i("delete realm object success:[" + data.toString() + "]");
      }
    });
  }

  /**
   * Same fallback as decrypt: on any exception the plaintext comes back as it was.
   */
  public String encrypt(String content) {
    String rs = content;
    try {
      rs = desPlus.encrypt(rs);
    } catch (Exception e) {
      SDKLog.e(e.getMessage(), e);
    }
    return rs;
  }

  /**
   * Wraps the caller's transaction so its outcome is only logged; use the two-argument overload to
   * receive the outcome.
   */
  public RealmAsyncTask execute(final Realm.Transaction transaction) {
    return this.realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        transaction.execute(realm);
      }
    }, new Realm.Transaction.Callback() {
      @Override
      public void onError(Exception e) {
        SDKLog.e("realm transaction error:" + e.getMessage(), e);
      }

      @Override
      public void onSuccess() {
        SDKLog.i("realm transaction success");
      }
    });
  }

  public RealmAsyncTask execute(Realm.Transaction transaction, Realm.Transaction.Callback callback) {
    return this.realm.executeTransaction(transaction, callback);
  }

  /**
   * A DESPlus failure is only logged, which leaves desPlus null for encrypt and decrypt.
   */
  public void init(Context context) {
    try {
      desPlus = new DESPlus(KEY);
    } catch (Exception e) {
      SDKLog.e(e.getMessage(), e);
    }
    String path = SDKWrapper.getInstance().getDBFolderPath(context);
    File folder = new File(path);
    // The app's private files directory replaces the configured folder when that folder is
    // missing, is not a directory, or is not both readable and writable.
    if (!folder.exists()
        || !folder.isDirectory()
        || !folder.canWrite()
        || !folder.canRead()) {
      folder = context.getFilesDir();
    }
    RealmConfiguration config = new RealmConfiguration.Builder(folder).name(DB_NAME)
                                                                      .schemaVersion(VERSION)
                                                                      .setModules(new DataModules())
                                                                      .migration(
                                                                          new DataMigration())
                                                                      .build();
    // Making this the default configuration means any Realm.getDefaultInstance call elsewhere
    // opens this same file.
    Realm.setDefaultConfiguration(config);
    this.realm = Realm.getDefaultInstance();
  }

  /**
   * Does nothing if init never ran or the Realm is already closed; after closing, save, delete and
   * execute cannot use the instance until init runs again.
   */
  public void release() {
    if (this.realm != null && !this.realm.isClosed()) {
      this.realm.close();
    }
  }

  /**
   * copyToRealmOrUpdate overwrites a stored object with the same primary key and inserts the
   * object otherwise.
   */
  public <T extends RealmObject> RealmAsyncTask save(final T data) {
    return realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(data);
      }
    }, new Realm.Transaction.Callback() {
      @Override
      public void onError(Exception e) {
        SDKLog.e("save realm object error:" + e.getMessage(), e);
      }

      @Override
      public void onSuccess() {
        SDKLog.i("save realm object success:[" + data.toString() + "]");
      }
    });
  }

  /**
   * Every element is written in one transaction, so an error during the write cancels the whole
   * batch.
   */
  public <T extends RealmObject> RealmAsyncTask save(final List<T> data) {
    return realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(data);
      }
    }, new Realm.Transaction.Callback() {
      @Override
      public void onError(Exception e) {
        SDKLog.e("save realm list error:" + e.getMessage(), e);
      }

      @Override
      public void onSuccess() {
        SDKLog.i("save realm list success:[" + data.toString() + "]");
      }
    });
  }

}
