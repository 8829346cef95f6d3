/*
 * Holds a snapshot of build, display, CPU, root and locale values and turns them into a flat
 * JSONObject. The constructor sets every string to empty and every number to 0, so a field that is
 * never set still serialises with a defined value. toJson writes each field under its JSON_DEV_*
 * key, and toString wraps it, returning an empty string if serialisation fails.
 */
package com.evnelix.util.common;

import org.json.JSONObject;

public class MSDeviceInfo {
    public static final String JSON_DEV_INFO = "deviceinfo";
    /**
     * Keys written by toJson; lcdHeight is the one mixed-case key, so readers of the JSON must
     * match that exact spelling.
     */
    public static final String JSON_DEV_MODEL = "model";
    public static final String JSON_DEV_BRAND = "brand";
    public static final String JSON_DEV_MANUFACTURER = "manufacturer";
    public static final String JSON_DEV_DISPLAY = "display";
    public static final String JSON_DEV_LCDWIDTH = "lcdwidth";
    public static final String JSON_DEV_LCDHEIGHT = "lcdHeight";
    public static final String JSON_DEV_DENSITYDPI = "densitydpi";
    public static final String JSON_DEV_VERSIONRELEASE = "versionrelease";
    public static final String JSON_DEV_VERSIONSDKINT = "versionsdkint";
    public static final String JSON_DEV_PRODUCT = "product";
    public static final String JSON_DEV_DEVICE = "device";
    public static final String JSON_DEV_BOOTLOADER = "bootloader";
    public static final String JSON_DEV_BASEBAND = "baseband";
    public static final String JSON_DEV_BOARD = "board";
    public static final String JSON_DEV_ANDROIDID = "androidid";
    public static final String JSON_DEV_CPUNAME = "cpuname";
    public static final String JSON_DEV_CPUNUM = "cpunum";
    public static final String JSON_DEV_CPUMAXF = "cpumaxf";
    public static final String JSON_DEV_CPUMINF = "cpuminf";
    public static final String JSON_DEV_CPUCURF = "cpucurf";
    /**
     * root is written as a number, 1 or 0 by MSDeviceUtil.getRoot's convention, not as a JSON
     * boolean.
     */
    public static final String JSON_DEV_ROOT = "root";
    public static final String JSON_DEV_COUNTRY = "country";
    public static final String JSON_DEV_LANGUAGE = "language";

    private String model;
    private String manufacturer;
    private String display;
    /**
     * Screen size in pixels as MSDeviceUtil fills it: lcdwidth holds the shorter side and
     * lcdHeight the longer, whatever the orientation.
     */
    private int lcdwidth;
    private int lcdHeight;
    private int densitydpi;
    private String versionrelease;
    private int versionsdkint;
    private String androidid;
    private String product;
    private String device;
    private String brand;
    private String bootloader;
    private String baseband;
    /**
     * hardware has a getter and setter but no JSON key, so toJson leaves it out of the output.
     */
    private String hardware;
    private String board;
    private String cpuname;
    /**
     * Core count as found by MSDeviceUtil.getCpuNum, which counts cpu0 to cpu9 entries or falls
     * back to 1.
     */
    private int cpunum;
    /**
     * Frequencies are kept as the text MSStringUtil.freqToString produces, not as numbers, so the
     * JSON carries them as strings.
     */
    private String cpumaxf;
    private String cpuminf;
    private String cpucurf;
    private int root;
    private String language;
    private String country;

