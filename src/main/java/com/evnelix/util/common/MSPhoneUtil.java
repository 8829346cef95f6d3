/*
 * Gathers per-SIM-slot details (subscriber id, device id, SIM serial, line number, SMS
 * service-center address, ready state, default slot) into an MSPhoneInfo, plus single-value device
 * facts such as brand, model, OS release, Android ID and Wi-Fi MAC. initPhoneInfo tries three
 * reflective routes in turn: per-slot managers from getDefault(int), then methods with a Gemini
 * suffix, then the plain TelephonyManager. It stops once a route finds at least one ready SIM.
 * getPhoneInfo runs that scan and fills any still-empty service-center address through
 * getScAddress, while getSimType runs it and classifies the default slot's IMSI by prefix.
 * Reflection failures are logged or swallowed, so callers get a partly filled object rather than
 * an exception.
 */
package com.evnelix.util.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evnelix.proxy.utils.MSLog;

import java.lang.reflect.Method;

public class MSPhoneUtil {

    /**
     * Log tag for every warning written by this class.
     */
    private static String Tag = "MSPhoneUtil";

    /**
     * Public entry for the full snapshot: after the scan it retries the service-center address per
     * slot (0, then 1) through getScAddress, overwriting only fields the scan left null or empty.
     */
    public static MSPhoneInfo getPhoneInfo(Context ctx){
        MSPhoneInfo msPhoneInfo=initPhoneInfo(ctx);
        //当获取不到时，使用MTK芯片的特殊方式获取sc address
        if(TextUtils.isEmpty(msPhoneInfo.getSmssc1())){
            String sc1 = getScAddress(ctx, 0);
            msPhoneInfo.setSmssc1(sc1);
        }
        if(TextUtils.isEmpty(msPhoneInfo.getSmssc2())){
            String sc2 = getScAddress(ctx, 1);
            msPhoneInfo.setSmssc2(sc2);
        }

        return msPhoneInfo;
    }

