/*
 * Plain holders for a picture, text or link share; no code here reads or checks the fields, so
 * every one may be null or zero.
 */
package com.alritra.gamesdk.event.data;

public class DingdingShareData {

    public static class PicData {
        public String picPath;
        public String picLocalPath;
        public int picRes;
    }

    public static class TextData {
        public String content;
    }

    public static class UrlData {
        public String title;
        public String des;
        public String url;
        public String picPath;
        public String picLocalPath;
        public int picRes;
    }
}
