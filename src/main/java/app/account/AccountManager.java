/*
 * Keeps the single account state for the app: the logged-in UserInfo, the in-memory list of saved
 * users loaded from the database, and the caller's LoginCallback. Login tasks report back through
 * onSuccess and onError, which re-post the result on EventBus2. onEvent then switches on the
 * source and code to save or update users, create a verification task, persist the user id, or
 * fire the callback. Passwords are stored encoded in the DAO but held decoded in the list, so
 * every DAO write encodes first and decodes afterwards. uploadUser logs in by game user id and
 * then uploads, guarded by the loggingIn flag.
 */
package app.account;

import app.download.AppContext;
import app.download.AppUtils;
import app.download.EventBus2;
import app.download.Logger;
import app.download.UserPrefs;
import app.pay.EidVerifyTask;
import app.pay.ImageLoader;
import app.pay.LoginFlow;
import app.pay.LoginTask;
import app.pay.UserUploader;
import app.pay.listener.LoginResultListener;
import app.pay.http.BaseManager;
import app.pay.http.model.UserInfo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralvador.pay.AutoLoginActivity;
import com.ralvador.pay.LoginActivity;
import com.ralvador.pay.dao.UserDao;
import com.ralvador.pay.dao.data.User;
import com.ralvador.pay.manager.UserDatabase;
import com.ralvador.pay.manager.callback.LoginCallback;
import com.ralvador.pay.manager.callback.UploadUserCallback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountManager extends BaseManager<UserInfo> implements EventBus2.EventListener {

    public static final String TYPE_NORMAL = "1";
    public static final String TYPE_GUEST = "2";
    public static final String TYPE_THIRD = "3";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile AccountManager instance = null;

    // 用户信息
    public UserInfo userInfo;
    // session变量
    public EidVerifyTask loginSession;
    // 存储用户信息接口
    public UserDao userDao;
    // 本地保存的用户
    public ArrayList<User> users;
    // 配置选项
    public UserPrefs prefs;

    // 登录活动
    public LoginFlow loginFlow;
    // 账号密码登录
    public LoginTask passwordLogin;
    // 正在登录中
    public AtomicBoolean loggingIn;
    // 图像加载
    public ImageLoader imageLoader;
    // 登录回调接口
    public LoginCallback loginCallback;
    // 上传用户
    public UserUploader uploader;
    // 是否允许添加账号
    public boolean autoLoginEnabled;

    /**
     * Instance fields, not static. The MODE_ and SOURCE_ values overlap, so MODE_AUTO (3) equals
     * SOURCE_OTHER and MODE_LOGOUT (4) is also tested as an errCode in onEvent.
     */
    public final int MODE_LOGIN = 1;
    public final int MODE_REGISTER = 2;
    public final int MODE_AUTO = 3;
    public final int MODE_LOGOUT = 4;

    public final int SOURCE_NONE = 0;
    public final int SOURCE_LOCAL = 1;
    public final int SOURCE_REMOTE = 2;
    public final int SOURCE_OTHER = 3;

    /**
     * Created only through getInstance; the user list stays empty until a SOURCE_NONE event
     * reloads it from the DAO.
     */
    public AccountManager() {
        autoLoginEnabled = true;
        Context context = AppContext.getContext();
        userDao = UserDatabase.getInstance(context).getUserDao();
        users = new ArrayList<>();
        prefs = new UserPrefs(context);
        loginFlow = new LoginFlow(this, MODE_LOGIN);
        passwordLogin = new LoginTask(this, MODE_REGISTER);
        loggingIn = new AtomicBoolean(false);
        EventBus2.register(this, SOURCE_NONE);
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static AccountManager getInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both passed the first check from each creating one.
        if (null == instance) {
            synchronized (AccountManager.class) {
                if (null == instance) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解码保存的密码
     */
    private String decodePassword(String string) {
        // Reverses encodePassword. It Base64-decodes, reverses, then moves the last character to
        // the front: "adcb" reverses to "bcda", and "a" + "bcd" gives "abcd". Strings shorter than
        // two characters come back as decoded.
        String str = new String(Base64.decode(string, Base64.DEFAULT), Charset.forName("UTF-8"));
        int length = str.length();
        if (length < 2) {
            return str;
        }
        StringBuilder sb = new StringBuilder(length);
        sb.append(str);
        sb.reverse();
        return sb.substring(length - 1) + sb.substring(0, length - 1);
    }

    // 编码密码以便保存
    private String encodePassword(String string) {
        // Moves the first character to the end, reverses, then Base64-encodes. For "abcd": "bcd" +
        // "a" = "bcda", which reverses to "adcb" before encoding. A string shorter than two
        // characters is only reversed, which leaves it unchanged.
        int length = string.length();
        String str = string;
        StringBuilder sb = new StringBuilder(length);
        if (string.length() >= 2) {
            sb.append(string.substring(1));
            str = string.substring(0, 1);
        }
        sb.append(str);
        sb.reverse();
        return Base64.encodeToString(sb.toString().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }

    /**
     * 获取本地账号个数
     */
    private int countLocalUsers() {
        // Counts only users saved with flags 0 (those saved through the LoginFlow path); flag-1
        // users from password login are not counted against the limit in canAddAccount.
        int cnt = 0;
        for (int i = 0; i < users.size(); ++i)
            if (users.get(i).getFlags() == 0)
                ++cnt;
        return cnt;
    }

    /**
     * 记录的时间不是今天时返回true并清除记录
     */
    private boolean checkLoginValid() {
        // Zero means no login time is recorded, so login is allowed.
        long time = prefs.getLastLoginTime();
        if (time == 0)
            return true;

        // A recorded time from an earlier day allows login and clears the record. A time from
        // today returns false, which login turns into failure 2011.
        boolean result = !AppUtils.isSameDay(time, System.currentTimeMillis());
        if (result)
            prefs.clearLoginTime();
        return result;
    }

    /**
     * 需要时创建验证任务，否则保存登录
     */
    private void ensureSession() {
        // Only one EidVerifyTask is ever created and then reused; when auto login is not possible
        // the user id is saved right away instead.
        if (canAutoLogin()) {
            if (null == loginSession) {
                loginSession = new EidVerifyTask(this, MODE_AUTO);
            }
        } else {
            persistLogin();
        }
    }

    private void persistLogin() {
        prefs.saveUserId(userInfo.getUserId());
        // MODE_AUTO has the value 3, the same as SOURCE_OTHER, which is the onEvent case that
        // reports login success.
        EventBus2.post(this, MODE_AUTO);
    }

    public String getSessionToken() {
        return userInfo == null ? null : userInfo.getSessionToken();
    }

    @Override
    public void onEvent(int target, int errCode, int errMsgId, Object errMsg) {
        switch (target) {
            case SOURCE_NONE:
                // Rebuilds the list from the DAO, decoding each password so the in-memory users
                // hold plain values.
                users.clear();
                for (User user : userDao.getAllUsers()) {
                    user.setPassword(decodePassword(user.getPassword()));
                    users.add(user);
                }
                return;
            case SOURCE_LOCAL:
                // errCode carries the "light" value from onSuccess. Value 1 is a LoginFlow result:
                // a new user with flags 0 is stored.
                if (SOURCE_LOCAL == errCode) {
                    ensureSession();
                    User user = new User();
                    user.setUserName(userInfo.getUserName());
                    user.setUserId(userInfo.getUserId());
                    user.setPassword(encodePassword(loginFlow.getPassword()));
                    user.setFlags(0);

                    saveUser(user);
                } else if (SOURCE_REMOTE == errCode) {
                    ensureSession();
                    User existUser = userDao.getUserByUserId(userInfo.getUserId());
                    if (existUser != null) {
                        existUser.setPassword(encodePassword(passwordLogin.getPassword()));
                        userDao.update(existUser);
                        return;
                    }
                    User user = new User();
                    user.setUserName(userInfo.getUserName());
                    user.setUserId(userInfo.getUserId());
                    user.setPassword(encodePassword(passwordLogin.getPassword()));
                    user.setFlags(1);

                    saveUser(user);
                } else if (SOURCE_OTHER == errCode) {
                    persistLogin();
                    return;
                } else if (MODE_LOGOUT == errCode) {
                    User existUser = findUserByName(userInfo.getUserName());
                    if (existUser != null) {
                        String gameUserId = existUser.getGameUserId();
                        if (gameUserId == null || !gameUserId.equals(userInfo.getGameUserId())) {
                            existUser.setPassword(encodePassword(existUser.getPassword()));
                            existUser.setGameUserId(userInfo.getGameUserId());
                            userDao.update(existUser);
                            existUser.setPassword(decodePassword(existUser.getPassword()));
                        } else {
                            return;
                        }
                    }
                    return;
                } else {
                    return;
                }
                return;
            case SOURCE_REMOTE:
                if (SOURCE_LOCAL == errCode) {
                    // Error 2005 from source 1 turns off autoLoginEnabled, which makes
                    // canAddAccount false for the rest of the process.
                    if (errMsgId == 2005) {
                        autoLoginEnabled = false;
                        return;
                    } else {
                        return;
                    }
                } else if (SOURCE_REMOTE == errCode) {
                    // Error 2011 from source 2 clears the stored session and fails the pending
                    // callback once.
                    if (errMsgId != 2011) {
                        return;
                    } else {
                        prefs.clearSession();
                        if (loginCallback != null) {
                            Logger.log("");
                            loginCallback.onLoginFail(2011, "");
                            loginCallback = null;
                            return;
                        }
                    }
                } else {
                    return;
                }
                break;
            case SOURCE_OTHER:
                // Reports success with the current user id, name and token. The break then falls
                // through to clear the callback, so it fires only once.
                LoginCallback loginCallback = this.loginCallback;
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(userInfo.getUserId(), userInfo.getUserName(), userInfo.getSessionToken());
                    break;
                }
                break;
            default:
                return;
        }
        // Reached only after a break: after a success report, or after error 2011 when no callback
        // was set.
        this.loginCallback = null;


    }

    // 失败回调
    @Override
    public void onError(int light, int errCode, @NonNull String errMsg) {
        // Error codes are moved into the event's errCode/errMsgId slots under source 2 for
        // onEvent.
        EventBus2.post(this, SOURCE_REMOTE, light, errCode, errMsg);
    }

    // 成功回调
    @Override
    public void onSuccess(int light, UserInfo data) {
        // Keeps the current user when the new data has an empty name, so a partial response does
        // not wipe a known user.
        if (userInfo == null || !TextUtils.isEmpty(data.getUserName()))
            userInfo = data;
        EventBus2.postAsync(this, SOURCE_LOCAL, light, 0, null);
    }

    /**
     * 登录
     */
    public void login(@NonNull Activity activity) {
        // Resets the in-progress flag so a new login is not blocked by an upload that never
        // finished.
        loggingIn.set(false);
        if (!checkLoginValid()) {
            if (loginCallback != null) {
                Logger.log("");
                loginCallback.onLoginFail(2011, "");
            }
            loginCallback = null;
            return;
        }
        User user = findAutoUser();
        // The auto-login screen opens only when the saved auto-login user is still in the local
        // list and the preference allows it.
        if (user != null && prefs.isAutoLoginEnabled()) {
            AutoLoginActivity.start(activity);
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * 上传用户
     */
    public void uploadUser(final Activity activity, String gameUserName, String extra, final UploadUserCallback listener) {
        // Only one upload can run at a time. The flag is set before validation, so the null-name
        // path must reset it.
        if (loggingIn.get()) {
            return;
        }
        loggingIn.set(true);
        if (gameUserName == null || gameUserName.length() == 0) {
            loggingIn.set(false);
            if (listener != null)
                listener.onUploadUserFail(0, "userId is null");
            return;
        }
        uploader = new UserUploader(gameUserName, extra, listener, this, MODE_LOGOUT);
        loginWithId(activity, gameUserName, new LoginResultListener() {
            @Override
            public void onLoginError(int code, String msg) {
                // Checking the flag first lets only the first login result trigger the uploader;
                // later results are ignored.
                if (loggingIn.get()) {
                    loggingIn.set(false);
                    if (uploader != null) {
                        uploader.onError(-1, -1, "");
                    }
                }
            }

            @Override
            public void onLoginSuccess(boolean isSuccess) {
                if (loggingIn.get()) {
                    loggingIn.set(false);
                    if (uploader != null) {
                        uploader.upload();
                    }
                }
            }
        });
    }

    /**
     * 取消登录
     */
    public void cancelLogin() {
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }
        loginCallback = null;
    }

    /**
     * 注册回调接口
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 加载图片
     */
    public void loadImage(String url, ImageView image) {
        // Created lazily on first use and kept for later calls.
        if (imageLoader == null)
            imageLoader = new ImageLoader();
        imageLoader.load(url, image);
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void logout() {
        // Clears only the in-memory login and saved user id; the saved-users list and DAO rows
        // stay.
        userInfo = null;
        prefs.clearUserId();
    }

    public EidVerifyTask getLoginSession() {
        return loginSession;
    }

    public LoginTask getPasswordLogin() {
        return passwordLogin;
    }

    public LoginFlow getLoginFlow() {
        return loginFlow;
    }

    public String getUserId() {
        return userInfo == null ? null : userInfo.getUserId();
    }

    public String getUserName() {
        return userInfo == null ? null : userInfo.getUserName();
    }

    private void saveUser(User user) {
        // Insert happens while the password is still encoded; it is decoded only afterwards for
        // in-memory use.
        userDao.insert(user);
        users.add(user);
        user.setPassword(decodePassword(user.getPassword()));
    }

    public User findUserByName(String loginName) {
        for (User item : users) {
            if (item.getUserName().equals(loginName))
                return item;
        }
        return null;
    }

    /**
     * 查找自动登录用户
     */
    public User findAutoUser() {
        String userId = prefs.getAutoUserId();
        // No saved auto-login id means no candidate, even when the list is not empty.
        if (userId == null)
            return null;
        for (User user : users) {
            if (userId.equals(user.getUserId()))
                return user;
        }
        return null;
    }

    /**
     * 判断是否登录
     */
    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /**
     * 判断是否有登录验证
     */
    public boolean needsLoginCheck() {
        // True for init codes below 2; canAutoLogin requires a code above 0.
        return InitManager.getInstance().getCode() < 2;
    }

    /**
     * 判断是否能够自动登录
     */
    public boolean canAutoLogin() {
        // Requires a logged-in, non-normal user type, no upload in progress and an init code above
        // 0.
        return userInfo != null && !loggingIn.get() && !TYPE_NORMAL.equals(userInfo.getType())
                && InitManager.getInstance().getCode() > 0;
    }

    /**
     * 判断账号添加个数
     */
    public boolean canAddAccount() {
        // The limit comes from InitManager, and the 2005 error can turn adding off entirely.
        return autoLoginEnabled && countLocalUsers() < InitManager.getInstance().getFlagA();
    }

    public void refreshLogin() {
        if (needsLoginCheck()) {
            persistLogin();
        }
    }

    // 按游戏用户ID选择本地账号登录，没有则新建或使用未绑定的账号
    private void loginWithId(Activity activity, String userId, @NonNull LoginResultListener listener) {
        // Picks a local account in this order: one already bound to this game user id, then the
        // auto-login user if unbound, then the first unbound user.
        User target = null;
        if (userId != null) {
            for (User user : users) {
                if (userId.equals(user.getGameUserId())) {
                    target = user;
                    break;
                }
            }
        }
        if (target == null) {
            target = findAutoUser();
            if (target == null || target.getGameUserId() != null) {
                target = null;
                for (User user : users) {
                    if (user.getGameUserId() == null) {
                        target = user;
                        break;
                    }
                }
            }
            // With no candidate, it quick-registers a new account if the limit allows, else
            // reports error -1.
            if (target == null) {
                if (canAddAccount()) {
                    loginFlow.addListener(listener);
                    loginFlow.quickRegister(activity, null);
                } else {
                    listener.onLoginError(-1, "");
                }
            } else {
                this.passwordLogin.addListener(listener);
                passwordLogin.login(activity, target.getUserName(), target.getPassword(), null);
            }
        } else if (target.getUserId().equals(getUserId())) {
            listener.onLoginSuccess(false);
        } else {
            this.passwordLogin.addListener(listener);
            this.passwordLogin.login(activity, target.getUserName(), target.getPassword(), null);
        }
    }
}
