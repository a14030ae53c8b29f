/*
 * Writes error-level log messages while ISDEBUG is true. The two overloads without a Throwable
 * ignore the given tag or class and always log under APPUPDATE.
 */
package velrolix.tsis.appupdater;

import android.util.Log;

public class MyLog {

    private static final boolean ISDEBUG = true;


    public static void e(String tag, String msg) {
        
        if(!ISDEBUG) return;
        
        Log.e("APPUPDATE", msg);
    }


    public static void e(String tag, String msg, Throwable ex) {
       
        if(!ISDEBUG) return;
        
        Log.e(tag, msg, ex);
    }


    public static void e(@SuppressWarnings("rawtypes") Class cls, String msg) {
        
        if(!ISDEBUG) return;
        
        Log.e("APPUPDATE",  msg);
    }
}
