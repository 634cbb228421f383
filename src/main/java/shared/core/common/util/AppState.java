/*
 * Holds static strings that all screens share, namely the saved store codes and the last server
 * response, and shows short toasts at the bottom of the screen through Toaster.
 */
package shared.core.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import ui.toasty.Toaster;

public class AppState {

    public static String storeCodes;
    public static String response;

    public static void showMessage(Context context, String message) {
        new Toaster(context).show(context, message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }
}
