/*
 * Shows a searchable grid of apps fetched from a remote service. fetchPage posts a page number,
 * stores the wrapped JSON in AppState.response and hands off to PageLoadTask, which appends the
 * items and keeps paging through EndlessScrollListener. searchApps posts a query instead, and
 * loadApps replaces the whole list with the matches. Tapping an item opens a confirmation dialog
 * that starts an APK download. The static accessors let PageLoadTask read and change this
 * activity's list, adapter, failure flag and grid.
 */
package com.lordator.newapplinked;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import app.strings.StringLookup;

import org.apache.commons.codec.binary.Base64;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import shared.core.common.util.ApkDownloader;
import shared.core.common.util.AppState;
import shared.core.common.util.BackgroundWork;
import store.common.core.adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicStore extends AppCompatActivity {
	
    /**
     * These are the map keys read on an item tap to get the title and download link; both are set
     * once in the static initializer.
     */
    public static String TITLE_KEY;
    public static String APK_LINK_KEY;
	/**
	 * Holds the grid's data. It is replaced on page 0 and by each search, appended to by later
	 * pages, and stays null until the first PageLoadTask runs.
	 */
	public ArrayList<HashMap<String, String>> arrayList;
	public GridView gridView;
	public AppsAdapter adapter;
	public Dialog loadingDialog;
	public SearchView searchView;
	/**
	 * Set by PageLoadTask when parsing a page fails.
	 */
	public boolean failed;

	static {
		// Only the results assigned to TITLE_KEY and APK_LINK_KEY are kept; the other lookups are
		// discarded.
		StringLookup.lookup(7506361003369093882L);
		StringLookup.lookup(7506360990484191994L);
		StringLookup.lookup(7506360977599290106L);
		TITLE_KEY = StringLookup.lookup(7506360964714388218L);
		StringLookup.lookup(7506360938944584442L);
		APK_LINK_KEY = StringLookup.lookup(7506360887404976890L);
		StringLookup.lookup(7506360865930140410L);
		StringLookup.lookup(7506360844455303930L);
	}

	/**
	 * Static accessors used by PageLoadTask; each setter returns the value it stored.
	 */
	public static ArrayList<HashMap<String, String>> getItems(PublicStore store) {
		return store.arrayList;
	}

	public static ArrayList<HashMap<String, String>> setItems(PublicStore store, ArrayList<HashMap<String, String>> items) {
		store.arrayList = items;
		return items;
	}

	public static boolean isFailed(PublicStore store) {
		return store.failed;
	}

	public static boolean setFailed(PublicStore store, boolean failed) {
		store.failed = failed;
		return failed;
	}

	public static AppsAdapter getAdapter(PublicStore store) {
		return store.adapter;
	}

	public static AppsAdapter setAdapter(PublicStore store, AppsAdapter adapter) {
		store.adapter = adapter;
		return adapter;
	}

	public static GridView getGridView(PublicStore store) {
		return store.gridView;
	}

	public static void toggleLoadingDialog(PublicStore store, boolean show) {
		store.showLoadingDialog(show);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Forces the light theme before the layout is inflated.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		setContentView(R.layout.public_store);
		// Created once here and reused by showLoadingDialog for every show and hide.
		loadingDialog = new Dialog(PublicStore.this, R.style.ThemeDialog);
		gridView = (GridView) findViewById(R.id.gridviewapps);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String apkLink, appTitle;
				// The position indexes arrayList directly, which matches the grid because the
				// adapter is always built over this same list.
				HashMap<String, String> result = arrayList.get(i);
				apkLink = result.get(APK_LINK_KEY);
				appTitle = result.get(TITLE_KEY);
				showDownloadDialog(apkLink, appTitle);
			}
		});
		searchView = (SearchView) findViewById(R.id.searchView);
		// With a null type and package, getIdentifier needs a fully qualified package:type/entry
		// name. The view found with the returned id is cast to EditText and given white text.
		int autocompleteTextViewId = searchView.getContext().getResources().getIdentifier(StringLookup.lookup(7506361651909155578L), null, null);
		EditText searchbox = (EditText) ((SearchView) findViewById(R.id.searchView)).findViewById(autocompleteTextViewId);
		searchbox.setTextColor(Color.WHITE);
		int hintTextViewId = searchView.getContext().getResources().getIdentifier(StringLookup.lookup(7506361535945038586L), null, null);
		EditText hintbox = (EditText) ((SearchView) findViewById(R.id.searchView)).findViewById(hintTextViewId);
		hintbox.setHintTextColor(Color.LTGRAY);
		int searchViewCloseBtnId = searchView.getContext().getResources().getIdentifier(StringLookup.lookup(7506361419980921594L), null, null);
		ImageView closeBtn = (ImageView) searchView.findViewById(searchViewCloseBtnId);
		closeBtn.setImageResource(R.drawable.ic_close);
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(StringLookup.lookup(7506361299721837306L));
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.onActionViewCollapsed();
		// Both a submit and every text change start a network search; returning false leaves the
		// SearchView's default handling in place.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
           
            public boolean onQueryTextSubmit(String query) {
				
                searchApps(query);
                return false;
            }
            public boolean onQueryTextChange(String newText) {
                searchApps(newText);
                return false;
            }
        });
		// The first page is requested once the views are ready; its PageLoadTask hides the loading
		// dialog.
		fetchPage(0);
		
	}
	/**
	 * Finds a SearchView child by a looked-up resource name and performs a click on it.
	 */
	public void setSearchViewOnClickListener(View view) {
		int id = findViewById(R.id.searchView).getContext().getResources().getIdentifier(StringLookup.lookup(7506361269657066234L), null, null);
		ImageView button = (ImageView) searchView.findViewById(id);
		button.performClick();
	}

	/**
	 * Each call starts its own search with no cancelling, so overlapping searches each replace the
	 * list when they finish, and the last one to finish is shown.
	 */
	public void searchApps(final String search) {
		new BackgroundWork.Task(PublicStore.this) {
			// this search's own result, so that overlapping tasks don't overwrite it
			boolean failed;
			String response;
			@Override
			public void doInBackground() {
				try {
					String usrname = String.format(StringLookup.lookup(7506364035616004858L), StringLookup.lookup(7506364022731102970L));
					String passwrd = String.format(StringLookup.lookup(7506363984076397306L), StringLookup.lookup(7506363971191495418L));
					// Credentials are user, looked-up separator and password, Base64-encoded for
					// the header value built below.
					String credentials = usrname + StringLookup.lookup(7506363936831757050L) + passwrd;
					String token64String = new String(Base64.encodeBase64(credentials.getBytes()));
					String URLInvoked = String.format(StringLookup.lookup(7506363928241822458L), StringLookup.lookup(7506363915356920570L));
					String Authorization = StringLookup.lookup(7506363730673326842L);
					String StringCredentials = StringLookup.lookup(7506363670543784698L) + token64String;
					Connection connection = Jsoup.connect(URLInvoked);
					connection.header(Authorization, StringCredentials);
					// The query is sent as a form field of the POST; ignoreContentType makes Jsoup
					// accept a response that is not HTML.
					connection.data(StringLookup.lookup(7506363640479013626L), search);
					connection.ignoreContentType(true);
					Document doc = connection.post();
					String appsJson = doc.body().text();
					// A body containing the looked-up marker is treated as a failure even though
					// the request itself succeeded.
					if (appsJson.contains(StringLookup.lookup(7506363614709209850L))) {
						failed = true;
					} else {
						// The raw text is wrapped in a looked-up prefix and suffix before loadApps
						// parses it as a JSON object.
						response = StringLookup.lookup(7506363601824307962L) + appsJson + StringLookup.lookup(7506363554579667706L);
						failed = false;
					}
				} catch (Exception e) {
					failed = true;
				}
			}
			@Override
			public void onPostExecute() {
				if (failed) {
					// On failure only a message is shown, and the current list stays in the grid.
					AppState.showMessage(PublicStore.this, StringLookup.lookup(7506363545989733114L));
				} else {
					loadApps(response);
				}
			}
		}.execute();
	}
	/**
	 * Shows the loading dialog and posts the page number with the same credential scheme as
	 * searchApps. On success it stores the wrapped response in the shared AppState.response for
	 * PageLoadTask to parse.
	 */
	public void fetchPage(final int page) {
		showLoadingDialog(true);
		new BackgroundWork.Task(PublicStore.this) {
			String currentPage = String.valueOf(page);
			// this fetch's own result, so that a search running beside it doesn't overwrite it
			boolean failed;
			@Override
			public void doInBackground() {
				try {
					String usrname = String.format(StringLookup.lookup(7506363275406793466L), StringLookup.lookup(7506363262521891578L));
					String passwrd = String.format(StringLookup.lookup(7506363223867185914L), StringLookup.lookup(7506363210982284026L));
					String credentials = usrname + StringLookup.lookup(7506363176622545658L) + passwrd;
					String token64String = new String(Base64.encodeBase64(credentials.getBytes()));
					String URLInvoked = String.format(StringLookup.lookup(7506363168032611066L), StringLookup.lookup(7506363155147709178L));
					String Authorization = StringLookup.lookup(7506362970464115450L);
					String StringCredentials = StringLookup.lookup(7506362910334573306L) + token64String;
					Connection connection = Jsoup.connect(URLInvoked);
					connection.header(Authorization, StringCredentials);
					connection.data(StringLookup.lookup(7506362880269802234L), currentPage);
					connection.ignoreContentType(true);
					Document doc = connection.post();
					String appsJson = doc.body().text();
					if (appsJson.contains(StringLookup.lookup(7506362858794965754L))) {
						failed = true;
					} else {
						// Written on the background thread and read by PageLoadTask, which is
						// started only after this task reports success.
						AppState.response = StringLookup.lookup(7506362845910063866L) + appsJson + StringLookup.lookup(7506362798665423610L);
						failed = false;
					}
				} catch (Exception e) {
					failed = true;
				}
			}
			@Override
			public void onPostExecute() {
				if (failed) {
					// The dialog must be hidden here because PageLoadTask, which would otherwise
					// hide it, is not started.
					showLoadingDialog(false);
					AppState.showMessage(PublicStore.this, StringLookup.lookup(7506362790075489018L));
				} else {
					startPageTask(page);
				}
			}
		}.execute();
	}
	public void startPageTask(int page) {
		// starts our custom page load task
		new PageLoadTask(PublicStore.this, PublicStore.this, page).execute();
	}




	/**
	 * Parses a search response into item maps in the background, then replaces the grid's list and
	 * adapter with them, dropping any paged results.
	 */
	public void loadApps(final String response) {

		new BackgroundWork.Task(PublicStore.this) {
			final ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();

			@Override
			public void doInBackground() {
				try {

					JSONObject jsonobj = new JSONObject(response);
					JSONArray publish_json = jsonobj.getJSONArray(StringLookup.lookup(7506362085700852474L));

					for (int i = 0; i < publish_json.length(); i++) {

						HashMap<String, String> map = new HashMap<>();
						JSONObject c = publish_json.getJSONObject(i);
						String appTitle = c.getString(StringLookup.lookup(7506362059931048698L));
						String description = c.getString(StringLookup.lookup(7506362034161244922L));
						// Each entry is parsed the same way as a page in PageLoadTask, with its
						// own lookup keys.
						String final_link = c.getString(StringLookup.lookup(7506361982621637370L)).replace(StringLookup.lookup(7506361961146800890L), StringLookup.lookup(7506361948261899002L));
						String img = c.getString(StringLookup.lookup(7506361939671964410L));
						String releaseDate = c.getString(StringLookup.lookup(7506361896722291450L));
						String[] dateParts = releaseDate.split(StringLookup.lookup(7506361875247454970L));

						map.put(StringLookup.lookup(7506361866657520378L), appTitle);
						map.put(StringLookup.lookup(7506361840887716602L), description);
						map.put(StringLookup.lookup(7506361789348109050L), final_link);
						map.put(StringLookup.lookup(7506361767873272570L), img);
						map.put(StringLookup.lookup(7506361724923599610L), StringLookup.lookup(7506361703448763130L) + dateParts[0]);

						found.add(map);
					}

				} catch (Exception e) {
					// Items parsed before the error remain in found and are still shown.
					failed = true;
				}
			}

			@Override
			public void onPostExecute() {
				// The list is replaced rather than appended to, and a new adapter is built over it
				// so item taps index the search results.
				arrayList = found;
				adapter = new AppsAdapter(PublicStore.this, arrayList);
				gridView.setAdapter(adapter);

				// This listener replaces any EndlessScrollListener and requests nothing, so
				// scrolling search results loads no further pages.
				gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

						int lastVisible = firstVisibleItem + visibleItemCount;
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}
				});
			}
		}.execute();
	}
    /**
     * Asks the user to confirm a download. The dialog cannot be dismissed by back or outside taps,
     * only by its two buttons.
     */
    public void showDownloadDialog(final String apklink, final String app_title) {
		final Dialog dialog = new Dialog(PublicStore.this, R.style.ThemeDialog);
		dialog.setContentView(R.layout.dialog_download);
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow == null) {
			throw new AssertionError();
		}
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.download);
		LinearLayout no = (LinearLayout) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(StringLookup.lookup(7506361162282883834L) + app_title);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The title goes to the downloader and the link to download.
				ApkDownloader download = new ApkDownloader(PublicStore.this, app_title);
				download.download(apklink);
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * Reapplies the layout, size and non-cancelable mode on every call, then shows or dismisses
	 * the single dialog created in onCreate.
	 */
	public final void showLoadingDialog(final boolean yesOrNo) {
		loadingDialog.setContentView(R.layout.dialog_loading);
		Window dialogWindow = loadingDialog.getWindow();
		if (dialogWindow == null) {
			throw new AssertionError();
		}
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		loadingDialog.setCancelable(false);
		if (yesOrNo) {
			loadingDialog.show();
		}else {
			loadingDialog.dismiss();
		}
	}
}
