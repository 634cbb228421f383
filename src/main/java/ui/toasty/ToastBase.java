/*
 * Builds a toast background as a GradientDrawable filled with a colour string such as "#FF0000",
 * with corners rounded by 24 pixels. Color.parseColor throws IllegalArgumentException for a string
 * it cannot parse.
 */
package ui.toasty;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ToastBase {

    public GradientDrawable createBackground(String colour) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(colour));
        background.setCornerRadius(24);
        return background;
    }
}
