/*
 * Tests ActivityStore, the screen for one saved store, under Robolectric. open() starts
 * MainActivity with the code "ab", confirms the stores dialog and builds the store from the Intent
 * that this click starts. One test checks that a failed code check sets hasError, shows a message
 * and hides the dialog. The other serves a PNG on every path from a local HTTP server, sets a
 * one-app response and checks the grid, the downloaded icon, and the item dialog, which either
 * cancels without a download or queues one for the app's link.
 */
package com.lordator.newapplinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shared.core.common.util.AppState;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ActivityStoreTest {

    /** Opens the private store the way the stores dialog opens it. */
    static ActivityStore open() throws Exception {
        MainActivity main = MainActivityTest.start("ab");
        // In the stores dialog the button with id delete is the one that opens the picked store.
        MainActivityTest.click(main, R.id.buttonYourStores).findViewById(R.id.delete).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // setup runs the create, start and resume steps, which start the code check and show the
        // loading dialog.
        return Robolectric.buildActivity(ActivityStore.class, opened).setup().get();
    }

    @Test
    public void theCodeCheckFailsWithItsMessage() throws Exception {
        ActivityStore store = open();
        // the loading dialog shows while the code is checked
        assertSame(store.loadingDialog, ShadowDialog.getLatestDialog());

        // Runs the code check on the executor and its main-thread result.
        Work.settle();

        // the server's address is hidden, so the check fails and says so
        assertTrue(store.hasError);
        assertTrue(MainActivityTest.messageShown());
        assertFalse(store.loadingDialog.isShowing());
    }

    @Test
    public void theAppListFillsTheGridAndDownloadsAnApp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The path is relative to the working directory, so the test has to run from the
            // module's folder.
            byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_close.png"));
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        server.start();
        try {
            ActivityStore store = open();
            // The first check fails as in the other test; the response is set only after it has
            // finished, so that failure cannot overwrite it.
            Work.settle();
            // every key of the app is hidden, so one value stands for the title, version, icon and link
            String value = "http://localhost:" + server.getAddress().getPort() + "/App";
            AppState.response = new JSONArray().put(new JSONObject().put(ActivityStore.keyTitle, value)
                .put(ActivityStore.keyVersion, value).put(ActivityStore.keyIcon, value)
                .put(ActivityStore.keyLink, value).put(ActivityStore.keyId, value)).toString();

            // Runs AppListLoader; the settle that follows runs both its parsing and its
            // main-thread adapter step.
            store.loadAppList();
            Work.settle();

            assertFalse(store.loadingDialog.isShowing());
            assertEquals(1, store.gridView.getAdapter().getCount());
            // A null convertView makes getView inflate a new cell and start the icon download,
            // which the next settle completes.
            View item = store.gridAdapter.getView(0, null, store.gridView);
            Work.settle();
            assertEquals(store.appList.get(0).get(ActivityStore.keyTitle), ((TextView) item.findViewById(R.id.appTitle)).getText().toString());
            assertEquals(store.appList.get(0).get(ActivityStore.keyVersion), ((TextView) item.findViewById(R.id.appVersion)).getText().toString());
            // getView cleared the icon, so a drawable here can only come from the served PNG being
            // decoded.
            assertNotNull(((ImageView) item.findViewById(R.id.appIcon)).getDrawable());

            store.gridView.performItemClick(item, 0, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().endsWith(value));
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
            DownloadManager manager = (DownloadManager) store.getSystemService(Context.DOWNLOAD_SERVICE);
            // Cancel closes the dialog without queuing any request.
            assertEquals(0, shadowOf(manager).getRequestCount());

            store.gridView.performItemClick(item, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
            assertEquals(1, shadowOf(manager).getRequestCount());
            DownloadManager.Request request = shadowOf(manager).getRequest(0);
            assertEquals(value, shadowOf(request).getUri().toString());
            // Because all keys share one value, the download's title equals its link.
            assertEquals(value, shadowOf(request).getTitle().toString());
        } finally {
            // This runs in finally, so the server's port is released even when an assertion fails;
            // stop(0) does not wait.
            server.stop(0);
        }
    }
}
