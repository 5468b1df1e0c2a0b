package com.brasatix.launcher.Activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brasatix.launcher.R;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.pkg.PackageVersions;
import com.brasatix.launcher.util.UpdateChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUs extends ListActivity {
	private UpdateChecker updater;
	/**
	 * Each pair is a label string id and a value string id; list order follows this array, and
	 * clicks index it by row id.
	 */
	private static int[][] resourceRows = { 
		{ R.string.version_key, R.string.version_value },
		{ R.string.update_key, R.string.update_value },
		{ R.string.facebook_key, R.string.facebook_value },
		{ R.string.twitter_key, R.string.twitter_value },
		{ R.string.email_key, R.string.email_value }, 
		{ R.string.resume_key, R.string.resume_value }, 
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.about_us_title);

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0, length = resourceRows.length; i < length; ++i) {

			Map<String, String> row = new HashMap<String, String>();
			row.put("name", getString(resourceRows[i][0]));

			// For the version row the value id is ignored and the text is built at runtime.
			if (R.string.version_key == resourceRows[i][0]) {
				row.put("description", PackageVersions.getVersionName(this, getPackageName()) + " \t" + getString(R.string.copyright));				
			} else {
				row.put("description", getString(resourceRows[i][1]));
			}

			rows.add(row);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.about_us, 
				new String[] { "name", "description" }, new int[] { R.id.name, R.id.description });

		setListAdapter(adapter);
		
		updater = new UpdateChecker();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// SimpleAdapter returns the position as the row id, so id is this row's index in
		// resourceRows.
		int key = resourceRows[(int) id][0];
		switch (key) {
		case R.string.email_key: {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(resourceRows[(int)id][1]) });
			startActivity(Intent.createChooser(sendIntent, "Send mail..."));
		}
			break;
		case R.string.update_key:
			updater.checkForUpdate(this);				
			break;
		case R.string.resume_key: {
			Intent i = new Intent(this, Launcher.class);
			startActivity(i);
		}
			break;
		}
	}
}
