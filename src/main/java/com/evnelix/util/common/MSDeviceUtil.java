/*
 * Gathers device facts from Build fields, display metrics, secure settings, the locale, /proc and
 * /sys CPU files and a cat process, and collects them into an MSDeviceInfo through getDeviceInfo.
 * Each getter catches its own exceptions and returns a fallback such as an empty string, 0, 1 or
 * N/A, so a failed probe leaves a default in place. Values that need a Context are filled only
 * when one is given. Separately, getIP turns Wi-Fi on if needed and formats its IPv4 address, and
 * getLocationFromIp queries an IP-to-location service on a background thread and reduces the reply
 * to country, province and city.
 */
package com.evnelix.util.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evnelix.http.OkHttpUtil;
import com.evnelix.proxy.utils.MSLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDeviceUtil {
    /**
     * Queried by getLocationFromIp; the reply is expected to hold a JSON object after some leading
     * text, which is why the parser cuts at the first brace.
     */
    private static final String SINA_IP2LOCATION_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=js&qq-pf-to=pcqq.discussion";
    private static final String Tag = "MSDeviceUtil";

    /**
     * Build and CPU values are read even for a null context; screen size, density, Android ID and
     * locale need a context and keep their constructor defaults without one.
     */
    public static MSDeviceInfo getDeviceInfo(Context context) {
        MSDeviceInfo info = new MSDeviceInfo();

        info.setModel(getModel());
        info.setManufacturer(getManufacturer());
        info.setDisplay(getDisplay());
        info.setVersionrelease(getVersionRelease());
        info.setVersionsdkint(getVersionSdkInt());
        info.setProduct(getProduct());
        info.setDevice(getDevice());
        info.setBrand(getBrand());
        info.setBootloader(getBootloader());
        info.setBaseband(getBaseband());
        info.setHardware(getHardware());
        info.setBoard(getBoard());
        info.setCpuname(getCpuName());
        info.setCpunum(getCpuNum());
        info.setCpumaxf(getMaxCpuFreq());
        info.setCpuminf(getMinCpuFreq());
        info.setCpucurf(getCurCpuFreq());

        if (context != null) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                if (dm != null) {
                    // Stores the shorter side as width and the longer as height, so a 1920x1080
                    // landscape reading and a 1080x1920 portrait one both give width 1080 and
                    // height 1920.
                    if (dm.widthPixels < dm.heightPixels) {
                        info.setLcdwidth(dm.widthPixels);
                        info.setLcdHeight(dm.heightPixels);
                    } else {
                        info.setLcdwidth(dm.heightPixels);
                        info.setLcdHeight(dm.widthPixels);
                    }
                    info.setDensitydpi(dm.densityDpi);
                }
            } catch (Exception e) {
            }

            info.setAndroidid(getAndroidId(context));

            // A null locale leaves language and country empty.
            Locale locale = getLocale(context);
            if (locale != null) {
                info.setLanguage(locale.getLanguage());
                info.setCountry(locale.getCountry());
            }
        }

        return info;
    }

    // 获取手机型号，部分手机的没有。
    public static String getModel() {
        // Every Build-based getter below follows this shape: read the constant, and turn null or
        // an exception into an empty string.
        String str = null;

        try {
            str = Build.MODEL;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取制造商，部分手机的没有。
    public static String getManufacturer() {
        String str = null;

        try {
            str = Build.MANUFACTURER;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取ROMS信息
    public static String getDisplay() {
        String str = null;

        try {
            str = Build.DISPLAY;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取版本信息
    public static String getVersionRelease() {
        String str = null;

        try {
            str = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取版本SDK
    public static int getVersionSdkInt() {
        int ret = 0;

        try {
            // Falls back to 0 only if reading SDK_INT throws.
            ret = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }

        return ret;
    }

    // 获取AndroidId
    public static String getAndroidId(Context context) {
        String str = null;

        try {
            // A null context also ends in an empty string, because the exception from
            // getContentResolver is caught.
            str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Product信息
    public static String getProduct() {
        String str = null;

        try {
            str = Build.PRODUCT;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Device信息
    public static String getDevice() {
        String str = null;

        try {
            str = Build.DEVICE;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Brand信息
    public static String getBrand() {
        String str = null;

        try {
            str = Build.BRAND;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Bootloader信息
    public static String getBootloader() {
        String str = null;

        try {
            str = Build.BOOTLOADER;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Baseband信息
    public static String getBaseband() {
        String str = null;

        try {
            // The baseband value comes from Build.RADIO.
            str = Build.RADIO;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Hardware信息
    public static String getHardware() {
        String str = null;

        try {
            str = Build.HARDWARE;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获取Board信息
    public static String getBoard() {
        String str = null;

        try {
            str = Build.BOARD;
        } catch (Exception e) {
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    // 获得CPU名字
    public static String getCpuName() {
        // Starts empty so a missing file or no matching line returns an empty name.
        String str = "";

        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            // Reads lines until a processor, model name or hardware line with a non-numeric value
            // and keeps the text after its first colon and the whitespace that follows. For
            // example, "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1", while an index line such as
            // "processor\t: 0" is skipped. The limit of 2 keeps any later colons in the value. If
            // no such line is found, "" is left.
            String line;
            while ((line = br.readLine()) != null) {
                String[] arrayOfString = line.split(":\\s+", 2);
                if (arrayOfString.length == 2
                        && arrayOfString[0].trim().matches("(?i)processor|model name|hardware")
                        && !arrayOfString[1].trim().matches("\\d+")) {
                    str = arrayOfString[1];
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // Each close is tried on its own so that one failing, including a null reader when the
            // open failed, does not skip the other.
            try {
                fr.close();
            } catch (Exception e) {
            }

            try {
                br.close();
            } catch (Exception e) {
            }
        }

        return str;
    }

    // 获得CPU个数
    public static int getCpuNum() {
        // Starts at 1, which is returned if listing throws, for example when listFiles returns
        // null; otherwise the count of cpu0 to cpu9 entries is returned, so cores numbered 10 and
        // up are not counted.
        int num = 1;

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new MSCpuFilenameFilter());
            num = files.length;
        } catch (Exception e) {
        }

        return num;
    }

    // 获取CPU当前频率
    public static String getCurCpuFreq() {
        // Reads the first line of cpu0's current scaling frequency; if the read fails, N/A is what
        // reaches freqToString.
        String str = "N/A";

        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            str = br.readLine().trim();
        } catch (Exception e) {
        } finally {
            try {
                fr.close();
            } catch (Exception e) {
            }

            try {
                br.close();
            } catch (Exception e) {
            }
        }

        str = MSStringUtil.freqToString(str);

        return str;
    }

    // 获取CPU最小频率
    public static String getMinCpuFreq() {
        // Minimum and maximum are read by running cat on the sysfs file rather than opening it
        // directly; both go through getCpuFreq.
        String str = getCpuFreq("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        return str;
    }

    // 获取CPU最大频率
    public static String getMaxCpuFreq() {
        String str = getCpuFreq("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return str;
    }

    // 执行命令读取CPU频率
    private static String getCpuFreq(String cmd, String segment) {
        String str = "N/A";

        InputStream localInputStream = null;
        try {
            String[] arrayOfString = new String[] { cmd, segment };
            ProcessBuilder localProcessBuilder = new ProcessBuilder(arrayOfString);
            Process localProcess = localProcessBuilder.start();
            localInputStream = localProcess.getInputStream();
            byte[] arrayOfByte = new byte[24];
            // Cleared once the process has started so its output is appended to an empty string
            // instead of to N/A.
            str = "";
            while (localInputStream.read(arrayOfByte) != -1) {
                str += new String(arrayOfByte);
            }
        } catch (Exception e) {
            str = "N/A";
        } finally {
            try {
                localInputStream.close();
            } catch (Exception e) {
            }
        }

        str = MSStringUtil.freqToString(str.trim());

        return str;
    }

    // root判断
    public static int getRoot() {
        int ret = 0;
        // Returns 1 as soon as a file named su exists in any of these directories, checked in this
        // order, and 0 if none does; each missing path is logged with its index.
        String[] arrayOfString = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };

        try {
            for (int index = 0; index < arrayOfString.length; ++index) {
                String str = arrayOfString[index] + "su";
                File localFile = new File(str);
                if (!localFile.exists()) {
                    MSLog.d("MSDeviceUtil", "getRoot index=" + index);
                } else {
                    ret = 1;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }

    // 获取locale
    public static Locale getLocale(Context context) {
        Locale locale = null;

        try {
            // A null context or any failure yields null, which callers must check, as
            // getDeviceInfo does.
            locale = context.getResources().getConfiguration().locale;
        } catch (Exception e) {
        }

        return locale;
    }

    private static String intToIp(int paramInt) {
        // Unpacks an int whose lowest byte is the first octet, the order WifiInfo.getIpAddress
        // uses; for example 0x04030201 gives the octets 1, 2, 3, 4 in that order. The mask on the
        // top byte drops the sign bits that the arithmetic shift copies in.
        return (paramInt & 0xFF) + "." + ((paramInt >> 8) & 0xFF) + "." + ((paramInt >> 16) & 0xFF) + "." + (paramInt >> 24 & 0xFF);
    }

    /**
     * Receives the location JSON text, or an empty string when the reply cannot be parsed; it is
     * called on the worker thread, not the caller's.
     */
    public static interface IGetLocationCallback {
        void getLocation(String result);
    }

    /**
     * Enables Wi-Fi when it is off before reading the connection info, then formats the address
     * with intToIp.
     */
    public static final String getIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        String ip = intToIp(wifiinfo.getIpAddress());

        return ip;
    }

    /**
     * Returns at once; the request and parsing run on a new thread, which ends by calling the
     * callback with either the three-field JSON or an empty string.
     */
    public static final void getLocationFromIp(final Context context, final IGetLocationCallback iGetLocationCallback) {
        new Thread(new Runnable() {
            public void run() {

                String reslut = OkHttpUtil.toString(OkHttpUtil.obtainGetRequest(SINA_IP2LOCATION_URL));
                MSLog.d("result = "+reslut);
                // Everything before the first opening brace is dropped so the rest can be parsed
                // as a JSON object; a reply with no brace gets an empty result.
                int k = reslut.indexOf("{");

                if (k != -1) {
                    reslut = reslut.substring(k);
                } else {
                    iGetLocationCallback.getLocation("");

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(reslut);
                    // optString gives an empty string for a missing key, so once the object parses
                    // the callback always receives all three keys.
                    String city = jsonObject.optString("city");
                    String province = jsonObject.optString("province");
                    String country = jsonObject.optString("country");
                    JSONObject tmp = new JSONObject();
                    tmp.put("country", country);
                    tmp.put("province", province);
                    tmp.put("city", city);
                    iGetLocationCallback.getLocation(tmp.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    iGetLocationCallback.getLocation("");
                }
            }
        }).start();
    }
}
