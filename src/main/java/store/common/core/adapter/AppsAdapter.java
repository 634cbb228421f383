/*
 * Binds the app maps built by AppListLoader to grid cells. Each cell shows the app's title and
 * version, then starts a BackgroundWork task that downloads and decodes the icon link and sets the
 * bitmap on the main thread. Cells are reused through convertView, so the icon is cleared on every
 * bind before its own image arrives.
 */
package store.common.core.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordator.newapplinked.ActivityStore;
import com.lordator.newapplinked.R;

import shared.core.common.util.BackgroundWork;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AppsAdapter extends BaseAdapter {

    public final Activity activity;
    public final ArrayList<HashMap<String, String>> data;

    public AppsAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than any app's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A layout is inflated only when the grid offers no recycled cell to fill.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
        }
        HashMap<String, String> app = data.get(position);
        ((TextView) view.findViewById(R.id.appTitle)).setText(app.get(ActivityStore.keyTitle));
        ((TextView) view.findViewById(R.id.appVersion)).setText(app.get(ActivityStore.keyVersion));
        final ImageView icon = view.findViewById(R.id.appIcon);
        final String iconLink = app.get(ActivityStore.keyIcon);
        // Clearing first keeps a reused cell from showing the previous app's icon while this one
        // loads, and leaves it empty if the load fails.
        icon.setImageDrawable(null);
        // Every getView call starts its own download. The task captures this call's icon view and
        // link, so its result goes to the view that was bound here.
        new BackgroundWork.Task(activity) {
            public Bitmap bitmap;

            @Override
            public void doInBackground() {
                // try-with-resources closes the stream. Any failure, such as a malformed link or a
                // network error, is swallowed and leaves bitmap null.
                try (InputStream in = new URL(iconLink).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPostExecute() {
                // BitmapFactory.decodeStream also returns null for data it cannot decode, so a
                // failed fetch and bad image bytes both leave the cell empty.
                if (bitmap != null) {
                    icon.setImageBitmap(bitmap);
                }
            }
        }.execute();
        return view;
    }
}