    /**
     * 初始化手机双卡信息
     *
     * @return simsize=0,卡数异常或获取异常，state=1 表示ready状态
     */
    private static MSPhoneInfo initPhoneInfo(Context ctx) {
        // Returned as it stands if anything fails early; its size stays unset unless at least one
        // ready slot is counted, which is the "simsize=0" case of the Javadoc.
        MSPhoneInfo msPhoneInfo = new MSPhoneInfo();
        // Counts slots found in SIM_STATE_READY, so both slots ready gives 2; it also decides
        // whether the later fallback routes run.
        int size = 0;
        try {

            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (null == tm) { // 电话服务没有
                return msPhoneInfo;
            }

            // Shared across all routes: first the default manager's hidden telephony interface,
            // then reassigned per slot further down, so the Gemini and single-SIM routes use
            // whichever value was assigned last.
            Object iTelephony = null;
            Method methodGetIt = null;
            try {
                // getDeclaredMethod finds only methods declared on the runtime class itself, not
                // inherited ones; a NoSuchMethodException lands in the catch and leaves iTelephony
                // null.
                methodGetIt = tm.getClass().getDeclaredMethod("getITelephony");
                if(methodGetIt != null){
                    methodGetIt.setAccessible(true);
                    iTelephony = methodGetIt.invoke(tm);
                }
            }catch (Exception e){
                MSLog.w(Tag, "getITelephony err e=" + e.toString());
            }

            // 通过getDefault(int)分别获取两张卡的TelephonyManager
            try {
                // The receiver passed to invoke below is a Class object, which reflection ignores
                // only for a static method; otherwise invoke throws and the enclosing catch skips
                // the rest of this route, including the default-data lookup.
                Method methodTms = tm.getClass().getDeclaredMethod("getDefault", int.class);
                if(methodTms != null){
                    methodTms.setAccessible(true);

                    TelephonyManager tms = (TelephonyManager) methodTms.invoke(tm.getClass(), 0);
                    // Identifiers are read below even when the slot is not ready; readiness only
                    // affects state1 and size.
                    if(tms != null && tms.getSimState() == TelephonyManager.SIM_STATE_READY){
                        msPhoneInfo.setState1(1);
                        size += 1;
                    }

                    if(tms != null){
                        String msimi = tms.getSubscriberId();
                        String mimei = tms.getDeviceId();
                        String miccid = tms.getSimSerialNumber();
                        String mmobile = tms.getLine1Number();

                        msPhoneInfo.setImsi1(msimi);
                        msPhoneInfo.setImei1(mimei);
                        msPhoneInfo.setIccid1(miccid);
                        msPhoneInfo.setPhonenum1(mmobile);
                    }

                    if(tms != null){
                        try {
                            // Reuses the getITelephony Method found on the default manager's class
                            // to reach slot 0's own interface, then calls its hidden getSmsc.
                            iTelephony = methodGetIt.invoke(tms);
                            Method getSmsc = iTelephony.getClass().getDeclaredMethod("getSmsc");
                            if(getSmsc != null){
                                getSmsc.setAccessible(true);
                                String scaddr = (String) getSmsc.invoke(iTelephony);
                                msPhoneInfo.setSmssc1(scaddr);
                            }

                        }catch (Exception e){
                            MSLog.w(Tag, "st getSmsc1 err=" + e.toString());
                        }
                    }

                }

                if(methodTms != null){
                    // Same steps as slot 0 with index 1, filling the fields ending in 2.
                    TelephonyManager tms = (TelephonyManager) methodTms.invoke(tm.getClass(), 1);
                    if(tms != null && tms.getSimState() == TelephonyManager.SIM_STATE_READY){
                        msPhoneInfo.setState2(1);
                        size += 1;
                    }

                    if(tms != null){
                        String msimi = tms.getSubscriberId();
                        String mimei = tms.getDeviceId();
                        String miccid = tms.getSimSerialNumber();
                        String mmobile = tms.getLine1Number();

                        msPhoneInfo.setImsi2(msimi);
                        msPhoneInfo.setImei2(mimei);
                        msPhoneInfo.setIccid2(miccid);
                        msPhoneInfo.setPhonenum2(mmobile);

                    }

                    if(tms != null){
                        try {
                            iTelephony = methodGetIt.invoke(tms);
                            Method getSmsc = iTelephony.getClass().getDeclaredMethod("getSmsc");
                            if(getSmsc != null){
                                getSmsc.setAccessible(true);
                                String scaddr = (String) getSmsc.invoke(iTelephony);
                                msPhoneInfo.setSmssc2(scaddr);
                            }

                        }catch (Exception e){
                            MSLog.w(Tag, "st getSmsc2 err e=" + e.toString());
                        }
                    }
                }

                //获取默认数据卡id值
                try {
                    // Default data slot; a null or negative result leaves defId as it was.
                    Method getDDDI=tm.getClass().getDeclaredMethod("getDefaultDataPhoneId",Context.class);
                    if(getDDDI != null){
                        getDDDI.setAccessible(true);
                        Integer defaultDataSubId = (Integer) getDDDI.invoke(tm,ctx);
                        if(defaultDataSubId != null && defaultDataSubId >= 0){
                            msPhoneInfo.setDefId(defaultDataSubId);
                        }
                    }
                } catch (Exception e) {
                    MSLog.w(Tag, "st getDefault simid err e=" + e.toString());
                }

            } catch (Exception ignored) {
            }



            // Early return: once route one finds a ready slot, the Gemini and single-SIM routes
            // never run, so they cannot overwrite its values.
            if(size >= 1){
                msPhoneInfo.setSize(size);
                return msPhoneInfo;
            }else{
                // 使用Gemini接口获取双卡信息，卡状态获取失败时不再继续
                try{
                    // Second route, reached only with size 0; it can overwrite identifiers route
                    // one stored for slots that were present but not ready. Because of the inner
                    // try, a missing identifier method stops the remaining identifier, address and
                    // default-SIM lookups but keeps the states set here.
                    Method methodSIM = tm.getClass().getDeclaredMethod("getSimStateGemini", int.class);
                    if(methodSIM != null){
                        methodSIM.setAccessible(true);
                        Integer res = (Integer) methodSIM.invoke(tm, 0);
                        if(res != null && res == TelephonyManager.SIM_STATE_READY){
                            msPhoneInfo.setState1(1);
                            size += 1;
                        }

                        res = (Integer) methodSIM.invoke(tm, 1);
                        if(res != null && res == TelephonyManager.SIM_STATE_READY){
                            msPhoneInfo.setState2(1);
                            size += 1;
                        }

                    }

                    try {

                        Method methodSubId = tm.getClass().getDeclaredMethod("getSubscriberIdGemini", int.class);
                        if(methodSubId != null){
                            methodSubId.setAccessible(true);
                            String simi1 = (String) methodSubId.invoke(tm, 0);
                            String simi2 = (String) methodSubId.invoke(tm, 1);

                            msPhoneInfo.setImsi1(simi1);
                            msPhoneInfo.setImsi2(simi2);
                        }

                        Method methodMei = tm.getClass().getDeclaredMethod("getDeviceIdGemini", int.class);
                        if(methodMei != null){
                            methodMei.setAccessible(true);
                            String mei1 = (String) methodMei.invoke(tm, 0);
                            String mei2 = (String) methodMei.invoke(tm, 1);
                            msPhoneInfo.setImei1(mei1);
                            msPhoneInfo.setImei2(mei2);

                        }

                        Method methodiccid = tm.getClass().getDeclaredMethod("getSimSerialNumberGemini", int.class);
                        if(methodiccid != null){
                            methodiccid.setAccessible(true);
                            String iccId1 = (String) methodiccid.invoke(tm, 0);
                            String iccId2 = (String) methodiccid.invoke(tm, 1);

                            msPhoneInfo.setIccid1(iccId1);
                            msPhoneInfo.setIccid2(iccId2);
                        }

                        // Uses iTelephony as route one left it; if that is null this throws and
                        // the rest of the block, including the SMS default SIM lookup, is skipped.
                        Method getSmscGemini = iTelephony.getClass().getDeclaredMethod("getScAddressGemini", int.class);
                        if(getSmscGemini != null){
                            getSmscGemini.setAccessible(true);
                            String scaddrGemini = (String) getSmscGemini.invoke(iTelephony,0);
                            String scaddrGemini2 = (String) getSmscGemini.invoke(iTelephony,1);
                            msPhoneInfo.setSmssc1(scaddrGemini);
                            msPhoneInfo.setSmssc2(scaddrGemini2);
                        }

                        //获取sms默认卡id值
                        Method methodSmsDef = tm.getClass().getDeclaredMethod("getSmsDefaultSim");
                        // In this route defId comes from the SMS default SIM rather than from the
                        // data default used by route one.
                        if(methodSmsDef != null){
                            methodSmsDef.setAccessible(true);
                            Integer smsDefaultSim = (Integer) methodSmsDef.invoke(tm);
                            if(smsDefaultSim != null && smsDefaultSim >= 0){
                                msPhoneInfo.setDefId(smsDefaultSim);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }catch (Exception ignored){}

            }

            // 以上方式均未获取到卡时，使用默认TelephonyManager获取单卡信息
            if (size < 1) {
                // Third route, used when neither earlier route found a ready SIM: it reads slot
                // one only from the plain manager and sets defId to 0 whether or not the SIM is
                // ready, so getSimType then reads IMSI1.
                int simstate = tm.getSimState();
                if (simstate == TelephonyManager.SIM_STATE_READY) {
                    size += 1;
                    msPhoneInfo.setState1(1);
                }
                msPhoneInfo.setDefId(0);

                String msimi = tm.getSubscriberId();
                String mimei = tm.getDeviceId();
                String miccid = tm.getSimSerialNumber();

                msPhoneInfo.setImsi1(msimi);
                msPhoneInfo.setImei1(mimei);
                msPhoneInfo.setIccid1(miccid);

                // Stays null when the hidden getSmscAddress lookup fails, and is stored anyway,
                // replacing any address an earlier route set.
                String scaddr=null;
                try {
                    Method method = iTelephony.getClass().getDeclaredMethod("getSmscAddress");
                    if(method != null){
                        method.setAccessible(true);
                        scaddr = (String) method.invoke(iTelephony);
                    }
                } catch (Exception e) {
                    MSLog.w(Tag, "gsc mt zte e=" + e);
                }
                msPhoneInfo.setSmssc1(scaddr);
            }

        } catch (Exception e) {
            MSLog.w(Tag, "getSimInfo err=" + e.toString());
        }

        // Reached after the fallback routes or an outer exception; size is written only when
        // positive.
        if(size >= 1){
            msPhoneInfo.setSize(size);
        }

        return msPhoneInfo;
    }

    /**
     * 获取sc address
     */
    private static String getScAddress(Context ctx, int simId) {
        // Builds the vendor TelephonyManagerEx through its Context constructor and calls
        // getScAddress(simId); a missing class, constructor or method yields null after a warning.
        String scAddress = null;
        try {
            Class<?> cls = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Object obj = cls.getConstructor(Context.class).newInstance(ctx);
            Method methodSc = cls.getDeclaredMethod("getScAddress",
                    int.class);
            if (methodSc != null) {
                methodSc.setAccessible(true);
                scAddress = (String) methodSc.invoke(obj, simId);
            }
        } catch (Exception e) {
            MSLog.w(Tag, "getScAddress err=" + e.toString());
        }
        return scAddress;
    }

    /**
     * 获取sim 类型
     */
    public static int getSimType(Context context){
        // Runs only the reflective scan, without the service-center retry, since only the IMSI is
        // needed.
        MSPhoneInfo msPhoneInfo=initPhoneInfo(context);
        int simT = 0;
        if(msPhoneInfo != null){
            String imsi = msPhoneInfo.getImsi1();
            // defId 0 picks slot one; any other value set by route one or two picks slot two.
            if(msPhoneInfo.getDefId() != 0){
                imsi = msPhoneInfo.getImsi2();
            }

            // Returns 0 for an empty IMSI or one matching none of the prefix groups; e.g. an IMSI
            // starting "46001" yields 2.
            if(!TextUtils.isEmpty(imsi)){
                if (imsi.startsWith("46000") || imsi.startsWith("46002")
                        || imsi.startsWith("46007")) {
                    // 中国移动
                    simT=1;
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    // 中国联通
                    simT=2;
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                    // 中国电信
                    simT=3;
                }
            }
        }

        return simT;
    }

    /**
     * 获取androidid
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getAndroidid(Context context) {
        // Settings.Secure.getString returns null when the setting is absent.
        String androidId= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 获取mac地址
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or connection info throws here and is turned into "".
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMEI串号
     */
    public static String getIMEI(Context cx) {
        try {
            TelephonyManager phoneManager = (TelephonyManager) cx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneManager != null) {
                // Null is returned when the service is missing or the call throws, e.g. a
                // SecurityException without the phone-state permission.
                return phoneManager.getDeviceId();
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * 获取手机使用的操作系统品牌
     */
    public static String getBuildBrand() {
        String str = "";
        try {
            str = Build.BRAND;
        } catch (Exception localException) {
        }
        // A null or "unknown" (any case) brand becomes "", so callers always get a non-null value.
        if ((str == null) || ("unknown".equalsIgnoreCase(str))) {
            str = "";
        }
        return str;
    }

    /**
     * 获取手机型号
     */
    public static String getBuildModel() {
        String str = "";
        try {
            str = Build.MODEL;
        } catch (Exception localException) {
        }
        // Same null and "unknown" handling as the brand.
        if ((str == null) || ("unknown".equalsIgnoreCase(str))) {
            str = "";
        }
        return str;
    }

    /**
     * 获取手机使用rom的操作系统release版本号
     */
    public static String getOsVersion() {
        // Read directly with no fallback, unlike brand and model.
        String str = Build.VERSION.RELEASE;
        return str;
    }

}
