/*
 * Array adapter that renders each LauncherItem with the app_item layout, setting its icon from the
 * IconCache held by the Launcher singleton and its title from the item's name.
 */
package com.brasatix.launcher.Activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatix.launcher.R;
import com.brasatix.launcher.cache.IconCache;
import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.core.model.Element;

public final class AppListAdapter extends ArrayAdapter {
	private IconCache iconCache;
	private Context context;

	public AppListAdapter(Context context, LauncherItem[] items) {
		super(context, R.layout.app_item, items);
		this.context = context;
		this.iconCache = Launcher.getInstance().getIconCache();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LauncherItem item = (LauncherItem) getItem(position);

		// A recycled row is reused as is; only when none is offered is a new one inflated, without
		// attaching it to parent.
		View result = convertView;
		if (result == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			result = inflater.inflate(R.layout.app_item, parent, false);
		}

		ImageView icon = (ImageView) result.findViewById(R.id.icon);
		// The cast requires each item to also be an Element, since the icon is looked up by
		// Element.
		icon.setImageBitmap(iconCache.getIcon((Element) item));

		TextView textView = (TextView) result.findViewById(R.id.title);
		textView.setText(item.getName());

		return result;
	}
}
