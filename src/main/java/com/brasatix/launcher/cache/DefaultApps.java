/*
 * Supplies first-run defaults: the four toolbar shortcuts, the About entry, and an ordering of
 * newly found apps that puts known icon keys first.
 */
package com.brasatix.launcher.cache;

import android.content.Context;
import android.content.Intent;
import android.provider.Contacts;

import com.brasatix.launcher.Activities.AboutUs;
import com.brasatix.launcher.R;

final class DefaultApps {
	/**
	 * Reorders in place in two passes: items whose key is in iosAppNames move to the front in that
	 * list's order, then other keyed items move ahead of unkeyed ones. Example: keys [null,
	 * ios_mail, x, ios_text] become [ios_text, ios_mail, x, null].
	 */
	static void sortIosFirst(LauncherItem[] lis) {
		int count = lis.length;
		int index = 0;
		for (String s : iosAppNames) {
			for (int i=index; i<count; ++i) {
				LauncherItem item = lis[i];
				if (item.getIconKey() == s) {
					if (i != index) {
						lis[i] = lis[index];
						lis[index] = item;
					}
					++index;
				}
			}
		}
		// other apps with icons
		while (index < count) {
			LauncherItem item = lis[index];
			if (item.getIconKey() == null) {
				int i;
				for (i=index+1; i<count; ++i) {
					LauncherItem other = lis[i];
					if (other.getIconKey() != null) {
						lis[i] = item;
						lis[index] = other;
						break;
					}
				}
				// No keyed item remains after this one, so the rest are all unkeyed.
				if (i >= count) break;
			}
			++index;
		}
	}
	
	/**
	 * Builds the dialer, contacts, browser and messaging shortcuts, taking titles in order from
	 * toolbar_titles, which needs at least four entries; each gets a fixed icon key and priority.
	 */
	static LauncherItem[] createToolbarItems(Context context) {
		String[] titles = context.getResources().getStringArray(R.array.toolbar_titles);
		Intent[] intents = new Intent[4];
		String[] keys = {"ios_dialer", "ios_contacts", "ios_browser", "ios_text"};
		int[] priorities = {1, 0, 0, 2};
		LauncherItem[] items = new LauncherItem[4];
		intents[0] = new Intent(Intent.ACTION_DIAL);
		intents[1] = new Intent(Intent.ACTION_VIEW);
		intents[1].setData(Contacts.People.CONTENT_URI);
		intents[2] = new Intent(Intent.ACTION_VIEW);
		intents[2].addCategory(Intent.CATEGORY_LAUNCHER);
		intents[2].setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		intents[3] = new Intent(Intent.ACTION_MAIN);
		intents[3].addCategory(Intent.CATEGORY_DEFAULT);
		intents[3].setType("vnd.android-dir/mms-sms");
		for (int i=0; i<intents.length; ++i) {
			items[i] = new LauncherItem(intents[i], titles[i], true);
			items[i].setIconKey(keys[i]);
			items[i].setPriority(priorities[i]);
		}
		return items;
	}
	
	/**
	 * A single-element array holding an item that opens the About screen, with the app icon passed
	 * as the shortcut icon extra.
	 */
	static LauncherItem[] createAboutItem(Context context) {
		String name = context.getResources().getString(R.string.app_name);
		LauncherItem[] items = new LauncherItem[1];
		Intent intent = new Intent(context, AboutUs.class);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
			Intent.ShortcutIconResource.fromContext(context,
			R.drawable.icon));
		items[0] = new LauncherItem(intent, name, true);
		return items;
	}
	
	/**
	 * Order here is the order sortIosFirst gives matching items.
	 */
	private static String[] iosAppNames = {
		"ios_text", "ios_calendar", "ios_gallery", "ios_camera", "ios_videos", "ios_youtube", "ios_gmaps", "ios_weather", "ios_notes", "ios_clock",
		"ios_vending", "ios_settings", "ios_stock", "ios_contacts", "ios_calculator", "ios_voicesearch", "ios_music", "ios_mail",
		"ios_facebook", "ios_twitter", "ios_googleplus", "ios_gmail", "ios_linkedin", "ios_skype", "ios_dropbox", "ios_kakao", "ios_johndoe",
		"ios_wordpress", "ios_whatsapp", "ios_evernote", "ios_vibervoip",
		"ios_maps_latitudeactivity", "ios_maps_placesactivity",
	};
	
	private DefaultApps() {}
}
