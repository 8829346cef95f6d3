/*
 * Splits a client ID of the form sys_version_loginType.payType.special.mainChannel.subChannel into
 * its parts once, at construction, and keeps them in package-visible fields that the getters
 * return. A long table of public string constants gives channel, login, payment, push and ad codes
 * that other code can compare against the parsed values. The underscore split must give exactly
 * three parts, but the dot split tolerates extra parts. A malformed ID is logged through SDKLog
 * and leaves the affected fields null. The setters overwrite single fields and never trigger a new
 * parse.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

/**
 * 客户端ID解析
 */
public class AlriTraClientID {
    /**主渠道代码 **/
    public static final String googlePlay = "googleplay";//Google
    /**
     * The values are exact, case-sensitive strings, so changing a value's spelling or case changes
     * which parsed codes equal it.
     */
    public static final String hejiaoyu = "hejiaoyu";
    public static final String migu = "migu";//咪咕
    public static final String miguqipai = "miguqipai";
    public static final String eoe = "eoe";
    public static final String vivo = "vivo";
    public static final String vivoad = "vivoad";
    public static final String oppopush = "oppopush";
    public static final String oppoad = "oppoad";
    public static final String unionpay = "unionpay";//银联支付
    public static final String facebook = "facebook";//facebook
    public static final String htc = "htc";
    public static final String tencentad = "tencentad";//腾讯广告
    public static final String baiduad = "baiduad";//百度广告
    public static final String baiduloc = "baiduloc";
    public static final String weixinCode = "wxcode";
    public static final String weixinShare = "weixinShare";//微信分享
    public static final String weixinWap = "weixinWap";//wap方式
    public static final String WeixinPay = "weixinPay";//微信sdk方式
    public static final String weixinPap = "weixinPap";
    public static final String weixinWeile = "weixinWeile";
    public static final String dingding = "dingdingShare";//钉钉分享
    public static final String mzwonline = "mzwonline";
    public static final String baidupush = "baidupush";

    public static final String douyu = "douyu";

    public static final String zhuoyi = "zhuoyi";
    public static final String EFT = "EFT";//EFT
    public static final String ledou = "ledou";
    public static final String mumayi = "mumayi";
    public static final String iappay = "iappay";//爱贝
    public static final String Weixin = "weixin";
    public static final String zhangyue = "zhangyue";//掌阅

    public static final String xgpush = "xgpush";
    public static final String upush = "upush";
    public static final String huaWei = "huawei";
    public static final String wifikey = "wifikey";

    public static final String JinLiOnline = "jinlionline";
    public static final String JinRiTouTiao = "jinritoutiao";
    public static final String MaoPao = "maopao";

    public static final String gameService = "gameService";
    public static final String yunos = "yunos";
    public static final String Meizu = "meizu";//MEIZU
    public static final String MeizuDanji = "meizudj";//MEIZUDANJI
    public static final String YYduowan = "yyduowan";
    public static final String QTLD = "qtld";

    public static final String YDJD = "YDJD";
    public static final String YDJDDanji = "YDJDDanji";
    public static final String YDJDMain = "YDJDMain";

    public static final String alipayweb = "alipayweb";
    public static final String alipay = "alipay";
    public static final String alipayFree = "alipayFree";
    public static final String smspay = "SMSPay";
    public static final String yiwan = "yiwan";

    public static final String aigame = "aigame";
    public static final String jpush = "jpush";
    public static final String mipush = "mipush";
    public static final String mi = "mi";
    public static final String midas = "Midas";
    public static final String midanji = "midanji";
    public static final String midanji_alipay = "mi_alipay";
    public static final String midanji_weixin = "mi_weixin";

    /**
     * A Java identifier cannot begin with a digit, so codes that are wholly or partly numeric get
     * a letter prefix in the name while the value keeps the digits, as ly233 holds "233" and m4399
     * holds "4399".
     */
    public static final String ly233 = "233";
    public static final String pps = "pps";
    public static final String ppzhushou = "ppzhushou";
    public static final String papa = "papa";
    public static final String duoku = "duoku";
    public static final String uc = "uc";

    public static final String jusdk = "jusdk";

    public static final String bdgame = "bdgame";
    public static final String kuyumore = "kuyumore";

    public static final String lizi = "lizi";
    public static final String m57k = "57k";
    public static final String liebao = "liebao";//猎豹

    public static final String pyw = "pyw";

    public final static String chuchu = "chuchu";

    public static final String m4399 = "4399";
    public static final String m4399wy = "4399wy";//4399网游平台
    public static final String jinwan = "jinwan";
    public static final String m16wifi = "16wifi";
    public static final String huiyou = "huiyou";
    public static final String lianzhong = "lianzhong";
    public static final String lianzhongOppo = "lianzhongOppo";
    public static final String lianzhongVivo = "lianzhongVivo";
    public static final String changba = "changba";
    public static final String nearme = "nearme";

    public static final String yingyonghuioff = "yingyonghuioff";
    public static final String coolpad = "coolpad";//酷派

    public static final String muzhiwan = "muzhiwan";
    public static final String kugou = "kugou";
    public static final String jinri = "jinri";
    public static final String huaweidj = "huaweidj";//华为单机
    public static final String lenovodj = "lenovodj";//联想单机
    public static final String ucdj = "ucdanji";//uc单机
    public static final String momo = "momo";//陌陌

    public static final String adjustad = "adjustad";

