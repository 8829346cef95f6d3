/*
 * Singleton holding the current platform ID, which starts at PLATFORM_ALRITRA (0), and its display
 * name looked up by that ID.
 */
package com.alritra.gamesdk.config;

/**
 * 平台标识
 */
public class Platform {
    public final static int PLATFORM_ALRITRA = 0;//默认类型
    public final static int PLATFORM_SHEDIAO = 1;//射雕

    public static Platform ins = null;
    private int mId = PLATFORM_ALRITRA;
    private String[] names = new String[]{"乐行游","射雕"};

    private Platform() {

    }

    public static Platform getIns() {
        if (ins == null) {
            ins = new Platform();
        }
        return ins;
    }

    public int getPlatformId() {
        return mId;
    }

    public void setPlatformId(int id) {
        this.mId = id;
    }

    public boolean isSheDiao() {
        boolean is = false;
        if (mId == PLATFORM_SHEDIAO){
            is = true;
        }
        return is;
    }
    /**
     * names is indexed by the ID, so only 0 and 1 have names; setPlatformId takes any int, and any
     * other ID makes this throw ArrayIndexOutOfBoundsException.
     */
    public String getPlatformName(){
        return names[getPlatformId()];
    }
}
