/*
 * Supplies one bitmap per launcher item and keeps recent ones in memory. getIcon looks first in a
 * map of soft references keyed by item id, then in the database's icon table, and only then builds
 * a new icon with createIcon, caching whatever it obtained. decorate and createIcon share one
 * pipeline of normalizer, overlay and shadow, whose helpers are created together on first use.
 * Layout and item saves pass straight through to the database.
 */
package com.brasatix.launcher.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.PageContainer;
import com.brasatix.launcher.util.BitmapResizer;
import com.brasatix.launcher.util.BitmapUtils;
import com.brasatix.launcher.util.DeviceMetrics;
import com.brasatix.launcher.util.GlassOverlay;
import com.brasatix.launcher.util.IconNormalizer;
import com.brasatix.launcher.util.IconShadowDrawer;
import com.brasatix.launcher.util.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages application icons.
 * <p>
 * Not thread-safe.
 */
public final class IconCache {
    private Context context;

    /**
     * Maps a boxed item id to a SoftReference of its bitmap, so the garbage collector may clear
     * entries under memory pressure; getIcon then reloads them.
     */
    private Map softIcons;
    private LauncherDatabase database;
    private IconNormalizer iconNormalizer;
    private GlassOverlay iconBackground;
    private BitmapResizer iconScaler;
    private IconShadowDrawer iconFrame;

    public IconCache(Context context) {
        softIcons = new HashMap();
        this.context = context;
        database = new LauncherDatabase(context);
    }

    public final Bitmap decorate(Bitmap bitmap) {
        // All four helpers are created together, so a non-null normalizer means the others exist
        // too; createIcon makes the same check.
        if (iconNormalizer == null) {
            Resources resources = context.getResources();
            iconNormalizer = new IconNormalizer(resources);
            iconBackground = new GlassOverlay(resources);
            iconScaler = new BitmapResizer(DeviceMetrics.getIconBitmapWidth(), DeviceMetrics.getIconBitmapHeight());
            iconFrame = new IconShadowDrawer(resources);
        }
        return iconFrame.drawShadow(iconBackground.applyTo(iconNormalizer.normalize(bitmap)));
    }

    public final Bitmap getIcon(Element item) {
        long id = item.getId();
        // Id 0 marks an item that has not been saved, so it has no stored icon and no usable cache
        // key.
        if (id == 0) {
            throw new RuntimeException("invalid item id");
        }
        Bitmap bitmap = null;
        SoftReference softReference = (SoftReference) softIcons.get(id);
        // A cleared reference counts as a miss and leads to a database load.
        if (softReference != null && softReference.get() != null) {
            bitmap = (Bitmap) softReference.get();
        } else {
            // A stored icon is returned without passing through decorate, and a freshly built one
            // is only cached in memory here, not written to the database.
            bitmap = database.loadIcon(item);
            if (bitmap == null) {
                // The item must be a LauncherItem here, or the cast throws.
                bitmap = createIcon((LauncherItem) item);
            }
            cacheIcon(id, bitmap);
        }
        return bitmap;
    }

    public final Bitmap createIcon(LauncherItem item) {
        if (iconNormalizer == null) {
            Resources resources = context.getResources();
            iconNormalizer = new IconNormalizer(resources);
            iconBackground = new GlassOverlay(resources);
            iconScaler = new BitmapResizer(DeviceMetrics.getIconBitmapWidth(), DeviceMetrics.getIconBitmapHeight());
            iconFrame = new IconShadowDrawer(resources);
        }
        String iconKey = item.getIconKey();
        // A key naming a drawable in this package takes precedence over the app's own icon. Such a
        // bitmap is only resized to the icon size and skips normalizing, overlay and shadow.
        // getIdentifier gives 0 when no drawable has that name, and the code then falls through to
        // the activity icon.
        if (iconKey != null) {
            int resId = context.getResources().getIdentifier(iconKey, "drawable",
                    context.getPackageName());
            if (resId != 0) {
                Bitmap icon = BitmapUtils.decodeRawResource(context.getResources(), resId);
                return iconScaler.resize(icon);
            }
        }
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = item.takeResolveInfo();
        // Asks PackageManager only when the item carries no resolve info of its own. An activity
        // that no longer resolves gets the system's default activity icon.
        if (null == resolveInfo) {
            Logger.println(Log.INFO, "iPhoneLauncher",
                    "get resolve info of item={" + item.getIntent() + "} from system");
            resolveInfo = packageManager.resolveActivity(item.getIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        }
        Drawable drawable = resolveInfo != null ? resolveInfo.activityInfo.loadIcon(packageManager)
                : packageManager.getDefaultActivityIcon();
        Bitmap icon = BitmapUtils.drawableToBitmap(drawable);
        return iconFrame.drawShadow(iconBackground.applyTo(iconNormalizer.normalize(icon)));
    }

    public final void close() {
        database.close();
    }

    public final void cacheIcon(long id, Bitmap bitmap) {
        // Replaces any earlier entry for the same id.
        softIcons.put(id, new SoftReference(bitmap));
    }

    public final void saveLayout(PageContainer treePage) {
        database.saveLayout(treePage, true);
    }

    public final LauncherItem[] loadHiddenItems() {
        return database.loadHiddenItems();
    }

    public final void saveItem(Element item) {
        database.saveItemNow(item);
    }
}
