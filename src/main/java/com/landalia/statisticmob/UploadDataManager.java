/*
 * Uploads stored statistic records to remote endpoints from a dedicated handler thread.
 * startUpload fetches records through SqlUtil and splits them into exception-tagged and normal
 * batches. It wraps each batch with one shared header into a whitespace-stripped pack and posts
 * the two packs to separately chosen URLs. The two callback classes record each batch's outcome in
 * normalSent and exceptionSent, and checkPostFinished deletes the acknowledged records once both
 * batches are settled. MsgHandler drives polling and follow-up rounds, while the normal-response
 * parser stores the server's strategy, interval and round limit and reschedules the poll.
 */
package com.landalia.statisticmob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landalia.statisticmob.data.bodyData;
import com.landalia.statisticmob.data.headerData;
import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.data.recordDataOnException;
import com.landalia.statisticmob.global.LandaliaLog;
import com.landalia.statisticmob.global.DebugConfig;
import com.landalia.statisticmob.global.InitParams;
import com.landalia.statisticmob.io.HttpManager;
import com.landalia.statisticmob.io.SqlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;

public final class UploadDataManager {
    /**
     * Exception packs go to one of these, indexed by current time in milliseconds modulo the array
     * length.
     */
    private static final String[] UPLOAD_EXCEPTION_URL = new String[]{
            "http://zu01.stat-a.example/tj/q.ashx"
            , "http://zu01.stat-b.example/tj/q.ashx"};
    /**
     * Normal packs pick an index from currentTimeMillis modulo this length, and the same index is
     * then used on the test array, so both arrays must keep the same length.
     */
    private static final String[] UPLOAD_URL = new String[]{
            "http://tj01.stat-a.example/v2/d.ashx"
            , "http://tj01.stat-b.example/v2/d.ashx"
            , "http://tj02.stat-a.example/v2/d.ashx"
            , "http://tj02.stat-b.example/v2/d.ashx"};
    private static final String[] UPLOAD_URL_4TEST = new String[]{
            "http://tj01.stat-a.example/v2/d2.ashx"
            , "http://tj01.stat-b.example/v2/d2.ashx"
            , "http://tj02.stat-a.example/v2/d2.ashx"
            , "http://tj02.stat-b.example/v2/d2.ashx"};
    /**
     * Name passed to LandaliaLog.t for the post, success and failure trace lines.
     */
    private static final String LOG_FILE = "/LandaliaStatPost.log";
    /**
     * NEVER cannot be lifted by setPoolingFlag's ON or OFF requests; it is left only through that
     * method's default branch or when the normal-response parser sees a type of zero or less.
     */
    public static final int POLLING_FLAG_NEVER = 0;
    public static final int POLLING_FLAG_OFF = 2;
    public static final int POLLING_FLAG_ON = 1;
    public static final int STATUS_GETTING_DATA = 1;
    public static final int STATUS_STANDBY = 0;
    public static final int STATUS_UPLOADING = 2;
    public static final int MSG_STOP_UPLOAD = 1;
    public static final int MSG_UPLOAD_PAYMENT_CALLBACK = 3;
    public static final int MSG_UPLOAD_POLL = 0;
    public static final int MSG_UPLOAD_POLtrL = -1;
    public static final int MSG_UPLOAD_CONTINUE = 2;
    /**
     * A batch counts as settled only above SENT, that is RESPONSE_TRUE or RESPONSE_FALSE; an empty
     * batch starts at RESPONSE_FALSE so it never holds up completion.
     */
    private static final int UPLOAD_STATUS_NOT_SENT = 0;
    private static final int UPLOAD_STATUS_SENT = 1;
    private static final int UPLOAD_STATUS_RESPONSE_TRUE = 2;
    private static final int UPLOAD_STATUS_RESPONSE_FALSE = 3;
    /**
     * Created by the first getInstance call with the context given then; contexts passed to later
     * calls are ignored.
     */
    private static UploadDataManager instance = null;
    /**
     * Starts at 0 (NEVER) until the constructor or the response parser switches it.
     */
    private static int pollingFlag = 0;
    /**
     * Limit on follow-up rounds after a reset, written by the response parser and by
     * UploadStrategy.loadParams.
     */
    public static int upload_max_times = 1;
    private Context mContext = null;
    private int mStatus = STATUS_STANDBY;
    /**
     * Set by startUpload and cleared when no records are found or when checkPostFinished
     * completes; while it is set, startUpload returns at once.
     */
    private boolean bussy = false;
    private headerData mHd = null;
    private bodyData bd_normal = null;
    private bodyData bd_exception = null;
    private Handler mHandler = null;
    /**
     * Holds an UPLOAD_STATUS_* value for the current round's normal batch; exceptionSent does the
     * same for the exception batch.
     */
    private int normalSent = 0;
    private int exceptionSent = 0;
    private HandlerThread mTh = null;
    /**
     * Counts MSG_UPLOAD_CONTINUE rounds since the last reset and is compared with upload_max_times
     * in checkPostFinished.
     */
    private int upload_cur_times = 0;

