/*
 * Parses the JSON that fetchPage left in AppState.response into item maps on a background thread.
 * Then, on the main thread, it appends them to the store's list, refreshes or creates the grid
 * adapter, hides the loading dialog and installs a new EndlessScrollListener for the following
 * page. It must only run after that shared response has been written, which fetchPage ensures by
 * starting it only on success.
 */
package com.lordator.newapplinked;

import android.app.Activity;

import app.strings.StringLookup;

import shared.core.common.util.AppState;
import shared.core.common.util.BackgroundWork;
import store.common.core.adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageLoadTask extends BackgroundWork.Task {
	
	public final PublicStore owner;
	
	public final int page;

	// the apps of this page, added to the grid's list on the main thread
	public final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();


	public PageLoadTask(PublicStore owner, Activity activity, int page) {
		super(activity);
		this.owner = owner;
		this.page = page;
	}

	
	@Override public void doInBackground() {
		
		// Page 0 starts a fresh list, so a first load does not keep earlier items.
		if (page == 0) {
			PublicStore.setItems(owner, new ArrayList<HashMap<String, String>>());
		}

		try {

			JSONObject jsonobj = new JSONObject(AppState.response);
			JSONArray publish_json = jsonobj.getJSONArray(StringLookup.lookup(7506362519492549370L));

			for (int i = 0; i < publish_json.length(); i++) {

				HashMap<String, String> map = new HashMap<>();
				JSONObject c = publish_json.getJSONObject(i);
				String appTitle = c.getString(StringLookup.lookup(7506362493722745594L));
				String description = c.getString(StringLookup.lookup(7506362467952941818L));
				// The link has one looked-up substring replaced by another before it is stored.
				String final_link = c.getString(StringLookup.lookup(7506362416413334266L)).replace(StringLookup.lookup(7506362394938497786L), StringLookup.lookup(7506362382053595898L));
				String img = c.getString(StringLookup.lookup(7506362373463661306L));
				String releaseDate = c.getString(StringLookup.lookup(7506362330513988346L));
				String[] dateParts = releaseDate.split(StringLookup.lookup(7506362309039151866L));

				map.put(StringLookup.lookup(7506362300449217274L), appTitle);
				map.put(StringLookup.lookup(7506362274679413498L), description);
				map.put(StringLookup.lookup(7506362223139805946L), final_link);
				map.put(StringLookup.lookup(7506362201664969466L), img);
				// Only the part of the release date before the first looked-up separator is kept,
				// behind a looked-up prefix.
				map.put(StringLookup.lookup(7506362158715296506L), StringLookup.lookup(7506362137240460026L) + dateParts[0]);

				loaded.add(map);
			}
		} catch (Exception e) {
			// Items parsed before the error stay in loaded and are still appended in
			// onPostExecute.
			PublicStore.setFailed(owner, true);
		}
	}

	@Override public void onPostExecute() {
		
		PublicStore.getItems(owner).addAll(loaded);
		try {
			// On the first page the adapter is still null, so this call throws, and the catch
			// builds the adapter over the store's list and attaches it to the grid.
			PublicStore.getAdapter(owner).notifyDataSetChanged();
		} catch (Exception e) {
			PublicStore.setAdapter(owner, new AppsAdapter(owner, PublicStore.getItems(owner)));
			PublicStore.getGridView(owner).setAdapter(PublicStore.getAdapter(owner));
		}


		PublicStore.toggleLoadingDialog(owner, false);
		// Passing this task lets the new listener request page + 1.
		PublicStore.getGridView(owner).setOnScrollListener(new EndlessScrollListener(PageLoadTask.this));
	}



}
