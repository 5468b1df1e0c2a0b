/*
 * Holds pixel sizes derived from dp values scaled by the display density, with one cached instance
 * per density. getInstance keys a SparseArray on density times 100 and builds a new instance on a
 * miss. The public constructor supplies the unscaled values.
 */
package com.lanveto.framework.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;

public final class DensityScaledDimens {
    private static float minVelocity = 0.015f;
    private final int inset;
    private final int itemSize;
    private final int largeSize;
    private final int maxCacheBytes;
    private final int maxDistance;
    private final int minTouchSize;
    private final int paddingMedium;
    private final int paddingSmall;
    private final int spacing;
    private final int thumbSize;

    public DensityScaledDimens() {
        this.paddingSmall = 12;
        this.paddingMedium = 12;
        this.minTouchSize = 50;
        this.maxDistance = 4000;
        this.spacing = 10;
        this.itemSize = 16;
        this.largeSize = 32;
        this.thumbSize = 100;
        this.inset = 16;
        this.maxCacheBytes = 614400;
    }

    private DensityScaledDimens(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Each size is dp times density, rounded to nearest by adding 0.5 before truncating. For
        // example, 12 dp at density 1.5 gives 18.5, stored as 18.
        this.paddingSmall = (int) ((12.0f * density) + 0.5f);
        this.paddingMedium = (int) ((12.0f * density) + 0.5f);
        this.minTouchSize = (int) ((50.0f * density) + 0.5f);
        this.maxDistance = (int) ((4000.0f * density) + 0.5f);
        this.spacing = (int) ((10.0f * density) + 0.5f);
        this.itemSize = (int) ((16.0f * density) + 0.5f);
        this.largeSize = (int) ((32.0f * density) + 0.5f);
        this.thumbSize = (int) ((100.0f * density) + 0.5f);
        this.inset = (int) ((16.0f * density) + 0.5f);
        // Screen width times height times 4 bytes per pixel; for example, 480x800 gives 1,536,000.
        this.maxCacheBytes = (metrics.heightPixels * metrics.widthPixels) * 4;
    }

    public static DensityScaledDimens getInstance(Context context) {
        // The key truncates density times 100, so densities 1.5 and 2.0 map to keys 150 and 200,
        // and contexts with equal density share one instance.
        int key = (int) (context.getResources().getDisplayMetrics().density * 100.0f);
        DensityScaledDimens result = (DensityScaledDimens) instances.get(key);
        if (result != null) {
            return result;
        }
        DensityScaledDimens created = new DensityScaledDimens(context);
        instances.put(key, created);
        return created;
    }

    private static final SparseArray instances = new SparseArray(2);
}