    /**
     * A missing KEY_STRATEGY_V2 preference reads as 0 and turns polling on. A null context gives -1,
     * so polling stays NEVER.
     */
    private UploadDataManager(Context context) {
        bd_exception = new bodyData();
        bd_normal = new bodyData();
        mContext = context;
        if (getStrategy(mContext) == 0) {
            UploadDataManager.pollingFlag = POLLING_FLAG_ON;
        }
        initHandler();
    }

    /**
     * A null input gives an empty string; a serialization exception is swallowed and the text
     * built so far is returned, e.g. just "<list>" if the header throws. Stripping removes every
     * space and newline in the whole pack, including those inside serialized values.
     */
    private static final String makeDataPack(bodyData bd, headerData hd) {
        LandaliaLog.d("makeDataPack");
        StringBuilder sb = new StringBuilder();
        if ((hd != null) && (bd != null)) {
            try {
                sb.append("<list>");
                sb.append(hd.serialize());
                sb.append(bd.serialize());
                sb.append("</list>");
            } catch (Exception e) {
            }
        }

        return sb.toString().replace(" ", "").replace("\n", "");
    }

    /**
     * The first call also starts the upload thread through the constructor.
     */
    public static UploadDataManager getInstance(Context context) {
        LandaliaLog.v("UploadDataManager.getInstance");
        if (instance == null) {
            instance = new UploadDataManager(context);
        }
        return instance;
    }

    /**
     * The constructor acts only on a result of 0; any other stored value leaves pollingFlag as it
     * was.
     */
    private static final int getStrategy(Context mContext) {
        int duration = -1;
        if (mContext != null) {
            SharedPreferences pref = mContext.getSharedPreferences("LANDALIA_IDATA", Context.MODE_PRIVATE);
            duration = pref.getInt("KEY_STRATEGY_V2", 0);
        }
        LandaliaLog.v("getStrategy " + duration);
        return duration;
    }

    /**
     * Builds a fresh HandlerThread and rebinds mHandler to its looper. The uncaught-exception
     * handler calls it again to replace a dead thread, so messages queued on the old handler are
     * not carried over.
     */
    private void initHandler() {
        mTh = new HandlerThread("uploadThread");
        // Installed before start so that any exception escaping this thread reaches the handler.
        mTh.setUncaughtExceptionHandler(new mUncaughtExceptionHandler());
        mTh.start();
        // getLooper blocks until the new thread has prepared its looper, so MsgHandler is never
        // built on a null looper.
        Looper mClassLooper = mTh.getLooper();
        mHandler = new MsgHandler(mClassLooper);
    }

    /**
     * Sends data as a UTF-8 POST through HttpManager, which reports back through cb. If the
     * request throws, status returns to STANDBY and cb.failed is called directly, so the batch
     * still settles.
     */
    private final void postData(String mURL, String data, HttpManager.IHttpCallback cb) {
        if ((mURL != null) && (mURL.length() > 0) && (data != null) && (data.length() > 0)) {
            LandaliaLog.d("postData to:" + mURL);
            HttpManager mHA = new HttpManager(getContext());
            HttpUriRequest post = HttpManager.createRequest(mURL, null, data, "UTF-8", true);
            try {
                mHA.request(post, cb);
            } catch (Exception e) {
                setStatus(STATUS_STANDBY);
                LandaliaLog.d(e.toString());
                cb.failed(e.toString());
            }
        }

    }

