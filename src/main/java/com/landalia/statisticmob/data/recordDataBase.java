/*
 * Holds one statistics record: five common fields plus an extend map from extra field name to
 * value, and turns it into an XML-like string or a flat key/value string. serialize emits <cc>,
 * then the common fields m01 to m05 from serializeCommon, then every extend entry from
 * serializeExtend, with keys ordered by the number after their first character. getData and
 * setData form a round trip for the extend map only, using the &sK; and &sV; separators.
 * Subclasses fill the map through setParams, putField and their own setters, so a later put under
 * the same key overwrites an earlier one.
 */
package com.landalia.statisticmob.data;

import android.util.Base64;

import com.landalia.statisticmob.global.LandaliaLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class recordDataBase {

    /**
     * Keys and values must not contain either separator, or splitArgs will cut them in the wrong
     * place.
     */
    private static final String SPLIT_KEY = "&sK;";
    private static final String SPLIT_VALUE = "&sV;";
    /**
     * Stays -1 until setRid is called, and is serialized as m02.
     */
    private int rid = -1;
    private String sessionId = "";
    private String recTime = "";
    private String tag = "";
    private String page = "";
    private Map<String, String> extend;

    public recordDataBase() {
        extend = new HashMap<String, String>();
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getSid() {
        return sessionId;
    }

    public void setSid(String sid) {
        // String concatenation turns null into the text null rather than storing null, so
        // serializeCommon never sees a null; setTag and setPage do the same.
        this.sessionId = "" + sid;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        // A null argument stamps the current time in milliseconds as decimal text.
        if (null == recTime) {
            this.recTime = "" + System.currentTimeMillis();
        } else {
            this.recTime = recTime;
        }
    }

    /**
     * Packs the whole params map into one extend entry under paramsKey, as a run of
     * <key>value</key> elements in the map's iteration order. If any key or value holds &, < or >,
     * the run is wrapped in one CDATA section: {a=1, b=x<y} gives <![CDATA[<a>1</a><b>x<y</b>]]>,
     * though the element order may differ. A null map leaves extend unchanged, and a null value
     * becomes an empty element.
     */
    protected void setParams(HashMap<String, String> params, String paramsKey) {
        if (null == params) {
            return;
        }

        StringBuilder paramsBuilder = new StringBuilder();
        boolean needCdata = false;
        for (String key : params.keySet()) {
            // Once one illegal character is found the checks stop, because the whole run is
            // wrapped anyway.
            if (needCdata) {
            } else {
                if (isContainIllegalCharater(key) || isContainIllegalCharater(params.get(key))) {
                    needCdata = true;
                }
            }

            paramsBuilder.append("<" + key + ">");
            String value = params.get(key);

            if (null == value) {
                value = "";
            }

            paramsBuilder.append(value);
            paramsBuilder.append("</" + key + ">");
        }

        String content;
        if (needCdata) {
            content = "<![CDATA[" + paramsBuilder.toString() + "]]>";
        } else {
            content = paramsBuilder.toString();
        }

        getExtend().put(paramsKey, content);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = "" + tag;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = "" + page;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    /**
     * Compares two keys by the integer after their first character, so m19 against m12 compares 19
     * > 12 and returns true. A null key, or text that does not parse as an integer, yields false,
     * so the sort never moves anything past such a key.
     */
    private boolean isGreatThan(String s1, String s2) {
        boolean res = false;

        boolean valid = (null != s1 && null != s2);

        try {
            if (valid && Integer.valueOf(s1.substring(1)) > Integer.valueOf(s2.substring(1))) {
                res = true;
            } else {
                res = false;
            }
        } catch (Exception e) {
            res = false;
        }

        return res;
    }

    /**
     * Sorts in place by insertion using isGreatThan. Elements move only when strictly greater, so
     * equal or unparseable keys keep their relative order; for example, [m19, m12, t98] becomes
     * [m12, m19, t98].
     */
    private void sortStringArray(String[] keysArr) {
        int cnt = 1;
        while (cnt < keysArr.length) {
            if (isGreatThan(keysArr[cnt - 1], keysArr[cnt])) {
                String tmpKey = keysArr[cnt];
                int insertInd = cnt;
                while (insertInd > 0 && isGreatThan(keysArr[insertInd - 1], tmpKey)) {
                    keysArr[insertInd] = keysArr[insertInd - 1];
                    insertInd--;
                }

                keysArr[insertInd] = tmpKey;
            }

            cnt++;
        }
    }

    /**
     * Copies the keys into an array and sorts it, so the entries come out in key-number order
     * instead of the HashMap's arbitrary order.
     */
    public String serializeExtend() {
        StringBuilder param = new StringBuilder();

        String[] keysArr = new String[extend.keySet().size()];
        int ind = 0;
        for (String key : extend.keySet()) {
            keysArr[ind] = key;
            ind++;
        }

        sortStringArray(keysArr);

        for (String key : keysArr) {
            // A null value becomes the text null and is still emitted. Only an empty key or an
            // empty value is skipped, which is how the empty value from setException drops out.
            String value = "" + extend.get(key);
            if (key.length() == 0 || value.length() == 0) {
                continue;
            }
            param.append("<" + key + ">");
            param.append(value);
            param.append("</" + key + ">");
        }

        return param.toString();
    }

    /**
     * Flattens extend to key&sK;value&sV;... in HashMap order and drops the final separator, so
     * {m11=x} gives m11&sK;x. An empty map gives the empty string.
     */
    public final String getData() {
        String ret = null;
        StringBuilder data = new StringBuilder();
        for (String key : extend.keySet()) {
            data.append(key);
            data.append(SPLIT_KEY);
            data.append("" + extend.get(key));
            data.append(SPLIT_VALUE);
        }

        ret = data.toString();
        if (ret.endsWith(SPLIT_VALUE)) {
            ret = ret.substring(0, ret.length() - SPLIT_VALUE.length());
        }

        return ret;
    }

    /**
     * Merges the parsed pairs into the existing map without clearing it and returns how many were
     * parsed. Null input is logged and returns 0.
     */
    public final int setData(String data) {
        int res = 0;

        try {
            res = splitArgs(data, getExtend());
        } catch (IllegalArgumentException e) {
            LandaliaLog.d(e.toString());
        }

        return res;
    }

    /**
     * Emits the common fields in a fixed order: m01 tag, m02 rid, m03 session id, m04 record time,
     * m05 page.
     */
    public final String serializeCommon() {
        String ret = null;
        ret = "<m01>" + getTag() + "</m01>"
                + "<m02>" + getRid() + "</m02>"
                + "<m03>" + getSid() + "</m03>"
                + "<m04>" + getRecTime() + "</m04>"
                + "<m05>" + getPage() + "</m05>";

        return ret;
    }

    public final String serialize() {
        return "<cc>" + serializeCommon() + serializeExtend() + "</cc>";
    }

    /**
     * Splits on SPLIT_VALUE, then cuts each piece at its first SPLIT_KEY into a key and a value.
     * Parsing stops at the first piece that lacks SPLIT_KEY, so an empty string yields 0 pairs.
     * String.split reads the separator as a regular expression, and since it holds no special
     * characters it matches literally.
     */
    private static final int splitArgs(String src, Map<String, String> des) throws IllegalArgumentException {
        if (null == src || null == des) {
            throw new IllegalArgumentException("src and des can not be null value.");
        }

        String[] args = src.split(SPLIT_VALUE);

        int index = 0;
        for (String str : args) {
            int keyLen = str.indexOf(SPLIT_KEY);
            if (-1 == keyLen) {
                break;
            }

            index++;
            String key = str.substring(0, keyLen);
            String value = str.substring(keyLen + SPLIT_KEY.length());
            des.put(key, value);
        }

        return index;
    }

    protected void putFields(HashMap<String, String> params) {
        if (null == params) {
            return;
        }

        for (String key : params.keySet()) {
            getExtend().put(key, params.get(key));
        }
    }

    /**
     * A null key or value is ignored, unlike the subclass setters, which put values directly.
     */
    protected void putField(String key, String value) {
        if (null == key || null == value) {
            return;
        }

        getExtend().put(key, value);
    }

    /**
     * A missing key reads as the empty string.
     */
    protected String getField(String key) {
        String value = getExtend().get(key);

        if (null == value) {
            value = "";
        }

        return value;
    }

    /**
     * Encodes the UTF-8 bytes with Android Base64 DEFAULT flags, which wrap the output with line
     * breaks. Null or empty input returns the empty string.
     */
    protected static String Base64Encode(String msg) {
        String ret = "";
        if (null == msg || msg.length() <= 0) {
            return ret;
        }

        byte[] data = null;
        try {
            data = msg.getBytes("utf-8");
        } catch (Exception e) {
            data = null;
        }

        if (null != data) {
            ret = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
        }

        return ret;
    }

    /**
     * Returns true when input contains &, < or >, the characters that would break the XML-like
     * output; null returns false.
     */
    protected static final boolean isContainIllegalCharater(String input) {
        if (null == input) {
            return false;
        }

        String regEx = "[&<>]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        return m.find();
    }
}
