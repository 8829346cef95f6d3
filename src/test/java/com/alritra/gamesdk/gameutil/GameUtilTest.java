/*
 * Exercises GameUtil's profile, avatar, friend and report calls against the stub server, after
 * setUp has started the server, initialised the SDK and logged in, which every call here needs.
 * Each call answers through one shared callback that appends "code:msg" to a thread-safe list.
 * next(n) waits for the nth answer, so each test reads its answers by index in call order. A reply
 * starting "0:" means success and "1:" failure, and the JSON after that two-character prefix holds
 * a "result" object.
 */
package com.alritra.gamesdk.gameutil;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static com.alritra.gamesdk.CoreTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alritra.gamesdk.api.SDKCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {
    private StubServer server;
    private Activity act;
    /**
     * Answers build up here for the whole test and are never cleared; a copy-on-write list lets
     * the callback append while the test thread reads.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * The code and message are joined with a colon, so substring(2) strips a one-digit code before
     * JSON parsing.
     */
    private final SDKCallBack.UserInfo cb = (code, msg) -> got.add(code + ":" + msg);

    @Before
    public void setUp() {
        server = StubServer.start();
        act = initSdk();
        login(act);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Indexes are 1-based: next(3) waits until three answers exist and returns got.get(2).
     */
    private String next(int n) {
        await(() -> got.size() >= n);
        return got.get(n - 1);
    }

    @Test
    public void profileIsSetThenRead() throws Exception {
        // The set has to succeed before the read, so the read can return "Neo" and "Zion".
        GameUtil.getIns().setUserInfo("Neo", "Thomas", "Zion", "", "13800000000", "1", "qq", cb);
        assertTrue(next(1).startsWith("0:"));
        GameUtil.getIns().getUserInfo(cb);
        JSONObject info = new JSONObject(next(2).substring(2)).getJSONObject("result");
        assertEquals("Neo", info.getString("name"));
        assertEquals("Zion", info.getString("address"));

        // a weixin profile goes by a topic of its own and is answered too
        GameUtil.getIns().setUserInfo("Neo", "", "", "", "", "1", "weixin", cb);
        assertTrue(next(3).startsWith("0:"));
    }

    @Test
    public void avatarIsShrunkAndUploadedOrRefusedWhenThereIsNoFile() throws Exception {
        // A 600x600 bitmap at JPEG quality 100 makes a file the SDK has to shrink to pass the 5 KB
        // check below.
        Bitmap big = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        File jpg = new File(act.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        GameUtil.getIns().upLoadNativeHead(jpg.getAbsolutePath(), cb);
        assertTrue(next(1), next(1).startsWith("0:"));
        // Takes the Base64 img parameter of the first recorded request whose path ends in
        // /uploadHead.
        String img = server.requests().stream().filter(r -> r.path().endsWith("/uploadHead")).findFirst().get().param("img");
        // Flag 0 is Base64.DEFAULT; the decoded image must come to under 5120 bytes.
        assertTrue(android.util.Base64.decode(img, 0).length < 5 * 1024);

        GameUtil.getIns().upLoadPreHead("http://image.gamesdk.example/avatar/preset_3.png", cb);
        assertTrue(next(2).startsWith("0:"));

        // A path that was never written has to answer code 1 instead of uploading.
        GameUtil.getIns().upLoadNativeHead(new File(act.getCacheDir(), "gone.jpg").getAbsolutePath(), cb);
        assertTrue(next(3).startsWith("1:"));
    }

    @Test
    public void friendsAreAddedConfirmedListedAndDeleted() throws Exception {
        GameUtil.getIns().addFriend("f1", cb);
        assertEquals('0', next(1).charAt(0));
        // Adding the same friend a second time is refused with code 1.
        GameUtil.getIns().addFriend("f1", cb);
        assertEquals('1', next(2).charAt(0));
        GameUtil.getIns().confirmFriendRequest("f2", 1, cb);
        assertEquals('0', next(3).charAt(0));
        // The list has to hold both the added f1 and the confirmed f2.
        GameUtil.getIns().getFriendList(cb);
        String list = new JSONObject(next(4).substring(2)).getJSONObject("result").getJSONArray("data").toString();
        assertTrue(list, list.contains("f1") && list.contains("f2"));
        GameUtil.getIns().deleteFriend("f1", cb);
        assertEquals('0', next(5).charAt(0));
        // Deleting f1 again fails because it is already gone.
        GameUtil.getIns().deleteFriend("f1", cb);
        assertEquals('1', next(6).charAt(0));
    }

    @Test
    public void reportedUserIsAnsweredWithTheServersCode() throws Exception {
        GameUtil.getIns().reportUser("bad-guy", "2", cb);
        String reply = next(1);
        // The server answers code 1 here, yet the result still echoes the reported id, so the
        // payload is delivered even with a non-zero code.
        assertTrue(reply, reply.startsWith("1:"));
        assertEquals("bad-guy", new JSONObject(reply.substring(2)).getJSONObject("result").getString("reportuserid"));
    }
}
