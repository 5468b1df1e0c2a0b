/*
 * Lists the apps the icon cache reports as hidden and lets the user launch or restore them. The
 * adapter is rebuilt from loadHiddenItems in each onResume and dropped in onPause, so the list is
 * reread whenever the activity comes back to the foreground. A tap launches the item, the context
 * menu offers launch or restore, and each of these paths finishes the activity afterwards.
 */
package com.brasatix.launcher.Activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.R;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.util.IntentHelper;

public class HiddenApps extends ListActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		registerForContextMenu(getListView());
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Launcher launcher = Launcher.getInstance();
		LauncherItem[] items = launcher.getIconCache().loadHiddenItems();
		// If no hidden items come back, no adapter is set, so the list stays empty as left by
		// onPause or creation.
		if (items != null) {
			ListAdapter appListAdapter = new AppListAdapter(this, items);
			setListAdapter(appListAdapter);		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setListAdapter(null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hidden_app_contextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.launch:
		// Both actions share the lookup of the long-pressed row's position from the menu info.
		case R.id.restore: {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			if (item.getItemId() == R.id.launch) {
				launchApp(info.position);
			} else {
				final Launcher launcher = Launcher.getInstance();
				LauncherItem item2 = (LauncherItem) getListAdapter().getItem(info.position);
				launcher.restoreApp(item2);
			}
			finish();
			handled = true;
		}
		break;
		default:
			return super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		launchApp(position);
		finish();
	}

	private void launchApp(int position) {
		LauncherItem item = (LauncherItem)getListAdapter().getItem(position);

		Intent intent = item.getIntent();
		// The launch is reported before it is tried, so failed launches are counted too.
		AnalyticsReporter.trackLaunchHiddenApp(intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Any exception from startActivity, not only a missing activity, is shown through
		// IntentHelper instead of crashing.
		try {
			startActivity(intent);
		} catch (Exception e) {
			IntentHelper.showActivityNotFound(this, intent, e);
		}

	}
}
