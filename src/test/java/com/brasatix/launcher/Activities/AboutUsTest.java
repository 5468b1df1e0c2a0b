/*
 * Drives the AboutUs list activity under Robolectric. One test checks the row names, the version
 * row built from the installed version name, and the twitter description; the other clicks rows
 * and inspects the intents they start. getNextStartedActivity takes the next recorded intent, so
 * each check sees only the click just before it.
 */
package com.brasatix.launcher.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasatix.launcher.R;
import com.brasatix.launcher.controller.Launcher;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void showsRowsWithInstalledVersion() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Gives the app's package a known version name before the activity reads it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "3.2.1";
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		ListAdapter rows = about.getListAdapter();
		int[] keys = { R.string.version_key, R.string.update_key, R.string.facebook_key, R.string.twitter_key,
				R.string.email_key, R.string.resume_key };
		assertEquals(keys.length, rows.getCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(about.getString(keys[i]), ((Map<?, ?>) rows.getItem(i)).get("name"));
		}
		assertEquals("3.2.1 \t" + about.getString(R.string.copyright), ((Map<?, ?>) rows.getItem(0)).get("description"));
		assertEquals(about.getString(R.string.twitter_value), ((Map<?, ?>) rows.getItem(3)).get("description"));
	}

	@Test
	public void rowClicksMailUpdateAndResume() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		ListView list = about.getListView();

		// Row 4 is the email row by the key order above; it must open a chooser around a send
		// intent.
		list.performItemClick(null, 4, 4);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { about.getString(R.string.email_value) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Row 1, the update row, opens the same market URI that UpdateChecker builds.
		list.performItemClick(null, 1, 1);
		Intent update = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(Uri.parse("market://details?id=" + about.getPackageName()), update.getData());

		list.performItemClick(null, 5, 5);
		assertEquals(Launcher.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, 2, 2);
		// The facebook row starts no activity.
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
