/*
 * Column container that builds and lays out the launcher's main view: a PagedLayout workspace, a
 * PagedGridView toolbar and, since the workspace is a PagedLayout, a page-dot indicator set as its
 * splitter. The constructor registers this panel and the children as atlas-region listeners, and
 * gives both views the same DualViewDispatcher as drop listener. onPositionChanged places the
 * workspace at the top, the toolbar at the bottom edge and the dots just above the toolbar.
 * onDrawForeground decodes the dark mask and shadow bitmaps into textures. Once the shadow texture
 * exists, onDraw2 computes a centring offset and, on every draw, wraps calls on j in a GL
 * translation by it before the children draw.
 */
package com.brasatix.launcher.workspace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.badlogic.gdx.a_2.j;
import com.badlogic.gdx.graphics.a;
import com.badlogic.gdx.graphics.f;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.glutils.d;
import com.lanveto.framework.view.ViewSize;
import com.lanveto.framework.widget.ColumnLayout;
import com.lanveto.framework.widget.OffsetLayoutParams;
import com.brasatix.launcher.R;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.util.BitmapUtils;
import com.brasatix.launcher.util.DeviceMetrics;
import com.brasatix.launcher.util.RegionListener;
import com.brasatix.launcher.util.TextureAtlasLoader;

import javax.microedition.khronos.opengles.GL10;

public final class LauncherPanel extends ColumnLayout implements RegionListener {
    /**
     * Vertical offset that centres the shadow texture in this panel, computed once together with
     * shadowTextureId.
     */
    private int darkMaskOffset;
    private f shadowTexture;
    private GLSquaredView workspace;
    private PagedGridView toolbar;
    private PageDotsView dotIndicator;
    /**
     * Stays -1 until onDraw2 first sees shadowTexture, then holds the value from j.a; nothing
     * resets it, so the offset is not recomputed after a resize.
     */
    private int shadowTextureId = -1;

    public LauncherPanel(Context context, TextureAtlasLoader loader) {
        super(context);
        loader.registerListener(R.array.delete_flag, this);
        loader.registerListener(R.array.shadow_bk, this);
        loader.registerListener(R.array.icon_shadow, this);
        this.toolbar = new PagedGridView(context);
        this.toolbar.clearSizeFlags();
        loader.registerListener(R.array.toolbar, this.toolbar);
        this.workspace = new PagedLayout(context);
        this.addView(this.workspace);
        this.addView(this.toolbar);
        // The field is typed GLSquaredView, so this check decides whether the dots exist; with the
        // PagedLayout assigned above it passes.
        if (this.workspace instanceof PagedLayout) {
            this.dotIndicator = new PageDotsView(context);
            this.addViewWithLayout(this.dotIndicator, new ViewSize(-1, -2));
            ((PagedLayout)this.workspace).setPageSplitter(this.dotIndicator);
            loader.registerListener(R.array.dot_active, this.dotIndicator);
            loader.registerListener(R.array.dot_deactive, this.dotIndicator);
        }

        // Sharing one dispatcher means workspace and toolbar report pick-up, move, remove and
        // hover calls to the same object.
        DualViewDispatcher d = new DualViewDispatcher(this);
        this.workspace.setDropListener(d);
        this.toolbar.setDropListener(d);
    }

