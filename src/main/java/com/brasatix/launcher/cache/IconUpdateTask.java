/*
 * Downloads replacement icons in the background for the apps that LauncherDatabase reports as
 * pending. For each app it posts the component's package and class names to an icon server and
 * scales any decoded bitmap to the device icon size. Each app produces two progress updates on the
 * UI thread: the first only advances the notification, and the second stores a received icon and
 * passes it to the refresher's listener. onPreExecute must create the shared ProgressNotification
 * first, because onProgressUpdate and cleanup both use it. onPostExecute reports the counts in a
 * dialog.
 */
package com.brasatix.launcher.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.R;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.util.DeviceMetrics;
import com.brasatix.launcher.util.BitmapResizer;
import com.brasatix.launcher.util.ProgressNotification;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;

final class IconUpdateTask extends AsyncTask {

    /**
     * Refresher that started the task; it supplies the context, the progress notification and the
     * icon listener.
     */
    final IconRefresher owner;
    /**
     * Opened in downloadIcons on the worker thread, also used by onProgressUpdate to store icons,
     * and cleared by cleanup.
     */
    private LauncherDatabase fetcher;
    private String title;

    public IconUpdateTask(IconRefresher self, Context context) {
        super();
        fetcher = null;
        owner = self;
        title = context.getString(R.string.updating);
    }

    /**
     * Runs on both completion and cancellation. Either way it closes the database, cancels the
     * notification id that onProgressUpdate posts under, and then tells the refresher the update
     * finished.
     */
    private void cleanup() {
        if (fetcher != null) {
            fetcher.close();
            fetcher = null;
        }
        owner.progressNotification.notificationManager.cancel(1970);
        IconRefresher.onUpdateFinished(owner);
    }

    private IconUpdateResult downloadIcons(Context context[]) {
        fetcher = new LauncherDatabase(context[0]);
        LauncherItem pendingApps[] = fetcher.loadPendingApps();
        // Returning null rather than an empty result makes onPostExecute skip the analytics and
        // the dialog.
        if (pendingApps == null || pendingApps.length == 0) {
            return null;
        }
        // The two name-value pairs are created once and mutated for each app, and the form entity
        // is rebuilt from their current values on every iteration.
        FixedNameValuePair packageNameParam = new FixedNameValuePair("PackageName");
        FixedNameValuePair classNameParam = new FixedNameValuePair("ClassName");
        ArrayList formParams = new ArrayList(2);
        formParams.add(packageNameParam);
        formParams.add(classNameParam);
        HttpPost httppost = new HttpPost(System.getProperty("launcher.iconServer", "https://icons.example/icon/"));
        BitmapResizer bitmapresizer = null;
        IconUpdateResult iconupdateresult = new IconUpdateResult();
        int num = pendingApps.length;
        // total counts every pending app, including those skipped for lacking a component. With 5
        // pending apps and 3 decoded icons, the dialog reports 3 updated and 5 - 3 = 2 not
        // updated.
        iconupdateresult.total = num;
        int i = 0;
        while (i < num) {
            LauncherItem launcheritem = pendingApps[i];
            android.content.ComponentName componentname = launcheritem.getIntent().getComponent();
            if (componentname != null) {
                // This first update carries no bitmap, so it only moves the notification on to
                // this app.
                publishProgress(new IconProgress[]{
                    new IconProgress(launcheritem, null, num, i)
                });
                packageNameParam.value = componentname.getPackageName();
                classNameParam.value = componentname.getClassName();
                android.graphics.Bitmap icon = null;
                AndroidHttpClient androidhttpclient = AndroidHttpClient.newInstance(owner.context.getString(R.string.app_name));
                try {
                    httppost.setEntity(new UrlEncodedFormEntity(formParams));
                    HttpResponse httpresponse = androidhttpclient.execute(httppost);
                    android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(httpresponse.getEntity().getContent());
                    if (bitmap != null) {
                        // The resizer is built lazily, once, on the first decoded icon.
                        if (bitmapresizer == null) {
                            bitmapresizer = new BitmapResizer(DeviceMetrics.getIconBitmapWidth(), DeviceMetrics.getIconBitmapHeight());
                        }
                        icon = bitmapresizer.resize(bitmap);
                        iconupdateresult.updated++;
                    }
                } catch (ConnectTimeoutException connecttimeoutexception) {
                    // A connect timeout abandons the remaining apps. The finally block still
                    // closes the client, and the partial counts are returned.
                    break;
                } catch (IOException ioexception) {
                    // Other I/O failures are logged, icon stays null, and the loop moves on to the
                    // next app.
                    AnalyticsReporter.logException("HttpDownload", ioexception);
                } finally {
                    androidhttpclient.close();
                }
                // This second update carries the scaled icon, or null when the download or decode
                // failed.
                publishProgress(new IconProgress[]{
                    new IconProgress(launcheritem, icon, num, i)
                });
            }
            i++;
        }
        return iconupdateresult;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return downloadIcons((Context[]) params);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        IconUpdateResult iconupdateresult = (IconUpdateResult) obj;
        cleanup();
        // A null result means no pending apps were found, so no dialog is shown.
        if (iconupdateresult != null) {
            com.brasatix.launcher.AnalyticsReporter.trackIconUpdate(iconupdateresult.updated, iconupdateresult.total);
            EmailListener email = new EmailListener(this);
            if (iconupdateresult.updated > 0) {
                (new android.app.AlertDialog.Builder(owner.context)).setTitle(R.string.update_icon).setMessage(String.format(owner.context.getResources().getString(R.string.icons_updated), Integer.valueOf(iconupdateresult.updated), Integer.valueOf(iconupdateresult.total - iconupdateresult.updated))).setPositiveButton(R.string.email_us, email).setNegativeButton(R.string.not_right_now, null).show();
            } else {
                (new android.app.AlertDialog.Builder(owner.context)).setTitle(R.string.update_icon).setMessage(R.string.no_icons_updated).setPositiveButton(R.string.email_us, email).setNegativeButton(R.string.not_right_now, null).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        owner.progressNotification = new ProgressNotification(owner.context, com.brasatix.launcher.controller.Launcher.class);
        owner.progressNotification.show();
    }

    @Override
    protected final void onProgressUpdate(Object params[]) {
        IconProgress iconprogress = ((IconProgress[]) params)[0];
        Element element = iconprogress.item;
        android.graphics.Bitmap bitmap = iconprogress.bitmap;
        if (element != null && bitmap != null) {
            // The icon's timestamp is stored in whole seconds.
            fetcher.storeIcon(element.getId(), bitmap, System.currentTimeMillis() / 1000L);
            if (owner.listener != null) {
                owner.listener.onIconLoaded(element.getId(), bitmap);
            }
        }
        ProgressNotification progressnotification = owner.progressNotification;
        int max = iconprogress.total;
        // index is zero-based, so the first of 4 apps shows as 1 of 4.
        int progress = 1 + iconprogress.index;
        String text = title + " " + element.getName();
        progressnotification.notification.contentView.setTextViewText(R.id.downloadtip, text);
        progressnotification.notification.contentView.setProgressBar(R.id.downloadbar, max, progress, false);
        owner.progressNotification.notificationManager.notify(1970, owner.progressNotification.notification);
    }
}