    /**
     * ON and OFF only switch between each other and cannot lift NEVER; for example, a current
     * NEVER with a request for ON stays NEVER. Any other value, including NEVER itself, is stored
     * as given.
     */
    public static void setPoolingFlag(int flag) {
        LandaliaLog.v("setPollingFlag " + flag);
        switch (flag) {
            case POLLING_FLAG_ON:
                if (UploadDataManager.pollingFlag != POLLING_FLAG_NEVER) {
                    UploadDataManager.pollingFlag = POLLING_FLAG_ON;
                }
                break;
            case POLLING_FLAG_OFF:
                if (UploadDataManager.pollingFlag != POLLING_FLAG_NEVER) {
                    UploadDataManager.pollingFlag = POLLING_FLAG_OFF;
                }
                break;
            default:
                UploadDataManager.pollingFlag = flag;
                break;
        }

    }

    private final void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Completes only when both counters are above SENT. For example, normal at TRUE (2) and
     * exception at FALSE (3) deletes only the normal records, so the exception records stay stored
     * for a later round. It then clears busy and, while upload_cur_times is below
     * upload_max_times, queues MSG_UPLOAD_CONTINUE for another round.
     */
    private synchronized void checkPostFinished() {
        LandaliaLog.v("checkPostFinished " + normalSent + "," + exceptionSent);
        if (normalSent > UPLOAD_STATUS_SENT && exceptionSent > UPLOAD_STATUS_SENT) {
            LandaliaLog.d("FINISHED");
            // Only a batch confirmed by its parser is deleted; failed batches remain in storage
            // and are fetched again by the next startUpload.
            if (normalSent == UPLOAD_STATUS_RESPONSE_TRUE && bd_normal.size() > 0) {
                SqlUtil.delRecords(bd_normal);
                bd_normal.clear();
            }
            if (exceptionSent == UPLOAD_STATUS_RESPONSE_TRUE && bd_exception.size() > 0) {
                SqlUtil.delRecords(bd_exception);
                bd_exception.clear();
            }
            setStatus(STATUS_STANDBY);
            setBussy(false);
            // With upload_max_times 1 and the counter reset to 0 by a poll, one continue round
            // follows; that round raises the counter to 1, so no further round is queued.
            if (this.upload_cur_times < upload_max_times) {
                this.mHandler.sendEmptyMessage(MSG_UPLOAD_CONTINUE);
            }
        } else {
            LandaliaLog.d("NOT YET");
        }
    }

    final public Context getContext() {
        return mContext;
    }

    final public Handler getHandler() {
        return this.mHandler;
    }

    final public int getStatus() {
        return mStatus;
    }

    final public boolean isBussy() {
        return bussy;
    }

    /**
     * Called on poll and payment-callback messages so that each one starts with a fresh round
     * budget.
     */
    public void resetUploadTimes() {
        this.upload_cur_times = 0;
    }

    protected final synchronized void setBussy(Boolean busy) {
        this.bussy = busy;
    }

