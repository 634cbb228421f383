/*
 * Shows one category's apps in a grid, filled page by page from a server, with a search box that
 * swaps in matching results and a dialog that hands a chosen entry's link to ApkDownloader.
 * onCreate reads the category id, wires the grid and search view, then calls loadStore. loadStore
 * posts the category and page number in the background and passes the wrapped body text to
 * appendPage, which parses it into maps, adds them to dataList and installs a scroll listener that
 * calls loadStore again near the end. searchApps and reloadApps follow the same path but replace
 * the list. dataList, adapter and pageNumber are shared by all of these, and pageNumber 1 decides
 * whether a new list and adapter are made.
 */
package com.lordator.newapplinked;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

public class CategoryStore extends AppCompatActivity {
    /**
     * Set once in the static block and read by the grid click handler to pull the entry's title
     * out of a row map.
     */
    public static String titleKey;
    /**
     * Set once in the static block and read by the grid click handler to pull the link that is
     * passed to showDownloadDialog.
     */
    public static String apkLinkKey;
    /**
     * Rows behind the grid, one map per entry, in the same order as the adapter, so a grid
     * position indexes straight into it; replaced on the first page and by a search, appended to
     * on later pages.
     */
    public ArrayList<HashMap<String, String>> dataList;
    /**
     * Built over dataList on the first page and after a search; later pages only notify it.
     */
    public AppsAdapter adapter;
    public GridView gridView;
    /**
     * One dialog reused by every showLoading call; it must exist before loadStore runs.
     */
    public Dialog loadingDialog;
    public SearchView searchView;
    public String categoryId;
    public boolean failed;
    /**
     * Next page to request; it rises only after a page has been appended, so after the first page
     * lands it is 2 and the next loadStore asks for page 2.
     */
    public int pageNumber = 1;

