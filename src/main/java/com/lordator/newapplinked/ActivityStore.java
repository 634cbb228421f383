/*
 * Shows a grid of downloadable apps after a code from the launching intent has been checked with a
 * server. onCreate reads the code, sets up the grid's click handler, and starts
 * checkAuthorization. That task sends a GET request with an encoded credential header. A body
 * containing a marker string, or any exception, counts as failure; otherwise the wrapped body is
 * stored in AppState.response and AppListLoader is started. Tapping a grid item opens a
 * confirmation dialog that passes the item's link to ApkDownloader.
 */
package com.lordator.newapplinked;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.core.AppListLoader;
import store.common.core.adapter.AppsAdapter;
import shared.core.common.util.ApkDownloader;
import shared.core.common.util.AppState;
import shared.core.common.util.BackgroundWork;

import org.apache.commons.codec.binary.Base64;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import app.strings.StringLookup;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityStore extends AppCompatActivity {

    // Decoded at class load; the results are not kept.
    static {
        StringLookup.lookup(7506373209666149114L);
        StringLookup.lookup(7506373196781247226L);
        StringLookup.lookup(7506373183896345338L);
        StringLookup.lookup(7506373171011443450L);
        StringLookup.lookup(7506373158126541562L);
    }

    /**
     * Map keys used to read each app entry; the click handler reads the link and title keys.
     */
    public static String keyTitle = StringLookup.lookup(7506373145241639674L), keyIcon = StringLookup.lookup(7506373119471835898L), keyLink = StringLookup.lookup(7506373067932228346L), keyVersion = StringLookup.lookup(7506373046457391866L), keyId = StringLookup.lookup(7506373024982555386L);
    /**
     * The click position indexes this list directly, so entries must line up with the grid's
     * positions. Nothing in this class fills it.
     */
    public ArrayList<HashMap<String, String>> appList;
    public GridView gridView;
    public AppsAdapter gridAdapter;
    public String code;
    public Dialog loadingDialog;
    /**
     * Written on the background thread and read in onPostExecute; every path through
     * doInBackground sets it.
     */
    public boolean hasError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_store);
        // getExtras returns null when the intent has no extras, so the next line assumes the code
        // was passed in.
        Bundle p = this.getIntent().getExtras();
        code = p.getString(StringLookup.lookup(7506373518903794426L));
        // The returned preferences object is discarded.
        getSharedPreferences(StringLookup.lookup(7506373471659154170L), MODE_PRIVATE);
        loadingDialog = new Dialog(this, R.style.ThemeDialog);
        gridView = (GridView) findViewById(R.id.gridviewapps);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> result = appList.get(i);
                String apkLink = result.get(keyLink);
                String title = result.get(keyTitle);
                showDownloadDialog(apkLink, title);
            }
        });
        // Started last, so the dialog and the grid exist before the task reports back.
        checkAuthorization(code);
    }

    public void checkAuthorization(final String cde) {
        showLoadingDialog(true);
        // Checks the code with the server, then loads the app list or reports the failure.
        new BackgroundWork.Task(this) {
            @Override
            public void doInBackground() {
                try {
                    String strUserId = String.format(StringLookup.lookup(7506374678544964346L), StringLookup.lookup(7506374665660062458L));
                    String strPasword = String.format(StringLookup.lookup(7506374627005356794L), StringLookup.lookup(7506374614120454906L));
                    // Two formatted parts joined by a separator, then Base64-encoded and sent
                    // after a prefix in a request header.
                    String strUserIdPassword = strUserId + StringLookup.lookup(7506374579760716538L) + strPasword;

                    // getBytes uses the platform's default charset.
                    byte[] credBytes = strUserIdPassword.getBytes();
                    byte[] encoded = Base64.encodeBase64(credBytes);
                    String authHeader = new String(encoded);
                    // The code is appended as-is after the formatted base string.
                    String url = String.format(StringLookup.lookup(7506374571170781946L), StringLookup.lookup(7506374558285880058L)) + cde;

                    Connection connection = Jsoup.connect(url);
                    connection.header(StringLookup.lookup(7506374382192220922L), StringLookup.lookup(7506374322062678778L) + authHeader);
                    // Lets Jsoup accept a non-HTML body instead of throwing on its content type.
                    connection.ignoreContentType(true);
                    Document doc = connection.get();
                    // The marker in the body text marks failure even when the request itself
                    // succeeded.
                    if (doc.body().text().contains(StringLookup.lookup(7506374291997907706L))) {
                        hasError = true;
                    } else {
                        // The body text is stored between two fixed strings in shared state for
                        // later readers.
                        AppState.response = StringLookup.lookup(7506374279113005818L) + doc.body().text() + StringLookup.lookup(7506374231868365562L);
                        hasError = false;
                    }
                } catch (Exception ex) {
                    hasError = true;
                }
            }

            @Override
            public void onPostExecute() {
                // The loading dialog is dismissed here only on failure; on success it stays up
                // while the list loads.
                if (hasError) {
                    showLoadingDialog(false);
                    AppState.showMessage(ActivityStore.this, StringLookup.lookup(7506374223278430970L));
                } else {
                    loadAppList();
                }
            }
        }.execute();
    }

    public void loadAppList() {
        new AppListLoader(this, this).execute();
    }

    public void showDownloadDialog(final String apklink, final String app_title) {
        final Dialog dialog = new Dialog(this, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_download);
        Window window = dialog.getWindow();
        // Turns a missing dialog window into an AssertionError before the window is sized.
        if (null == window) {
            throw new AssertionError();
        }
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout download = (LinearLayout) dialog.findViewById(R.id.download);
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(StringLookup.lookup(7506373368579939066L) + app_title);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ApkDownloader downloadApk = new ApkDownloader(ActivityStore.this, app_title);
                downloadApk.download(apklink);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The same Dialog is reused, and its layout and size are set again on every call, whether
     * showing or hiding.
     */
    public final void showLoadingDialog(boolean show_hide) {
        loadingDialog.setContentView(R.layout.dialog_loading);
        Window window = loadingDialog.getWindow();
        if (null == window) {
            throw new AssertionError();
        }
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loadingDialog.setCancelable(false);
        if (show_hide) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
