/*
 * Debug logging, debug toasts and a JSON success check. Logging and debug toasts fire only while
 * CommonUrl.Dubeg is set. toast skips null input, and isScuess reads the status field of a reply.
 */
package com.ixravel.coach.pub.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixravel.coach.pub.api.CommonUrl;

import org.json.JSONObject;

public class Func {
	public static void Log(String TAG,String STR){
		if(CommonUrl.Dubeg){
			Log.i(TAG, STR);
		}
	}
	public static void DebugShowInToast(Context app,String STR){
		if(CommonUrl.Dubeg){
		    Sysout(STR);
		    Toast.makeText(app, STR, Toast.LENGTH_SHORT).show();
    	}
    }
	public static void toast(Context app,CharSequence text) {
        // A null text or context is skipped silently instead of being passed to Toast.makeText.
        if(text!=null&&app!=null) Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }
    
    public static void Sysout(String Str){
    	System.out.println(Str);
    }
    
    /**
      * 判断是否请求成功
      * @param jsonString
     * @return 成功返回true,失败返回false
     */
    public static boolean isScuess(String jsonString) {
    	boolean flag = false;
    	try {
    		// Null or malformed JSON throws inside the try and leaves flag false. A missing status
    		// gives an empty string from optString, which also fails the check.
    		JSONObject jsonobj = new JSONObject(jsonString);
    		String state = jsonobj.optString("status");
    		if (state != null && state.equals("0000")) {
    			flag = true;
    		}
		} catch (Exception e) {
		}

		return flag;
	}
}
