/*
 * Main screen of a store-code browser: onCreate loads the saved store-code string into
 * AppState.storeCodes, wires every button, then starts an update check. The check and addStore run
 * network requests through BackgroundWork.Task, setting a flag in doInBackground that
 * onPostExecute reads back on the UI side. The add, delete and stores dialogs all read and rewrite
 * AppState.storeCodes, a single string of codes joined by a looked-up separator, and the add and
 * delete paths also write it back to the SharedPreferences opened in onCreate. Every user-visible
 * text, preference key, extra key and request detail comes from StringLookup.lookup.
 */
package com.lordator.newapplinked;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.strings.StringLookup;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import org.apache.commons.codec.binary.Base64;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import shared.core.common.util.ApkDownloader;
import shared.core.common.util.AppState;
import shared.core.common.util.BackgroundWork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read only through getAppPreferences, so it stays null until
     * onCreate has run.
     */
    public SharedPreferences pref;
    /**
     * Written by the update task's doInBackground and read in its onPostExecute through
     * isUpdateAvailable; it is false until a check completes.
     */
    public boolean mIsUpdateAvailable;
    /**
     * All button fields are filled from the layout in onCreate; each gets exactly one click
     * listener there.
     */
    public Button yourStoresButton;
    public Button addButton;
    public Button manageButton;
    public Button publicButton;
    public Button donateButton;
    public Button twitterButton;
    public Button liveTvButton;
    public Button moviesShowsButton;
    public Button moviesButton;
    public Button showsButton;
    public Button adultButton;
    public Button mixedButton;
    public Button gamingButton;
    public Button otherButton;

    // Resolved once when the class loads; the results are not kept
    static {
        StringLookup.lookup(7506364100040514298L);
        StringLookup.lookup(7506364087155612410L);
        StringLookup.lookup(7506364074270710522L);
        StringLookup.lookup(7506364061385808634L);
        StringLookup.lookup(7506364048500906746L);
    }

    /**
     * These static accessors take the activity as an argument, so the anonymous task and listener
     * classes reach the instance's fields and version through them.
     */
    public static boolean isUpdateAvailable(MainActivity mainActivity) {
        return mainActivity.mIsUpdateAvailable;
    }

    /**
     * Returns the value it was given, not the previous state of the flag.
     */
    public static boolean setUpdateAvailable(MainActivity mainActivity, boolean mIsUpdateAvailable) {
        mainActivity.mIsUpdateAvailable = mIsUpdateAvailable;
        return mIsUpdateAvailable;
    }

    public static String getInstalledVersion(MainActivity mainActivity) {
        return mainActivity.getVersionName();
    }

    public static SharedPreferences getAppPreferences(MainActivity mainActivity) {
        return mainActivity.pref;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "Visit storefront.example", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        // setDefaultNightMode is process-wide in AppCompat, so this forces the light theme for
        // every activity opened afterwards, not just this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_main);
        // Must run before checkForUpdate and any dialog, because getAppPreferences returns this
        // field and the delete and add paths write through it.
        pref = getSharedPreferences(StringLookup.lookup(7506365401415604986L), Context.MODE_PRIVATE);

        yourStoresButton = findViewById(R.id.buttonYourStores);
        addButton = findViewById(R.id.buttonAdd);
        manageButton = findViewById(R.id.buttonManage);
        publicButton = findViewById(R.id.buttonPublic);
        donateButton = findViewById(R.id.buttonDonate);
        twitterButton = findViewById(R.id.buttonTwitter);
        liveTvButton = findViewById(R.id.buttonlivetv);
        moviesShowsButton = findViewById(R.id.buttonmoviesshows);
        moviesButton = findViewById(R.id.buttonmovies);
        otherButton = findViewById(R.id.buttonother);
        showsButton = findViewById(R.id.buttonshows);
        adultButton = findViewById(R.id.buttonadult);
        mixedButton = findViewById(R.id.buttonmixed);
        gamingButton = findViewById(R.id.buttongaming);

        TextView ver = findViewById(R.id.textVersion);
        // Text is a looked-up prefix followed by the installed versionName; getVersionName throws
        // AssertionError if the package info can't be read.
        ver.setText(StringLookup.lookup(7506365298336389882L) + getVersionName());

        try {
            // Runs before checkForUpdate at the end of onCreate and before any click can queue a
            // BackgroundWork.Task; a failure here is swallowed and onCreate continues.
            BackgroundWork.init();
        } catch (Exception ignored) {
        }

        try {
            // Yields null when nothing has been saved yet; the dialogs handle that through their
            // catch blocks and TextUtils.isEmpty checks.
            AppState.storeCodes = pref.getString(StringLookup.lookup(7506365259681684218L), null);
        } catch (Exception ignored) {
        }

        // The first three buttons open dialogs built on demand, so each click reads
        // AppState.storeCodes as it is at that moment.
        yourStoresButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStoresDialog();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        publicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts PublicStore with no extras.
                Intent i = new Intent(MainActivity.this, PublicStore.class);
                MainActivity.this.startActivity(i);
            }
        });

        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both the URL and the intent action are looked up. Any exception, for
                    // instance no installed app handling the intent, is caught and shown as a
                    // looked-up message instead of crashing.
                    String url = StringLookup.lookup(7506367153762261754L);
                    Intent i = new Intent(StringLookup.lookup(7506367269726378746L), Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    AppState.showMessage(MainActivity.this, StringLookup.lookup(7506366887474289402L));
                }
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern as the donate button, with its own URL, action and failure
                    // message.
                    String url = StringLookup.lookup(7506366316243639034L);
                    Intent i = new Intent(StringLookup.lookup(7506366432207756026L), Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    AppState.showMessage(MainActivity.this, StringLookup.lookup(7506366165919783674L));
                }
            }
        });

        liveTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each category button starts CategoryStore with one extra; the key and the value
                // are looked up separately per button, so CategoryStore tells the categories apart
                // by the value.
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506365624753904378L), StringLookup.lookup(7506365586099198714L));
                MainActivity.this.startActivity(i);
            }
        });

        moviesShowsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506365556034427642L), StringLookup.lookup(7506365517379721978L));
                MainActivity.this.startActivity(i);
            }
        });

        moviesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506365470135081722L), StringLookup.lookup(7506365431480376058L));
                MainActivity.this.startActivity(i);
            }
        });

        showsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506369713562770170L), StringLookup.lookup(7506369674908064506L));
                MainActivity.this.startActivity(i);
            }
        });

        adultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506369649138260730L), StringLookup.lookup(7506369610483555066L));
                MainActivity.this.startActivity(i);
            }
        });

        mixedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506369584713751290L), StringLookup.lookup(7506369546059045626L));
                MainActivity.this.startActivity(i);
            }
        });

        gamingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506369520289241850L), StringLookup.lookup(7506369481634536186L));
                MainActivity.this.startActivity(i);
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CategoryStore.class);
                i.putExtra(StringLookup.lookup(7506369460159699706L), StringLookup.lookup(7506369421504994042L));
                MainActivity.this.startActivity(i);
            }
        });

        // Called last, after pref, the buttons and storeCodes are set up; the dialog it may show
        // appears on top of the finished screen.
        checkForUpdate();
    }

    public void checkForUpdate() {
        // Fields set in doInBackground are read in onPostExecute. latestVersion and latestLink
        // stay null unless the request succeeds, but then the flag is false and they are not used.
        new BackgroundWork.Task(MainActivity.this) {
            public String latestVersion;
            public String latestLink;

            @Override
            public void doInBackground() {
                try {
                    // Two format strings each filled with one looked-up value, joined with a
                    // looked-up separator, and encoded with commons-codec Base64 into the
                    // credential sent as a header.
                    String strUserId = String.format(StringLookup.lookup(7506369395735190266L), StringLookup.lookup(7506369382850288378L));
                    String strPasword = String.format(StringLookup.lookup(7506369344195582714L), StringLookup.lookup(7506369331310680826L));
                    String authString = strUserId + StringLookup.lookup(7506369296950942458L) + strPasword;
                    String encodedString = new String(Base64.encodeBase64(authString.getBytes()));
                    Connection connection = Jsoup.connect(String.format(StringLookup.lookup(7506369288361007866L), StringLookup.lookup(7506369275476105978L)));
                    connection.header(StringLookup.lookup(7506369120857283322L), StringLookup.lookup(7506369060727741178L) + encodedString);
                    connection.ignoreContentType(true);
                    // Any network error, HTTP failure or parse problem lands in the catch below
                    // and counts as no update. ignoreContentType lets Jsoup accept a non-HTML
                    // response body.
                    Document doc = connection.get();
                    // Body text is split on a looked-up separator: part 0 is the version and part
                    // 1 is the download link. A reply with no separator leaves one part, so
                    // stat[1] throws and the catch clears the flag.
                    String[] stat = doc.body().text().split(StringLookup.lookup(7506369030662970106L));
                    latestVersion = stat[0];
                    latestLink = stat[1];
                    String currentVersion = getInstalledVersion(MainActivity.this);
                    // The comparison is exact text, not numeric. If the server gives "2.1" and the
                    // installed versionName is "2.0", the flag becomes true and the dialog offers
                    // 2.1. "2.0" against "2.0.0" also counts as different.
                    if (latestVersion.equals(currentVersion)) {
                        mIsUpdateAvailable = false;
                    } else {
                        mIsUpdateAvailable = true;
                    }
                } catch (Exception e) {
                    // Every failure ends in the same state as an up-to-date app, so the user sees
                    // nothing.
                    mIsUpdateAvailable = false;
                }
            }

            @Override
            public void onPostExecute() {
                // Runs after doInBackground, so it reads the flag that call just set.
                if (isUpdateAvailable(MainActivity.this)) {
                    showUpdateDialog(latestVersion, latestLink);
                }
            }
        }.execute();
    }

    /**
     * Builds a dialog that can't be cancelled, offering to download the given version from the
     * given link. It is shown only from the update task's onPostExecute.
     */
    public void showUpdateDialog(final String version, final String link) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_update);
        Window window = dialog.getWindow();
        if (window == null) {
            // Throws if the dialog has no window, so setLayout below always has one to size.
            throw new AssertionError();
        } else {
            window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout download = dialog.findViewById(R.id.download);
        LinearLayout cancel = dialog.findViewById(R.id.cancel);
        // Makes the cancel button and its two-button row visible, since the layout may hide them
        // by default.
        cancel.setVisibility(View.VISIBLE);
        LinearLayout linear2buttons = dialog.findViewById(R.id.Linear2Buttons);
        linear2buttons.setVisibility(View.VISIBLE);
        TextView dialogtitle = dialog.findViewById(R.id.dialogtitle);
        dialogtitle.setText(StringLookup.lookup(7506365203847109370L) + version);
        TextView txtMessage = dialog.findViewById(R.id.message);
        txtMessage.setText(StringLookup.lookup(7506365117947763450L));
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The downloader gets a looked-up name prefix plus the version, for example prefix
                // + "2.1", and then fetches the link from the server reply.
                ApkDownloader downloadApk = new ApkDownloader(MainActivity.this, StringLookup.lookup(7506369022073035514L) + version);
                downloadApk.download(link);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With cancel disabled, the download and cancel buttons are the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Lists the saved codes in a spinner and removes the chosen one from both AppState.storeCodes
     * and preferences.
     */
    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete);
        Window window = dialog.getWindow();
        if (window == null) {
            throw new AssertionError();
        } else {
            window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout delete = dialog.findViewById(R.id.delete);
        LinearLayout cancel = dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        LinearLayout linear2buttons = dialog.findViewById(R.id.Linear2Buttons);
        linear2buttons.setVisibility(View.VISIBLE);
        final SmartMaterialSpinner<String> spinner = dialog.findViewById(R.id.spinner2);
        List<String> list = new ArrayList<>();
        try {
            // If storeCodes is null, contains throws NullPointerException and the catch at the end
            // shows a message instead of the dialog. A string without the separator becomes a
            // single spinner item.
            if (AppState.storeCodes.contains(StringLookup.lookup(7506364486587570938L))) {
                String[] items = AppState.storeCodes.split(StringLookup.lookup(7506364477997636346L));
                list.addAll(Arrays.asList(items));
            } else {
                list.add(AppState.storeCodes);
            }
            spinner.setItem(list);
            // Both callbacks are empty; the selection is read from the spinner only when delete is
            // clicked.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> parent) {
                                                  }
                                              }
            );
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Read after dismiss, from the spinner that still holds its state.
                    final String selected = (String) spinner.getSelectedItem();
                    String codes = AppState.storeCodes;

                    // Splits the current codes again at click time rather than reusing the
                    // spinner's list, so the removal works on whatever AppState.storeCodes holds
                    // now.
                    String[] oldlist = codes.split(StringLookup.lookup(7506368966238460666L));
                    List<String> stringList = new ArrayList<>(Arrays.asList(oldlist));
                    // List.remove(Object) drops only the first entry equal to the selection; if
                    // nothing matches, the list is unchanged.
                    stringList.remove(selected);
                    AppState.storeCodes = null;
                    // Rebuilds the string from the list's toString text with two looked-up
                    // replacements applied in turn. The same expression is repeated in the next
                    // line for the saved copy, so memory and preferences get identical text.
                    AppState.storeCodes = stringList.toString().replace(StringLookup.lookup(7506368957648526074L), StringLookup.lookup(7506368949058591482L)).replace(StringLookup.lookup(7506368944763624186L), StringLookup.lookup(7506368936173689594L));
                    // apply() writes the preference asynchronously; AppState.storeCodes has
                    // already been updated in memory above.
                    getAppPreferences(MainActivity.this).edit().putString(StringLookup.lookup(7506368931878722298L), stringList.toString().replace(StringLookup.lookup(7506368876044147450L), StringLookup.lookup(7506368867454212858L)).replace(StringLookup.lookup(7506368863159245562L), StringLookup.lookup(7506368854569310970L))).apply();
                    AppState.showMessage(MainActivity.this, StringLookup.lookup(7506368850274343674L));

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            // Shown when building the list fails, chiefly when no codes have been saved and
            // storeCodes is null.
            AppState.showMessage(this, StringLookup.lookup(7506364469407701754L));
        }
    }

    /**
     * Reads one code from a text field and passes it to addStore, which verifies it with the
     * server before saving it.
     */
    public void showAddDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_addstore);
        Window window = dialog.getWindow();
        if (window == null) {
            throw new AssertionError();
        } else {
            window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout add = dialog.findViewById(R.id.add);
        LinearLayout cancel = dialog.findViewById(R.id.cancel);
        final EditText txtCode = dialog.findViewById(R.id.editTextCode);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newcode = txtCode.getText().toString();

                // With no saved codes, any input goes straight to addStore without the checks
                // below, including an empty field.
                if (TextUtils.isEmpty(AppState.storeCodes)) {
                    dialog.dismiss();
                    addStore(newcode);
                } else {
                    // Input equal to a looked-up value is refused with a message and the dialog
                    // stays open.
                    if (newcode.equals(StringLookup.lookup(7506368742900161274L))) {
                        AppState.showMessage(MainActivity.this, StringLookup.lookup(7506368738605193978L));
                    } else {
                        // Splits the saved codes and refuses an exact duplicate, keeping the
                        // dialog open so the user can edit the input.
                        if (Arrays.asList(AppState.storeCodes.split(StringLookup.lookup(7506364284724108026L))).contains(newcode)) {
                            AppState.showMessage(MainActivity.this, StringLookup.lookup(7506368644115913466L));
                        } else {
                            dialog.dismiss();
                            addStore(newcode);
                        }

                    }
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Lists the saved codes and opens ActivityStore for the chosen one. List building and failure
     * handling match the delete dialog.
     */
    public void showStoresDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_stores);
        Window window = dialog.getWindow();
        if (window == null) {
            throw new AssertionError();
        } else {
            window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        // The confirm button reuses the delete id from this layout; here it opens the store
        // instead of deleting.
        LinearLayout select = dialog.findViewById(R.id.delete);
        LinearLayout cancel = dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        LinearLayout linear2buttons = dialog.findViewById(R.id.Linear2Buttons);
        linear2buttons.setVisibility(View.VISIBLE);
        final SmartMaterialSpinner<String> spinner = dialog.findViewById(R.id.spinner2);
        List<String> list = new ArrayList<>();
        try {
            if (AppState.storeCodes.contains(StringLookup.lookup(7506364293314042618L))) {
                String[] items = AppState.storeCodes.split(StringLookup.lookup(7506364284724108026L));
                list.addAll(Arrays.asList(items));
            } else {
                list.add(AppState.storeCodes);
            }
            spinner.setItem(list);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> parent) {
                                                  }
                                              }
            );
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    final String selected = (String) spinner.getSelectedItem();
                    Intent i = new Intent(MainActivity.this, ActivityStore.class);
                    // The selected code string is the only extra ActivityStore receives.
                    i.putExtra(StringLookup.lookup(7506368485202123514L), selected);
                    MainActivity.this.startActivity(i);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            AppState.showMessage(this, StringLookup.lookup(7506364276134173434L));
        }
    }

    /**
     * Checks the code with the server in the background, then on the UI side either reports
     * failure or appends the code to AppState.storeCodes and preferences.
     */
    public void addStore(final String code) {
        new BackgroundWork.Task(MainActivity.this) {
            // this task's own answer (the code was refused), apart from the update check's flag
            boolean failed;

            @Override
            public void doInBackground() {
                try {
                    // Credential built exactly as in checkForUpdate, from its own looked-up parts.
                    String strUserId = String.format(StringLookup.lookup(7506368437957483258L), StringLookup.lookup(7506368425072581370L));
                    String strPasword = String.format(StringLookup.lookup(7506368386417875706L), StringLookup.lookup(7506368373532973818L));
                    String authString = strUserId + StringLookup.lookup(7506368339173235450L) + strPasword;
                    String encodedString = new String(Base64.encodeBase64(authString.getBytes()));
                    // The code is appended as is to the formatted base address, so its characters
                    // become part of the request URL.
                    Connection connection = Jsoup.connect(String.format(StringLookup.lookup(7506368330583300858L), StringLookup.lookup(7506368317698398970L)) + code);
                    connection.header(StringLookup.lookup(7506368141604739834L), StringLookup.lookup(7506368081475197690L) + encodedString);
                    connection.ignoreContentType(true);
                    Document doc = connection.get();
                    // A reply whose body text contains a looked-up marker marks the code as
                    // refused; any other body is taken as acceptance.
                    if (doc.body().text().contains(StringLookup.lookup(7506368051410426618L))) {
                        failed = true;
                    } else {
                        failed = false;
                    }
                } catch (Exception e) {
                    // Any exception, network or parse, is treated like a refused code.
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                if (failed) {
                    AppState.showMessage(MainActivity.this, StringLookup.lookup(7506368038525524730L));
                } else {
                    // The first code is stored alone, with no separator. Only this branch skips
                    // the confirmation message shown below.
                    if (TextUtils.isEmpty(AppState.storeCodes)) {
                        AppState.storeCodes = code;
                        getAppPreferences(MainActivity.this).edit().putString(StringLookup.lookup(7506367462999907066L), AppState.storeCodes).apply();

                    } else {
                        // Later codes are joined with a looked-up separator. For example, "abc"
                        // plus the new code "xyz" becomes "abc", the separator, then "xyz", the
                        // form the dialogs split back apart.
                        AppState.storeCodes = AppState.storeCodes + StringLookup.lookup(7506367407165332218L) + code;
                        getAppPreferences(MainActivity.this).edit().putString(StringLookup.lookup(7506367398575397626L), AppState.storeCodes).apply();
                        AppState.showMessage(MainActivity.this, StringLookup.lookup(7506367342740822778L));
                    }
                }

            }
        }.execute();

    }

    /**
     * Looks up this app's own package, so the name lookup is expected to succeed. If it doesn't,
     * the exception is swallowed and info stays null.
     */
    public final String getVersionName() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info == null) {
            // Turns a missing package info into an AssertionError. onCreate and the update check
            // both call through here.
            throw new AssertionError();
        } else {
            return info.versionName;
        }
    }
}
