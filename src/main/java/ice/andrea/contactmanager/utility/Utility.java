/*
 * Static helpers for an Android screen that hide the soft keyboard and check runtime permissions,
 * requesting any that are missing. The request codes 101 to 105 are meant to be passed to
 * requestPermissions, which hands the same code back to the activity's permission result callback
 * so it can tell which request answered.
 */
package ice.andrea.contactmanager.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;

public class Utility {
    public static final int PERMISSIONS_READ_CONTACTS = 101 ;
    public static final int PERMISSIONS_WRITE_CONTACTS = 102 ;
    public static final int PERMISSIONS_READ_STORAGE = 103 ;
    public static final int PERMISSIONS_WRITE_STORAGE = 104 ;
    public static final int PERMISSIONS_CALL = 105 ;

    public static void hideSoftKeyboard(Activity activity){
        // Does nothing without an activity or a focused view, since the window token comes from
        // the focused view.
        if(activity != null && activity.getCurrentFocus() != null){
            InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns true below API 23 or when every permission is granted; otherwise requests the whole
     * array and returns false. On that path the context must be an Activity, and the outcome
     * arrives later in the activity's result callback. An empty array returns true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean asPermission(Context context,int requestCode,String[] permission){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean permissionGranted = true ;
            // Stops at the first permission that is not granted.
            for(String p : permission){
                if(ContextCompat.checkSelfPermission(context,p) != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false ;
                    break;
                }
            }
            if(!permissionGranted){
                ActivityCompat.requestPermissions((Activity)context,permission,requestCode);
                return false ;
            }else{
                return true ;
            }
        }else{
            return true ;
        }
    }
}
