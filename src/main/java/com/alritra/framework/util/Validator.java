/*
 * Static checks on text input: whether a string parses as a JSON object and whether a string is
 * non-empty.
 */
package com.alritra.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Validator {

    static String TAG = Validator.class.getSimpleName();

   /**
    * A JSON array such as "[1]" also fails, since only object parsing is tried. A failure logs the
    * input.
    */
   static public boolean isValidJson(String cmd){
        try {
            JSONObject json = new JSONObject(cmd);
            if(json == null){
                return false;
            }
        } catch (JSONException e) {
            android.util.Log.e(TAG,"error cmd - "+cmd);
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    
    /**
     * Whitespace such as " " counts as valid. Only null and "" fail.
     */
    static public boolean isValidString(String value){         
    	if(value != null && !value.equals("")){
    		return true;
    	}
    	
    	return false;
    	
    }
}
