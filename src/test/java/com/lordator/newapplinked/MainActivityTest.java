/*
 * Tests MainActivity, the launcher screen, under Robolectric. start saves store codes into shared
 * preferences before launch and settles the startup work. The tests then click buttons and drive
 * the dialogs that appear: startup, the update download, adding, refusing, opening and deleting
 * codes, the store buttons and the link buttons. ActivityStoreTest reuses start, click and
 * messageShown.
 */
package com.lordator.newapplinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.strings.StringLookup;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shared.core.common.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The eight category buttons; each one must start CategoryStore with extras.
     */
    static final int[] CATEGORY_BUTTONS = {R.id.buttonlivetv, R.id.buttonmoviesshows, R.id.buttonmovies,
        R.id.buttonshows, R.id.buttonadult, R.id.buttonmixed, R.id.buttongaming, R.id.buttonother};

    /** Saves store codes where MainActivity reads them, then starts it as the launcher does. */
    static MainActivity start(String storeCodes) throws Exception {
        // null saves nothing. Robolectric gives each test a fresh application, so the activity
        // then starts with no saved codes.
        if (storeCodes != null) {
            Context context = RuntimeEnvironment.getApplication();
            // The preference file name and key come from StringLookup handles; the same key handle
            // reads the value back in the delete test. commit writes synchronously, so the value
            // is stored before onCreate reads it.
            context.getSharedPreferences(StringLookup.lookup(7506365401415604986L), Context.MODE_PRIVATE).edit()
                .putString(StringLookup.lookup(7506365259681684218L), storeCodes).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the startup background work, such as the update check, finish before the test looks
        // at the screen.
        Work.settle();
        return activity;
    }

    static Dialog click(MainActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        Work.settle();
        // Returns the latest dialog of the whole test, which may come from an earlier click, or
        // null when none has ever been shown.
        return ShadowDialog.getLatestDialog();
    }

    /** The message that AppState.showMessage shows through Toaster. */
    static boolean messageShown() {
        Toast toast = ShadowToast.getLatestToast();
        // Tells a Toaster message from a plain toast by looking for the app's R.id.text view
        // inside the toast's custom view.
        return toast != null && toast.getView() != null && toast.getView().findViewById(R.id.text) != null;
    }

    @Test
    public void startShowsTheMainScreenAndFindsNoUpdate() throws Exception {
        MainActivity activity = start(null);

        assertTrue(ShadowToast.showedToast("Visit storefront.example"));
        String version = ((TextView) activity.findViewById(R.id.textVersion)).getText().toString();
        // The actual text is passed as the failure message, so a wrong version label shows what
        // was displayed.
        assertTrue(version, version.endsWith("1.0"));
        int[] buttons = {R.id.buttonYourStores, R.id.buttonAdd, R.id.buttonManage, R.id.buttonPublic,
            R.id.buttonDonate, R.id.buttonTwitter};
        for (int id : buttons) {
            assertTrue(((Button) activity.findViewById(id)).hasOnClickListeners());
        }
        for (int id : CATEGORY_BUTTONS) {
            assertTrue(((Button) activity.findViewById(id)).hasOnClickListeners());
        }
        // the update check asks a server whose address is hidden: it ends with no update offered
        assertFalse(MainActivity.isUpdateAvailable(activity));
        // null shows that no dialog of any kind has been shown since start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogDownloadsTheNewVersion() throws Exception {
        MainActivity activity = start(null);
        // Calls the dialog directly with a version and a link, so no update server is involved.
        activity.showUpdateDialog("2.0", "https://localhost/app.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString().endsWith("2.0"));

        dialog.findViewById(R.id.download).performClick();

        assertFalse(dialog.isShowing());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://localhost/app.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getTitle().toString().endsWith("2.0"));
        // The title ends with "2.0" and ApkDownloader names the file after the title plus .apk, so
        // the path ends with "2.0.apk".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("2.0.apk"));
    }

    @Test
    public void addingAStoreTheServerRefusesSavesNothing() throws Exception {
        MainActivity activity = start(null);
        Dialog dialog = click(activity, R.id.buttonAdd);
        ((EditText) dialog.findViewById(R.id.editTextCode)).setText("abc");

        dialog.findViewById(R.id.add).performClick();
        Work.settle();

        // The refused code closes the dialog with a message and leaves both the shared codes and
        // the preferences empty.
        assertFalse(dialog.isShowing());
        assertTrue(messageShown());
        assertNull(AppState.storeCodes);
        assertTrue(activity.pref.getAll().isEmpty());
    }

    @Test
    public void addDialogRefusesAnEmptyOrKnownCodeAndCancels() throws Exception {
        MainActivity activity = start("ab");
        Dialog dialog = click(activity, R.id.buttonAdd);
        EditText code = dialog.findViewById(R.id.editTextCode);

        // An empty code and "a", taken from the saved "ab", are both refused; the toasts are reset
        // each round so each check sees only that click's message.
        for (String text : new String[]{"", "a"}) {
            ShadowToast.reset();
            code.setText(text);
            dialog.findViewById(R.id.add).performClick();
            assertTrue(messageShown());
            // A refused code keeps the dialog open for a new entry.
            assertTrue(dialog.isShowing());
        }
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Neither refusal nor cancel changes the saved codes.
        assertEquals("ab", AppState.storeCodes);
    }

    @Test
    public void storeListsShowAMessageWhenNoCodeIsSaved() throws Exception {
        MainActivity activity = start(null);
        for (int button : new int[]{R.id.buttonYourStores, R.id.buttonManage}) {
            ShadowToast.reset();
            // Without saved codes neither button opens a dialog, since none was shown before in
            // this test; only a message appears.
            assertNull(click(activity, button));
            assertTrue(messageShown());
        }
    }

    @Test
    public void yourStoresOpensThePickedStore() throws Exception {
        MainActivity activity = start("ab");
        Dialog dialog = click(activity, R.id.buttonYourStores);
        SmartMaterialSpinner<?> spinner = dialog.findViewById(R.id.spinner2);
        // The spinner offers one item per code, splitting the saved string with the separator from
        // StringLookup.
        assertEquals(AppState.storeCodes.split(StringLookup.lookup(7506364284724108026L)).length, spinner.getCount());
        // Choosing position 1 needs at least two codes from "ab".
        spinner.setSelection(1);

        dialog.findViewById(R.id.delete).performClick();

        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        ActivityStore store = Robolectric.buildActivity(ActivityStore.class, opened).setup().get();
        // The picked code reaches ActivityStore through the started Intent.
        assertEquals(spinner.getItemAtPosition(1), store.code);
    }

    @Test
    public void manageStoresDeletesThePickedCode() throws Exception {
        MainActivity activity = start("ab");
        Dialog dialog = click(activity, R.id.buttonManage);
        SmartMaterialSpinner<?> spinner = dialog.findViewById(R.id.spinner2);
        spinner.setSelection(0);
        String picked = (String) spinner.getSelectedItem();

        dialog.findViewById(R.id.delete).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(AppState.storeCodes.contains(picked));
        // The code removed in memory is also removed from the saved preferences, which read back
        // the same string.
        assertEquals(AppState.storeCodes, activity.pref.getString(StringLookup.lookup(7506365259681684218L), null));
        assertTrue(messageShown());
    }

    @Test
    public void storeButtonsOpenThePublicAndCategoryStores() throws Exception {
        MainActivity activity = start(null);
        click(activity, R.id.buttonPublic);
        assertEquals(PublicStore.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (int button : CATEGORY_BUTTONS) {
            click(activity, button);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(CategoryStore.class.getName(), opened.getComponent().getClassName());
            // Each category Intent carries extras, so the store receives which category to show.
            assertNotNull(opened.getExtras());
        }
    }

    @Test
    public void donateOpensItsLinkAndTwitterShowsAMessageWhenNothingOpensIt() throws Exception {
        MainActivity activity = start(null);
        click(activity, R.id.buttonDonate);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StringLookup.lookup(7506367269726378746L), opened.getAction());
        // The donate Intent resolves, so no failure message is shown.
        assertFalse(messageShown());

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when no activity matches. The Twitter click then starts nothing and shows a message
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.buttonTwitter);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(messageShown());
    }
}