    // only the title and apk link keys are kept for the item click handler
    static {
        StringLookup.lookup(7506369915426233082L);
        StringLookup.lookup(7506369902541331194L);
        StringLookup.lookup(7506369889656429306L);
        // The click handler relies on these two lookups returning the same strings that appendPage
        // and reloadApps use as map keys; otherwise map.get returns null for every row.
        titleKey = StringLookup.lookup(7506369876771527418L);
        StringLookup.lookup(7506369851001723642L);
        apkLinkKey = StringLookup.lookup(7506369799462116090L);
        StringLookup.lookup(7506369777987279610L);
        StringLookup.lookup(7506369756512443130L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces day mode for the whole app before the layout is set.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.public_store);

        // get the category id to find what to load from website
        Bundle bundle = getIntent().getExtras();
        // Throws if the activity is started without extras; categoryId is sent with every load and
        // search, so it has to be set before loadStore at the end of onCreate.
        categoryId = bundle.getString(StringLookup.lookup(7506370602621000442L));

        // sets up loading dialog
        loadingDialog = new Dialog(this, R.style.ThemeDialog);

        gridView = (GridView) findViewById(R.id.gridviewapps);

        // Setting a default or listener to the event when the single grid item of the main activity is clicked
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a single grid item
                // Getting information from the selected app of each grid
                HashMap<String, String> map = dataList.get(position);
                // Asking whether to download the selected app
                String apkLink = map.get(apkLinkKey);
                String apptitle = map.get(titleKey);
                // Null values pass straight through if a row lacks either key.
                showDownloadDialog(apkLink, apptitle);
            }
        });
        searchView = (SearchView) findViewById(R.id.searchView);
        ((EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier(StringLookup.lookup(7506370563966294778L), null, null))).setTextColor(Color.WHITE);
        ((EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier(StringLookup.lookup(7506370448002177786L), null, null))).setHintTextColor(Color.LTGRAY);
        // The first findViewById matches the search view itself, since a view finds its own id;
        // the inner icon is then swapped for the close image.
        ImageView searchBtn = (ImageView) searchView.findViewById(R.id.searchView).findViewById(searchView.getContext().getResources().getIdentifier(StringLookup.lookup(7506370332038060794L), null, null));
        searchBtn.setImageResource(R.drawable.ic_close);
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(StringLookup.lookup(7506370211778976506L));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Runs after the settings above and clears any query text and focus, so the view starts
        // empty.
        searchView.onActionViewCollapsed();

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // search apps when query submitted
                searchApps(query);
                // Returning false lets SearchView carry on with its default handling after the
                // search is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // search apps when text is changed
                searchApps(query);
                return false;
            }
        });
        loadStore();
    }

    /**
     * Takes a View so it can act as a click handler; it clicks the search view's own button, found
     * by resource name.
     */
    public void setSearchViewOnClickListener(View view) {
        int search_button_id = findViewById(R.id.searchView).getContext().getResources().getIdentifier(StringLookup.lookup(7506370181714205434L), null, null);
        ImageView search_button_view = (ImageView) searchView.findViewById(search_button_id);
        search_button_view.performClick();
    }

    /**
     * Posts the query and categoryId without showing the loading dialog; a failure only shows a
     * message and leaves the current list in place.
     */
    public void searchApps(String query) {

        new BackgroundWork.Task(CategoryStore.this) {
            // this search's own result, so that overlapping tasks don't overwrite it
            boolean failed;
            String response;

            @Override
            public void doInBackground() {
                try {
                    // The user name and password are each built by formatting one looked-up string
                    // with another, then joined by a separator.
                    final String username = String.format(StringLookup.lookup(7506372982032882426L), StringLookup.lookup(7506372969147980538L));
                    final String password = String.format(StringLookup.lookup(7506372930493274874L), StringLookup.lookup(7506372917608372986L));
                    String auth = username + StringLookup.lookup(7506372883248634618L) + password;
                    byte[] base64Credentials;
                    // Encodes the joined pair, as bytes in the platform default charset, to
                    // Base64; the result follows a fixed prefix in the request header.
                    base64Credentials = Base64.encodeBase64(auth.getBytes());
                    String outPut = new String(base64Credentials);
                    // Sends the query and category as form fields in a POST; ignoreContentType
                    // lets Jsoup accept a response that is not HTML, and only the body's text is
                    // used.
                    Document doc = Jsoup.connect(String.format(StringLookup.lookup(7506372874658700026L), StringLookup.lookup(7506372861773798138L))).header(StringLookup.lookup(7506372694270073594L), StringLookup.lookup(7506372634140531450L) + outPut).data(StringLookup.lookup(7506372604075760378L), query).data(StringLookup.lookup(7506372578305956602L), categoryId).ignoreContentType(true).post();
                    // A marker string in the body means the server refused; any other body is
                    // placed between two fixed strings and handed to reloadApps, which parses it
                    // as a JSON object.
                    if (doc.body().text().contains(StringLookup.lookup(7506372539651250938L))) {
                        failed = true;
                    } else {
                        response = StringLookup.lookup(7506372526766349050L) + doc.body().text() + StringLookup.lookup(7506372479521708794L);
                        failed = false;
                    }
                } catch (Exception ex) {
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                if (failed) {
                    AppState.showMessage(CategoryStore.this, StringLookup.lookup(7506372470931774202L));
                } else {
                    reloadApps(response);
                }
            }
        }.execute();
    }

    public void loadStore() {
        // The dialog stays up until appendPage's onPostExecute, or until a failure below dismisses
        // it.
        showLoading(true);
        new BackgroundWork.Task(CategoryStore.this) {
            // this load's own result, so that overlapping tasks don't overwrite it
            boolean failed;
            String response;

            @Override
            public void doInBackground() {
                try {
                    final String username = String.format(StringLookup.lookup(7506372385032428282L), StringLookup.lookup(7506372372147526394L));
                    final String password = String.format(StringLookup.lookup(7506372333492820730L), StringLookup.lookup(7506372320607918842L));
                    String auth = username + StringLookup.lookup(7506372286248180474L) + password;
                    byte[] base64Credentials;
                    base64Credentials = Base64.encodeBase64(auth.getBytes());
                    String outPut = new String(base64Credentials);
                    // Same request as searchApps, except it sends the category and the current
                    // pageNumber, as text, instead of a query.
                    Document doc = Jsoup.connect(String.format(StringLookup.lookup(7506372277658245882L), StringLookup.lookup(7506372264773343994L))).header(StringLookup.lookup(7506372101564586746L), StringLookup.lookup(7506372041435044602L) + outPut).data(StringLookup.lookup(7506372011370273530L), categoryId).data(StringLookup.lookup(7506362880269802234L), String.valueOf(pageNumber)).ignoreContentType(true).post();
                    if (doc.body().text().contains(StringLookup.lookup(7506371972715567866L))) {
                        failed = true;
                    } else {
                        response = StringLookup.lookup(7506371959830665978L) + doc.body().text() + StringLookup.lookup(7506371912586025722L);
                        failed = false;
                    }
                } catch (Exception ex) {
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                if (failed) {
                    // Dismissed before finish, and the activity closes on any failed load, even a
                    // later page.
                    loadingDialog.dismiss();
                    AppState.showMessage(CategoryStore.this, StringLookup.lookup(7506371903996091130L));
                    CategoryStore.this.finish();
                } else {
                    // pageNumber is not changed here; appendPage advances it once the rows are in.
                    appendPage(response);
                }
            }
        }.execute();
    }

    public void appendPage(final String response) {
        // Parses on the background thread into its own list, so dataList only grows on the UI
        // thread.
        new BackgroundWork.Task(CategoryStore.this) {
            final ArrayList<HashMap<String, String>> page = new ArrayList<>();

            @Override
            public void doInBackground() {
                // The first page starts a fresh list.
                if (pageNumber == 1) {
                    dataList = new ArrayList<>();
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray(StringLookup.lookup(7506371470204394234L));
                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject c = contacts.getJSONObject(i);
                        String title = c.getString(StringLookup.lookup(7506371444434590458L));
                        String desc = c.getString(StringLookup.lookup(7506371418664786682L));
                        // String.replace changes every occurrence of the first looked-up string to
                        // the second.
                        String href = c.getString(StringLookup.lookup(7506371367125179130L)).replace(StringLookup.lookup(7506371345650342650L), StringLookup.lookup(7506371332765440762L));
                        String thumb = c.getString(StringLookup.lookup(7506371324175506170L));
                        String date = c.getString(StringLookup.lookup(7506371281225833210L));
                        String[] splitDate;
                        // The separator is a regular expression and only the first piece is kept,
                        // so a value "A<sep>B" stores the prefix plus "A"; an empty date splits to
                        // one empty piece, so index 0 always exists.
                        splitDate= date.split(StringLookup.lookup(7506371259750996730L));
                        // adding each child node to HashMap key => value

                        map.put(StringLookup.lookup(7506371251161062138L), title);
                        map.put(StringLookup.lookup(7506371225391258362L), desc);
                        map.put(StringLookup.lookup(7506371173851650810L), href);
                        map.put(StringLookup.lookup(7506371152376814330L), thumb);
                        map.put(StringLookup.lookup(7506371109427141370L), StringLookup.lookup(7506371087952304890L) + splitDate[0]);
                        page.add(map);
                    }
                } catch (Exception ex) {
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                dataList.addAll(page);
                // First page: the adapter is created over dataList; later pages: the same list
                // grew in place, so a notify is enough. pageNumber advances either way.
                if (pageNumber == 1) {
                    adapter = new AppsAdapter(CategoryStore.this, dataList);
                    gridView.setAdapter(adapter);
                    pageNumber++;
                } else {
                    adapter.notifyDataSetChanged();
                    pageNumber++;
                }
                showLoading(false);
                // Each appended page installs a new listener, which replaces the old one, so
                // loadTriggered starts false again and allows one further load per page.
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    public boolean loadTriggered = false;

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        int lastVisibleItem = firstVisibleItem + visibleItemCount;

                        // load more once the end of the list is reached
                        if (totalItemCount >= 30) {
                            if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && !loadTriggered) {
                                loadStore();
                                // loadStore only starts a background task, so the flag is set
                                // before the next scroll event and stops a repeat request.
                                loadTriggered = true;
                            }
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Parses a search response exactly as appendPage does, but the rows replace the list instead
     * of extending it.
     */
    public void reloadApps(final String response) {
        new BackgroundWork.Task(CategoryStore.this) {
            final ArrayList<HashMap<String, String>> found = new ArrayList<>();

            @Override
            public void doInBackground() {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray(StringLookup.lookup(7506371036412697338L));
                    // looping through all entries
                    for (int i = 0; i < contacts.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject c = contacts.getJSONObject(i);
                        String title = c.getString(StringLookup.lookup(7506371010642893562L));
                        String desc = c.getString(StringLookup.lookup(7506370984873089786L));
                        String href = c.getString(StringLookup.lookup(7506370933333482234L)).replace(StringLookup.lookup(7506370911858645754L), StringLookup.lookup(7506370898973743866L));
                        String thumb = c.getString(StringLookup.lookup(7506370890383809274L));
                        String date = c.getString(StringLookup.lookup(7506370847434136314L));
                        String[] splitDate;
                        splitDate= date.split(StringLookup.lookup(7506370825959299834L));
                        // adding each child node to HashMap key => value

                        map.put(StringLookup.lookup(7506370817369365242L), title);
                        map.put(StringLookup.lookup(7506370791599561466L), desc);
                        map.put(StringLookup.lookup(7506370740059953914L), href);
                        map.put(StringLookup.lookup(7506370718585117434L), thumb);
                        map.put(StringLookup.lookup(7506370675635444474L), StringLookup.lookup(7506370654160607994L) + splitDate[0]);
                        found.add(map);
                    }
                } catch (Exception ex) {
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                // Clicks now index the search results; pageNumber is left as it was.
                dataList = found;
                adapter = new AppsAdapter(CategoryStore.this, dataList);
                gridView.setAdapter(adapter);
                // Replaces the paging listener with one that loads nothing, so scrolling search
                // results never fetches more pages.
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    }
                });
            }
        }.execute();
    }

    /**
     * Asks for confirmation in a modal dialog; only the download button starts ApkDownloader,
     * given the title and the link.
     */
    public void showDownloadDialog(String apkLink, final String appTitle) {
        final Dialog dialog = new Dialog(CategoryStore.this, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_download);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // A dialog without a window stops here with an AssertionError.
            throw new AssertionError();
        }
        LinearLayout download = (LinearLayout) dialog.findViewById(R.id.download);
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel);

        TextView message = (TextView) dialog.findViewById(R.id.message);
        // The message is a fixed looked-up text followed by the app's title.
        message.setText(StringLookup.lookup(7506370074340023034L) + appTitle);

        // if button is clicked, close the custom dialog
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final ApkDownloader downloader = new ApkDownloader(CategoryStore.this, appTitle);
                // The dialog is already dismissed before the download starts.
                downloader.download(apkLink);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back and outside touches do nothing, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();

    }

    // sets up a loading dialog
    public final void showLoading(boolean showHide) {
            // Sets the layout and size on every call, shown or hidden, and throws an
            // AssertionError if the dialog has no window.
            loadingDialog.setContentView(R.layout.dialog_loading);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                throw new AssertionError();
            }
        loadingDialog.setCancelable(false);
        // True shows the shared dialog and false dismisses it; loadStore and appendPage call it in
        // that order around each page.
        if (showHide) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

} // end class CategoryStore
