/*
 * Builds PublicStore and CategoryStore without running their setup, then gives each a new grid and
 * dialog. JSON answers made by answer(n) are fed to their page loading. The public test loads two
 * pages and drives EndlessScrollListener around its threshold. The category test appends one page
 * and then lets a failing load show a message and close the screen.
 */
package com.lordator.newapplinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shared.core.common.util.AppState;

/**
 * The public and category stores look up framework views by hidden names when they are created, so
 * these tests give them their grid and loading dialog and start where a server's answer arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /** A server answer of n apps; every key of the app is hidden, so one key stands for them all. */
    static String answer(int n) throws Exception {
        // For n = 2 the result is an object whose TITLE_KEY holds an array of two objects with the
        // TITLE_KEY values app0 and app1.
        JSONArray apps = new JSONArray();
        for (int i = 0; i < n; i++) {
            apps.put(new JSONObject().put(PublicStore.TITLE_KEY, "app" + i));
        }
        return new JSONObject().put(PublicStore.TITLE_KEY, apps).toString();
    }

    @Test
    public void publicStorePagesFillTheGridAndTheEndAsksForTheNextPage() throws Exception {
        // get() without setup() constructs the activity but does not run onCreate.
        PublicStore store = Robolectric.buildActivity(PublicStore.class).get();
        store.gridView = new GridView(store);
        store.loadingDialog = new Dialog(store);
        AppState.response = answer(35);

        // Both page loads read the same 35-app answer from AppState.response.
        store.startPageTask(0);
        Work.settle();
        new PageLoadTask(store, store, 1).execute();
        Work.settle();

        // 70 is 35 apps from each of the two pages.
        assertEquals(70, store.gridView.getAdapter().getCount());
        assertFalse(store.loadingDialog.isShowing());
        ShadowToast.reset();
        AbsListView.OnScrollListener endless = new EndlessScrollListener(new PageLoadTask(store, store, 1));
        // The first visible position 0 plus 30 visible items gives 30, far below the total of 70,
        // so no load starts.
        endless.onScroll(store.gridView, 0, 30, 70);
        assertFalse(store.loadingDialog.isShowing());
        // a fling jumps past the item five before the end
        endless.onScroll(store.gridView, 37, 30, 70);
        assertTrue(store.loadingDialog.isShowing());
        // A further scroll while that page is loading must not ask again; the single toast below
        // checks this.
        endless.onScroll(store.gridView, 40, 30, 70);
        Work.settle();
        // page 2 is asked of a server whose address is hidden: its failure message shows once and the screen is freed
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(store.loadingDialog.isShowing());
    }

    @Test
    public void categoryStoreFillsItsGridAndClosesWhenTheNextPageFails() throws Exception {
        CategoryStore store = Robolectric.buildActivity(CategoryStore.class).get();
        store.gridView = new GridView(store);
        store.loadingDialog = new Dialog(store);

        // Feeds the answer straight into the page handler, so no server is asked for this page.
        store.appendPage(answer(30));
        Work.settle();

        assertEquals(30, store.gridView.getAdapter().getCount());
        // After this one appended page the page number reads 2.
        assertEquals(2, store.pageNumber);
        assertFalse(store.isFinishing());
        // more is asked of a server whose address is hidden: the store says so and closes
        ShadowToast.reset();
        // loadStore asks the server for the next page, which fails, shows a message and finishes
        // the activity.
        store.loadStore();
        Work.settle();
        assertTrue(MainActivityTest.messageShown());
        assertTrue(store.isFinishing());
    }
}
