/*
 * Shows a custom toast. Each call inflates a fresh layout, colours its background through
 * createBackground, sets the text, text colour and duration, and positions the toast by the given
 * gravity with a 50-pixel vertical offset. show always uses a dark background with white text and
 * ignores its context argument in favour of the stored one.
 */
package ui.toasty;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.newapplinked.R;

public class Toaster extends ToastBase {
    public LayoutInflater inflater;
    public View view;
    public Context context;
    public Toast toast;

    public Toaster(Context context) {
        this.context = context;
    }

    public final void createToast() {
        // The toast and its view are rebuilt on each call, so a shown toast is never reused.
        toast = new Toast(context);
        inflateLayout();
    }

    public void show(Context context, String message, int duration, int position) {
        buildToast(message, duration, "#23272B", position, "#ffffff");
    }

    public final void inflateLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.toasty_layout, null);
    }

    public final Toast buildToast(String message, int duration, String toastcolor, int position, String textColor) {

        createToast();
        TextView toasyText = view.findViewById(R.id.text);
        LinearLayout linearLayout = view.findViewById(R.id.linear_layout);
        linearLayout.setBackground(createBackground(toastcolor));
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        toasyText.setTextColor(Color.parseColor(textColor));
        toasyText.setText(message);
        toast.setDuration(duration);
        // The x offset is 0 and the y offset is 50 pixels from the edge that the gravity chooses.
        toast.setGravity(position, 0, 50);
        toast.setView(view);
        toast.show();
        return toast;
    }

}
