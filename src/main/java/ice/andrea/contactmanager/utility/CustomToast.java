/*
 * One static call that builds and shows a toast; the private constructor blocks instances.
 */
package ice.andrea.contactmanager.utility;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    private CustomToast(){}

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