    public static final String GeFuSdk = "gefusdk";
    /**
     * GeTuiSdk and GETUI differ only by case, "getui" versus "GETUI", so they are two different
     * codes as Java strings.
     */
    public static final String GeTuiSdk = "getui";
    public static final String GETUI = "GETUI";

    public static final String lenovo = "lenovo";//联想
    public static final String letv = "letv";

    public static final String qihoo = "360";
    public static final String qihoodj = "360dj";
    public static final String qihoosy = "360sy";
    public static final String JinLi = "jinli";
    public static final String migupay = "migupay";
    public static final String wandoujiadanji = "wandoujiadanji";//豌豆荚单机
    public static final String sanxing = "sanxing";//三星
    public static final String sogou = "sogou";//搜狗

    public static final String dianyou = "dianyou";
    public static final String tyFloatWin = "tyFloatWin";//浮球
    public static final String tyAccount = "tyAccount";//账号登录
    public static final String tyCard = "tyCard";//充值卡
    public static final String tyOneKey = "tyOneKey";
    public static final String tyGuest = "tyGuest";//本地游客
    public static final String tyGuestPro = "tyGuestPro";//线上游客
    public static final String yisdkpay = "yisdkpay";
    public static final String yisdkpay4 = "yisdkpay4";
    public static final String nubia = "nubia";

    public static final String meitu = "meitu";//美图

    public static final String wannew = "wannew";

    public static final String apkplug = "apkplug";//APKPLUG

    public static final String weakChinaMobile = "weakChinaMobile";//弱联网MM
    public static final String woStore = "woStore";//沃商店
    public static final String woyouxintong = "woyouxintong";

    public static final String jrttAppLog = "jrttAppLog"; //今日头条：应用log上传
    public static final String kuaishouAppLog = "kuaishouAppLog"; //快手：应用log上传

    public static final String ysdk = "ysdk";
    public static final String ysdkwx = "ysdk_wx";
    public static final String ysdkqq = "ysdk_qq";
    public static final String ysdk841 = "ysdk841";

    /**
     * An alias, not a new code: it holds the same string as weakChinaMobile.
     */
    public static final String ydmm = weakChinaMobile;
    public static final String jd = "jd";//京东
    public static final String jiuxiu = "9xiu";
    public static final String kuaiwan = "kuaiwan";
    public static final String vivounion4240 = "vivounion4240";
    public static final String huabeidianhua = "huabeidianhua";
    public static final String anzhi = "anzhi";
    public static final String youku = "youku";

    public final static String DouMeng = "doumeng";


    /**
     * Set by the constructor and by setClientId; it is the only input parse reads.
     */
    String clientId;//客户端ID
    /**
     * First underscore part of the ID.
     */
    String sys;//系统前缀
    /**
     * Second underscore part, so a version that itself contains "_" makes the whole ID fail the
     * three-part check.
     */
    String version;//版本号

    /**
     * Fourth and fifth dot parts of the third underscore segment; they stay null when parsing
     * stops early.
     */
    String mainChannel;
    String subChannel;
    /**
     * Comma-split list from the first dot part: "qq,wx" gives ["qq","wx"], and an empty part gives
     * a one-element array holding "".
     */
    String[] loginType;//登录方式
    String[] payType;//充值方式
    /**
     * Raw third dot part, kept unsplit; a "." inside it would shift mainChannel and subChannel one
     * place along.
     */
    String special;//参数化配置的定制字段

    /**
     * Parsing happens here, so every getter reflects this ID; a null clientId throws
     * NullPointerException at the split.
     */
    public AlriTraClientID(String clientId) {
        this.clientId = clientId;
        parse();
    }

    /**
     * Example: "android_1.0_qq,wx.ali.x.main.sub" splits on "_" into "android", "1.0" and
     * "qq,wx.ali.x.main.sub". The last of these splits on "." into five parts, giving loginType
     * ["qq","wx"], payType ["ali"], special "x", mainChannel "main" and subChannel "sub".
     */
    void parse() {
        //格式: sys_version_loginType.payType.special.mainChannel.subChannel
        String[] darr = clientId.split("_");
        // Anything but exactly three underscore parts is logged and leaves every parsed field
        // null; "a_b_" gives only two parts because String.split drops trailing empty strings.
        if (darr.length != 3) {
            SDKLog.e("ClientID Format Err!!!");
        } else {
            sys = darr[0];
            version = darr[1];
            // The dot is escaped because split takes a regular expression, in which a bare "."
            // matches any character.
            darr = darr[2].split("\\.");
            // More than five dot parts is logged but still parsed from the first five, and the
            // rest are ignored. Fewer than five returns with only sys and version set. A trailing
            // dot, as in "a.b.c.d.", yields four parts and takes the early return.
            if (darr.length != 5) {
                SDKLog.e("ClientID Format Err!!!");
                if (darr.length < 5) {
                    return;
                }
            }
            loginType = darr[0].split(",");
            payType = darr[1].split(",");
            special = darr[2];
            mainChannel = darr[3];
            subChannel = darr[4];
        }
    }

    public String getClientId() {
        return clientId;
    }

    public String[] getLoginType() {
        return loginType;
    }

    public String getMainChannel() {
        return mainChannel;
    }

    public String[] getPayType() {
        return payType;
    }

    public String getSpecial() {
        return special;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getSys() {
        return sys;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Replaces only the raw string; parse is not rerun, so the other getters keep the values
     * parsed from the constructor's ID.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public void setPayType(String[] payType) {
        this.payType = payType;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