    /**
     * The busy and network checks run before busy is set, so a rejected call leaves no state
     * behind.
     */
    public final synchronized void startUpload(Context context) {
        LandaliaLog.d("startUpload " + UploadDataManager.pollingFlag);
        if ((context == null) || (isBussy())) {
            LandaliaLog.v("isBussy!");
            return;
        }
        if (!HttpManager.isNetworkConnected(context)) {
            LandaliaLog.v("network is not availible!");
            return;
        }
        setBussy(true);
        setStatus(STATUS_GETTING_DATA);
        // Both counters are reset before posting so that results from the previous round cannot
        // satisfy checkPostFinished.
        normalSent = UPLOAD_STATUS_NOT_SENT;
        exceptionSent = UPLOAD_STATUS_NOT_SENT;
        SqlUtil.createDataBase(context);
        bodyData bd = SqlUtil.getRecords();
        bd_exception.clear();
        bd_normal.clear();
        int cnt = (bd == null) ? 0 : bd.size();
        // With nothing stored, busy is cleared so the next trigger can try again.
        if (cnt <= 0) {
            LandaliaLog.v("record is empty!");
            setBussy(false);
            return;
        }
        List<recordDataBase> items = bd.getLsRecords();
        // Stored total minus the records fetched now; for example, 250 stored and 100 fetched
        // gives 150, which is sent in the header as the count still waiting.
        int remain_cnt = SqlUtil.getRecordCount() - bd.size();
        for (recordDataBase rdb : items) {
            // Records tagged "onException" go to the exception batch, and all other tags go to the
            // normal batch.
            if (rdb.getTag().equals("onException")) {
                bd_exception.addRecord(rdb);
            } else {
                bd_normal.addRecord(rdb);
            }
        }

        // One header object serves both packs; its post ID is replaced before the exception pack
        // is built, so the two posts carry different IDs.
        mHd = headerData.getInstance(context);
        mHd.updateData(context);
        mHd.setAccess(InitParams.getCurNetworkType(context));
        // Post ID is a random UUID with its dashes removed, leaving 32 hex characters.
        String mPostID = UUID.randomUUID().toString();
        mPostID = mPostID.replace("-", "");
        mHd.setPostId(mPostID);
        mHd.setCountForRemain(remain_cnt);
        setStatus(STATUS_UPLOADING);
        int url_id = -1;
        // For example, a tick ending in 7 gives 7 % 4 = 3, which selects the fourth URL in
        // whichever array the debug switch chooses.
        url_id = (int) (System.currentTimeMillis() % UPLOAD_URL.length);
        String mURL = "";
        if (DebugConfig.getPostlogSwitch()) {
            mURL = UploadDataManager.UPLOAD_URL_4TEST[url_id];
        } else {
            mURL = UploadDataManager.UPLOAD_URL[url_id];
        }

        String mExpURL = "";
        // Time is read again, so the exception index (modulo 2) is chosen independently of the
        // normal one.
        url_id = (int) (System.currentTimeMillis() % UPLOAD_EXCEPTION_URL.length);
        mExpURL = UploadDataManager.UPLOAD_EXCEPTION_URL[url_id];
        if (bd_normal.size() > 0) {
            String data = makeDataPack(bd_normal, mHd);
            StringBuilder tmpRids = new StringBuilder();
            for (recordDataBase rdb : bd_normal.getLsRecords()) {
                tmpRids.append(rdb.getRid()).append("/");
            }

            LandaliaLog.t(UploadDataManager.LOG_FILE, "PostNOR: url=" + mURL + ",PostID=" + mPostID + ",cout=" + bd_normal.size() + ",tick=" + System.currentTimeMillis() + ",Rids=" + tmpRids.toString());
            LandaliaLog.d(data);
            // Set to SENT before posting because postData may call cb.failed synchronously, and
            // that FALSE result must not be overwritten afterwards.
            normalSent = UPLOAD_STATUS_SENT;
            postData(mURL, data, new NormalPostCallbacks());
        } else {
            // No normal records: the batch counts as settled without a post.
            normalSent = UPLOAD_STATUS_RESPONSE_FALSE;
        }
        if (bd_exception.size() > 0) {
            mPostID = UUID.randomUUID().toString();
            mPostID = mPostID.replace("-", "");
            mHd.setPostId(mPostID);
            String data = makeDataPack(bd_exception, mHd);
            StringBuilder tmpRids = new StringBuilder();
            for (recordDataBase rdb : bd_exception.getLsRecords()) {
                tmpRids.append(rdb.getRid()).append("/");
            }

            LandaliaLog.t(UploadDataManager.LOG_FILE, "PostEXP: url=" + mExpURL + ",PostID=" + mPostID + ",cout=" + bd_exception.size() + ",tick=" + System.currentTimeMillis() + ",Rids=" + tmpRids.toString());
            LandaliaLog.d(data);
            exceptionSent = UPLOAD_STATUS_SENT;
            postData(mExpURL, data, new ExceptionPostCallbacks());
        } else {
            exceptionSent = UPLOAD_STATUS_RESPONSE_FALSE;
            // Called here only when no exception pack is sent; otherwise the exception callback
            // calls it. If the normal post is still pending, this call logs "NOT YET" and the
            // normal callback completes the round later.
            checkPostFinished();
        }
    }

    /**
     * Outcome handler for the exception pack; its parser accepts any response text.
     */
    private class ExceptionPostCallbacks implements HttpManager.IHttpCallback {
        private HttpManager.IResponseParse mParser;

        ExceptionPostCallbacks() {
            mParser = new httpExceptionParser();
        }

