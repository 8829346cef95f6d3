/*
 * Static bitmap helpers: load a file, save one as JPEG, choose a BitmapFactory sample size, and
 * fetch a bitmap over HTTP.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PicUtils {
    
    public static int nWidth;
    
    /**
     * Null when the file is missing; decodeFile itself returns null for data it cannot decode.
     */
    public static Bitmap LoadImg(String sPath){
        
        File f = new File(sPath);
        if(f.exists()){
            return BitmapFactory.decodeFile(sPath);
        }else{
            return null;
        }
    }
    
    /**
     * Returns 0 on success and -1 when creating, opening or closing the file fails. An existing
     * file is overwritten, and JPEG quality 100 is used.
     */
    public static int SaveBMFile(String sPath, Bitmap bitmap){
        
        boolean bSucc = true;
         
        File f = new File(sPath);
        try {
            f.createNewFile();
        } catch (IOException e) {
            bSucc = false;
        }
        
        if(bSucc){
            
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bSucc = false;
            }
            
            if(bSucc){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    bSucc = false;
                }
                
            }
        }
        
        if(bSucc){
            return 0;
        }else{
            return -1;
        }
    }
    
    
    /**
     * Example: a 4000x3000 image with maxNumOfPixels 1000000 gives lower ceil(sqrt(12)) = 4;
     * minSideLength 500 gives upper min(8, 6) = 6, and 6 is returned. With minSideLength -1 the
     * upper is 128 and 4 is returned.
     */
    private  static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // -1 in either limit means that limit is not applied.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Sizes up to 8 round up to a power of two, larger ones up to a multiple of 8: 3 gives 4, 6
     * gives 8, 13 gives 16.
     */
    public  static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
    
    /**
     * A malformed URL returns null; any exception while connecting or decoding is caught and also
     * leaves null. No timeouts are set.
     */
    public static Bitmap getURLBitmap(String url) throws IOException {
        Bitmap bm = null;
        URL picurl;
        try {
            picurl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bm;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) picurl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap decoded = BitmapFactory.decodeStream(is);
            is.close();
            bm = decoded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    
}