    /**
     * Empty strings and zeros instead of nulls let toJson emit every key, because JSONObject.put
     * with a null value removes the key rather than writing it; a setter given null brings that
     * case back.
     */
    public MSDeviceInfo() {
        model = "";
        manufacturer = "";
        display = "";
        lcdwidth = 0;
        lcdHeight = 0;
        densitydpi = 0;
        versionrelease = "";
        versionsdkint = 0;
        androidid = "";
        product = "";
        device = "";
        brand = "";
        bootloader = "";
        baseband = "";
        hardware = "";
        board = "";
        cpuname = "";
        cpunum = 0;
        cpumaxf = "";
        cpuminf = "";
        cpucurf = "";
        root = 0;
        language = "";
        country = "";
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getLcdwidth() {
        return lcdwidth;
    }

    public void setLcdwidth(int lcdwidth) {
        this.lcdwidth = lcdwidth;
    }

    public int getLcdHeight() {
        return lcdHeight;
    }

    public void setLcdHeight(int lcdHeight) {
        this.lcdHeight = lcdHeight;
    }

    public int getDensitydpi() {
        return densitydpi;
    }

    public void setDensitydpi(int densitydpi) {
        this.densitydpi = densitydpi;
    }

    public String getVersionrelease() {
        return versionrelease;
    }

    public void setVersionrelease(String versionrelease) {
        this.versionrelease = versionrelease;
    }

    public int getVersionsdkint() {
        return versionsdkint;
    }

    public void setVersionsdkint(int versionsdkint) {
        this.versionsdkint = versionsdkint;
    }

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBootloader() {
        return bootloader;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public String getBaseband() {
        return baseband;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getCpuname() {
        return cpuname;
    }

    public void setCpuname(String cpuname) {
        this.cpuname = cpuname;
    }

    public int getCpunum() {
        return cpunum;
    }

    public void setCpunum(int cpunum) {
        this.cpunum = cpunum;
    }

    public String getCpumaxf() {
        return cpumaxf;
    }

    public void setCpumaxf(String cpumaxf) {
        this.cpumaxf = cpumaxf;
    }

    public String getCpuminf() {
        return cpuminf;
    }

    public void setCpuminf(String cpuminf) {
        this.cpuminf = cpuminf;
    }

    public String getCpucurf() {
        return cpucurf;
    }

    public void setCpucurf(String cpucurf) {
        this.cpucurf = cpucurf;
    }

    public int getRoot() {
        return root;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Declared to throw because JSONObject.put can throw JSONException; int fields become JSON
     * numbers and the rest JSON strings.
     */
    public JSONObject toJson() throws Exception {
        JSONObject jo = new JSONObject();

        jo.put(JSON_DEV_MODEL, model);
        jo.put(JSON_DEV_MANUFACTURER, manufacturer);
        jo.put(JSON_DEV_DISPLAY, display);
        jo.put(JSON_DEV_LCDWIDTH, lcdwidth);
        jo.put(JSON_DEV_LCDHEIGHT, lcdHeight);
        jo.put(JSON_DEV_DENSITYDPI, densitydpi);
        jo.put(JSON_DEV_VERSIONRELEASE, versionrelease);
        jo.put(JSON_DEV_VERSIONSDKINT, versionsdkint);
        jo.put(JSON_DEV_ANDROIDID, androidid);
        jo.put(JSON_DEV_PRODUCT, product);
        jo.put(JSON_DEV_DEVICE, device);
        jo.put(JSON_DEV_BRAND, brand);
        jo.put(JSON_DEV_BOOTLOADER, bootloader);
        jo.put(JSON_DEV_BASEBAND, baseband);
        jo.put(JSON_DEV_BOARD, board);
        jo.put(JSON_DEV_CPUNAME, cpuname);
        jo.put(JSON_DEV_CPUNUM, cpunum);
        jo.put(JSON_DEV_CPUMAXF, cpumaxf);
        jo.put(JSON_DEV_CPUMINF, cpuminf);
        jo.put(JSON_DEV_CPUCURF, cpucurf);
        jo.put(JSON_DEV_ROOT, root);
        jo.put(JSON_DEV_LANGUAGE, language);
        jo.put(JSON_DEV_COUNTRY, country);

        return jo;
    }

    @Override
    public String toString() {
        // Starts empty so a failure in toJson yields an empty string; the stack trace is printed
        // instead of rethrowing.
        String str = "";
        try {
            JSONObject jo = toJson();
            str = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

}
