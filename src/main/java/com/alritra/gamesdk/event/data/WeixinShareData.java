/*
 * Plain holders for a picture share and a link share; no code here reads or checks the fields.
 */
package com.alritra.gamesdk.event.data;

public class WeixinShareData {

    public static class PicData {
        public String path;
        public int type;
    }

    public static class UrlData {
        public String title;
        public String des;
        public String url;
        public String picResPath;
        public int picRes;
        public int type;
    }
}
