/*
 * Handles the "email us" button of the icon-update result dialog. It builds a plain-text send
 * intent with a fixed recipient and the update-icon string as its subject, then opens a chooser
 * using the context reached through the task's IconRefresher.
 */
package com.brasatix.launcher.cache;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.R;

final class EmailListener implements android.content.DialogInterface.OnClickListener {

    private IconUpdateTask owner;

    EmailListener(IconUpdateTask task) {
        this.owner = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String recipients[] = new String[1];
        recipients[0] = "support@launcher.example";
        Intent intent = (new Intent("android.intent.action.SEND")).putExtra("android.intent.extra.EMAIL", recipients).putExtra("android.intent.extra.SUBJECT", owner.owner.context.getString(R.string.update_icon)).setType("text/plain");
        // Any exception from starting the chooser is logged instead of propagating, and the
        // email-us event is tracked only when the launch returns normally.
        try {
            owner.owner.context.startActivity(Intent.createChooser(intent, "Send email ..."));
            AnalyticsReporter.trackEmailUs("UpdateIcons");
        } catch (Exception e) {
            AnalyticsReporter.logError("Cannot find a proper email client");
        }
    }
}
