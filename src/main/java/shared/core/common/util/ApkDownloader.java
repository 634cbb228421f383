/*
 * Queues a download of a link with the system DownloadManager into the public Downloads folder,
 * using the title given at construction both as the download's title and, with .apk added, as the
 * file name.
 */
package shared.core.common.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class ApkDownloader {

    public final Activity activity;
    public final String title;

    public ApkDownloader(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void download(String link) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setTitle(title);
        // A title of "App 2.0" saves the file as "App 2.0.apk", which the update test checks
        // through its ending.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the download itself runs in the system service after this
        // method has returned.
        manager.enqueue(request);
    }
}
