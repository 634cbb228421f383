/*
 * Parses the JSON array in AppState.response on the background thread into one map per app,
 * holding the title, version, icon, link and id strings, and collects the maps in store.appList.
 * On the main thread it then wraps that list in a new AppsAdapter, sets it on store.gridView and
 * hides the loading dialog. A parse failure only sets store.hasError; onPostExecute still runs and
 * shows whatever apps were read before the failure.
 */
package app.store.core;

import android.app.Activity;

import com.lordator.newapplinked.ActivityStore;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.core.common.util.AppState;
import shared.core.common.util.BackgroundWork;
import store.common.core.adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AppListLoader extends BackgroundWork.Task {

    public final ActivityStore store;

    public AppListLoader(ActivityStore store, Activity activity) {
        super(activity);
        this.store = store;
    }

    @Override
    public void doInBackground() {
        // A fresh list is made on every run, so loading again replaces the earlier apps instead of
        // adding to them.
        store.appList = new ArrayList<>();
        try {
            JSONArray apps = new JSONArray(AppState.response);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                for (String key : new String[]{ActivityStore.keyTitle, ActivityStore.keyVersion, ActivityStore.keyIcon, ActivityStore.keyLink, ActivityStore.keyId}) {
                    // getString throws if any of the five keys is missing, which ends the whole
                    // loop at that app.
                    map.put(key, app.getString(key));
                }
                store.appList.add(map);
            }
        } catch (Exception e) {
            // The flag is set here but not cleared here; an empty but valid array leaves it false
            // and shows an empty grid.
            store.hasError = true;
        }
    }

    @Override
    public void onPostExecute() {
        store.gridAdapter = new AppsAdapter(store, store.appList);
        store.gridView.setAdapter(store.gridAdapter);
        store.showLoadingDialog(false);
    }
}
