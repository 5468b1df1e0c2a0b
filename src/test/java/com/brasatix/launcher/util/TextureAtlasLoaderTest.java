/*
 * Checks that starting the Launcher sizes the IconView delete badge hit area from the delete_flag
 * drawable. The badge is reset first, so a size left by an earlier test cannot satisfy the check,
 * and one app is installed so the grid has an item.
 */
package com.brasatix.launcher.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.brasatix.launcher.R;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.controller.LauncherHarness;
import com.brasatix.launcher.core.model.IconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureAtlasLoaderTest {

	@Test
	public void surfaceStartGivesPanelRegionsTheirDrawableSizes() {
		IconView.setDeleteBadge(-1, 0, 0);
		LauncherHarness.installApp("com.example.notes", "com.example.notes.NotesActivity", "Notes");
		Launcher launcher = LauncherHarness.start().get();

		// The delete badge region sets the uninstall hit area to the badge's size.
		Bitmap badge = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.delete_flag);
		Rect hitArea = IconView.getDeleteBadgeRect();
		assertEquals(badge.getWidth(), hitArea.width());
		assertEquals(badge.getHeight(), hitArea.height());
	}
}