    @Override
    protected final void onPositionChanged(int x, int y, int bottom) {
        // The workspace keeps its measured size with its top-left at (x, y); left and top are
        // reused below as width and height.
        int left = this.workspace.getMeasuredWidth();
        int top = this.workspace.getMeasuredHeight();
        this.workspace.setFrame(x, y, x + left, y + top);
        // The toolbar sits at the bottom, the page dots right above it
        OffsetLayoutParams toolbarParams = (OffsetLayoutParams)this.toolbar.getLayoutParams();
        // offsetY is written into the toolbar's layout params as well as used for its frame, so
        // the stored params match where it is placed.
        toolbarParams.offsetY = bottom - this.toolbar.getMeasuredHeight();
        left = this.toolbar.getMeasuredWidth();
        top = this.toolbar.getMeasuredHeight();
        this.toolbar.setFrame(x, toolbarParams.offsetY, x + left, toolbarParams.offsetY + top);
        if (this.dotIndicator != null) {
            OffsetLayoutParams dotParams2 = (OffsetLayoutParams) this.dotIndicator.getLayoutParams();
            // The dots end exactly where the toolbar starts: bottom 1280, toolbar 160 and dots 40
            // give a dot offsetY of 1080 and a toolbar offsetY of 1120.
            dotParams2.offsetY = bottom - this.toolbar.getMeasuredHeight() - this.dotIndicator.getMeasuredHeight();
            left = this.dotIndicator.getMeasuredWidth();
            top = this.dotIndicator.getMeasuredHeight();
            this.dotIndicator.setFrame(x, dotParams2.offsetY, x + left, dotParams2.offsetY + top);
        }

    }

    /**
     * Only icon_shadow and delete_flag are handled; shadow_bk is registered in the constructor but
     * falls through to the default case.
     */
    @Override
    public final void onRegionReady(int id, l region) {
        switch(id) {
            case R.array.icon_shadow:
                // For icon_shadow the results of b() and c() are read and discarded.
                region.b();
                region.c();
                IconView.setIconShadowTexture(j.a(region));
                break;
            case R.array.delete_flag:
                int width = region.b();
                // The id parameter is reused to hold c()'s result once the switch has already
                // chosen this case.
                id = region.c();
                IconView.setDeleteBadge(j.a(region), width, id);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onDraw2(GL10 gl) {
        // Runs once, after onDrawForeground has created the shadow texture and while no id has
        // been stored.
        if(this.shadowTexture != null && -1 == this.shadowTextureId) {
            int shadowHeight = this.shadowTexture.f();
            // Centres the texture and rounds to nearest: panel 1280 and texture 200 give 1080 / 2
            // + 0.5 = 540.5, so the offset is 540.
            this.darkMaskOffset = (int)(((float)this.getMeasuredHeight() - shadowHeight) / 2.0F + 0.5F);
            this.shadowTextureId = j.a(this.shadowTexture, this.getMeasuredWidth(), shadowHeight);
        }

        if(-1 != this.shadowTextureId) {
            j.c();
            // The translation is undone after the call so the children drawn by super.onDraw2 are
            // not shifted.
            gl.glTranslatef(0.0F, this.darkMaskOffset, 0.0F);
            j.b(this.shadowTextureId);
            gl.glTranslatef(0.0F, -this.darkMaskOffset, 0.0F);
            j.e();
        }

        super.onDraw2(gl);
    }

    @Override
    protected final void onDrawForeground(GL10 gl) {
        super.onDrawForeground(gl);
        // Every call decodes both bitmaps again and replaces the IconView dark mask, sized to the
        // whole screen, as well as the shadow texture.
        Bitmap darkMask = BitmapUtils.decodeRawResource(this.getContext().getResources(), R.drawable.dark_mask);
        f darkMaskTexture = new f(new d(darkMask, (byte)0));
        int width = DeviceMetrics.getScreenWidth();
        int height = DeviceMetrics.getScreenHeight();
        IconView.setDarkMaskTexture(j.a(darkMaskTexture, width, height));
        Resources resources = this.getContext().getResources();
        Bitmap shadow;
        // When getResources() returns null, the shadow bitmap stays null and is still wrapped.
        if(resources != null) {
            shadow = BitmapUtils.decodeRawResource(resources, R.drawable.shadow);
        } else {
            shadow = null;
        }

        d shadowData = new d(shadow, (byte)0);
        this.shadowTexture = new f(shadowData);
        a minFilter = a.Nearest;
        a magFilter = a.Nearest;
        this.shadowTexture.a(minFilter, magFilter);
    }

    public final GLSquaredView getWorkspace() {
        return this.workspace;
    }

    public final PagedGridView getToolbar() {
        return this.toolbar;
    }
}