        @Override
        public int failed(String msg) {
            exceptionSent = UPLOAD_STATUS_RESPONSE_FALSE;
            checkPostFinished();
            return UPLOAD_STATUS_SENT;
        }

        @Override
        public HttpManager.IResponseParse getParser() {
            return mParser;
        }

        @Override
        public int success() {
            exceptionSent = UPLOAD_STATUS_RESPONSE_TRUE;
            checkPostFinished();
            return UPLOAD_STATUS_SENT;
        }
    }

    /**
     * Overrides dispatchMessage, so the known codes bypass handleMessage and message callbacks,
     * and only unknown codes fall through to the default dispatch.
     */
    private class MsgHandler extends Handler {
        MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            Message m;
            switch (msg.what) {
                case MSG_STOP_UPLOAD:
                    LandaliaLog.d("MSG_STOP_UPLOAD");
                    // Only drops pending polls; an upload already in flight continues.
                    removeMessages(MSG_UPLOAD_POLL);
                    break;
                case MSG_UPLOAD_POLL:
                    LandaliaLog.d("MSG_UPLOAD_POLL");
                    // Pending polls are cleared first, so at most one poll remains queued after
                    // rescheduling.
                    removeMessages(MSG_UPLOAD_POLL);
                    resetUploadTimes();
                    startUpload(getContext());
                    // Another poll is queued only if the flag is ON, the interval is positive and
                    // the strategy bit for the poll type (3) is set. With the default mask 0x30,
                    // bit 3 is clear, so none is queued here.
                    if ((UploadDataManager.pollingFlag == POLLING_FLAG_ON) && (StatMob.getLogSenderTime() > 0)) {
                        m = Message.obtain();
                        m.what = MSG_UPLOAD_POLL;
                        if (UploadStrategy.isNeedUpload(UploadStrategy.UPLOADTYPE_TYPE_ON_POLL, mContext)) {
                            sendMessageDelayed(m, StatMob.getLogSenderTime());
                        }
                    }
                    break;
                // Forces an upload with a reset round budget, but does not reschedule polling.
                case MSG_UPLOAD_PAYMENT_CALLBACK:
                    LandaliaLog.d("MSG_UPLOAD_PAYMENT_CALLBACK");
                    removeMessages(MSG_UPLOAD_POLL);
                    resetUploadTimes();
                    startUpload(getContext());
                    break;
                case MSG_UPLOAD_CONTINUE:
                    LandaliaLog.d("MSG_UPLOAD_CONTINUE");
                    removeMessages(MSG_UPLOAD_POLL);
                    // Incremented before the upload so that checkPostFinished compares the new
                    // count against the limit.
                    upload_cur_times += 1;
                    startUpload(getContext());
                    // Unlike the poll branch, this re-queues a poll without consulting
                    // UploadStrategy.
                    if ((UploadDataManager.pollingFlag == POLLING_FLAG_ON) && (StatMob.getLogSenderTime() > 0)) {
                        m = Message.obtain();
                        m.what = MSG_UPLOAD_POLL;
                        sendMessageDelayed(m, StatMob.getLogSenderTime());
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    }

    private class NormalPostCallbacks implements HttpManager.IHttpCallback {
        private HttpManager.IResponseParse mParser;

        NormalPostCallbacks() {
            mParser = new httpNormalParser();
        }

        @Override
        public int failed(String msg) {
            normalSent = UPLOAD_STATUS_RESPONSE_FALSE;
            checkPostFinished();
            return UPLOAD_STATUS_SENT;
        }

        @Override
        public HttpManager.IResponseParse getParser() {
            return mParser;
        }

        @Override
        public int success() {
            LandaliaLog.v("post success cb");
            normalSent = UPLOAD_STATUS_RESPONSE_TRUE;
            checkPostFinished();
            return UPLOAD_STATUS_SENT;
        }

    }

    /**
     * Runs on the dying upload thread. It logs the trace and saves it as an exception record with
     * page LANDALIA_UPLOAD_UNCAUGHT, so a later round uploads it, then starts a replacement thread
     * through initHandler.
     */
    private class mUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                StringWriter w = new StringWriter();
                PrintWriter pw = new PrintWriter(w, true);

                ex.printStackTrace(pw);
                LandaliaLog.w(w.toString());
            } catch (Exception se) {
                LandaliaLog.d(se.toString());
            }
            LandaliaLog.w(ex.toString());
            if (getContext() != null) {
                StatMob mInstance = (StatMob) StatMob.getInstance(mContext);
                SaveDataManager mSaveDataManager = mInstance.getSaveDataManager();
                if (mSaveDataManager != null) {
                    recordDataOnException re = new recordDataOnException();
                    re.setPage("LANDALIA_UPLOAD_UNCAUGHT");
                    re.setException(StatMob.getTrace(ex));
                    mSaveDataManager.saveRecord(re);
                }
            }
            initHandler();
        }
    }

    /**
     * Returns true for any response, so the exception batch's result depends only on how
     * HttpManager handles the request.
     */
    private class httpExceptionParser implements HttpManager.IResponseParse {
        public boolean parse(String response, Header[] headers) {
            LandaliaLog.t(UploadDataManager.LOG_FILE, "httpExceptionParser parse");
            return true;
        }
    }

    /**
     * Parses the reply to the normal post and applies the server settings it carries.
     */
    private class httpNormalParser implements HttpManager.IResponseParse {
        public boolean parse(String response, Header[] headers) {
            boolean rev = false;
            LandaliaLog.v("parse result.");
            // Returns true only when the reply carries a post ID. A parse exception is
            // swallowed.
            if (response != null) {
                ResultParser mPreso = new ResultParser();
                InputStream is = new ByteArrayInputStream(response.getBytes());
                try {
                    mPreso.parse(is);
                } catch (Exception pe) {
                }
                try {
                    LandaliaLog.d("type=" + mPreso.getType() + ",param=" + mPreso.getParam() + ",postId=" + mPreso.getPostId());
                    if (mPreso.getPostId().length() == 0) {
                        LandaliaLog.t(UploadDataManager.LOG_FILE, "PostFailed:PostID=" + mPreso.getPostId() + ",cout=" + bd_normal.size() + ",tick=" + System.currentTimeMillis());
                    } else {
                        rev = true;
                        LandaliaLog.t(UploadDataManager.LOG_FILE, "PostSuccess:PostID=" + mPreso.getPostId() + ",cout=" + bd_normal.size() + ",tick=" + System.currentTimeMillis());
                    }
                    // Round limit, interval and strategy are applied and saved from every parsed
                    // reply, whether or not it carries a post ID.
                    upload_max_times = mPreso.getMaxTimes();
                    UploadStrategy.saveUploadDuration(getContext(), mPreso.getParam());
                    UploadStrategy.saveStrategy(getContext(), mPreso.getType());
                    UploadStrategy.saveMaxTimes(getContext(), mPreso.getMaxTimes());
                    // A positive type sets polling to NEVER. A type of zero or less re-enables
                    // polling only from NEVER and queues a poll after param milliseconds.
                    if (mPreso.getType() > 0) {
                        UploadDataManager.pollingFlag = POLLING_FLAG_NEVER;
                    } else {
                        if (UploadDataManager.pollingFlag == POLLING_FLAG_NEVER) {
                            UploadDataManager.pollingFlag = POLLING_FLAG_ON;
                            Handler mHdl = getHandler();
                            if (mHdl != null) {
                                Message msg = mHdl.obtainMessage();
                                msg.what = MSG_UPLOAD_POLL;
                                mHdl.sendMessageDelayed(msg, mPreso.getParam());
                            }
                        }
                    }
                    // All pending polls are then removed, including one queued just above, and a
                    // single poll is queued after param milliseconds, so exactly one remains.
                    Handler mHdl = getHandler();
                    if (mHdl != null) {
                        mHdl.removeMessages(MSG_UPLOAD_POLL);
                    }
                    StatMob.setLogSenderTime(getContext(), mPreso.getParam());
                    if (mHdl != null) {
                        Message msg = mHdl.obtainMessage();
                        msg.what = MSG_UPLOAD_POLL;
                        mHdl.sendMessageDelayed(msg, mPreso.getParam());
                    }
                    // Closing is reached only when nothing above has thrown.
                    is.close();
                } catch (Exception e) {
                    LandaliaLog.d(e.toString());
                }
            }
            return rev;
        }
    }

}
