/*
 * Draws a launcher icon with OpenGL through the shared Gdx sprite cache, from up to four bitmap
 * slots. Slot 0 is the image passed at construction or to setBitmap. Slot 1 is loaded lazily by
 * the owner's name. Slots 2 and 3 arrive through onBitmapLoaded. Layout offsets are static and
 * computed once from DeviceMetrics, and the badge, dark-mask and shadow textures are shared ids
 * set through static setters. onDraw2 first uploads any bitmap that has no texture yet into a
 * cached sprite, then draws the layers in a fixed order, undoing each GL translation after its
 * layer. displayMode selects the pressed, shadow and highlight looks, and bit 0 of drawFlags shows
 * the delete badge.
 */
package com.brasatix.launcher.core.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.glutils.BitmapTextureData;
import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.R;
import com.brasatix.launcher.controller.Launcher;
import com.brasatix.launcher.util.BitmapLoadListener;
import com.brasatix.launcher.util.BitmapLoader;
import com.brasatix.launcher.util.DeviceMetrics;

import javax.microedition.khronos.opengles.GL10;

public final class IconView extends BaseView implements BitmapLoadListener {
	private static int iconShadowY;
	private static int darkMaskY;
	private static int deleteBadgeX;
	private static int deleteBadgeY;
	private static int tipX;
	private static int tipY;
	/**
	 * Per slot, the {width, height} passed as the second size pair to spriteCache.add and used to
	 * centre the sprite; slot 3 is never filled and stays {0, 0}.
	 */
	private static int[][] textureSizes;
	/**
	 * Per slot, the {width, height} passed as the last size pair to spriteCache.add; a zero value
	 * falls back to the texture's own size in onDraw2.
	 */
	private static int[][] textureDrawSizes;
	private static int contentY;
	private static int bottomOffset;
	private static int iconDrawWidth;
	private static int iconDrawHeight;
	private static BitmapLoader textureLoader;
	/**
	 * Badge bounds centred on (3, 3): a 20 by 20 badge gives left -7, top -7, right 13, bottom 13.
	 */
	private static Rect deleteBadgeRect = new Rect();
	/**
	 * The value -1 means the texture id has not been supplied yet, and drawing skips that layer.
	 */
	private static int deleteBadgeTexture = -1;
	private static int darkMaskTexture = -1;
	private static int iconShadowTexture = -1;
	private static int defaultTexture = -1;
	private static final int DARK_MASK_FLAG = 1;
	private static final int SHADOW_FLAG = 2;
	private static final int HIGHLIGHT_FLAG = 4;
	private static boolean firstDraw = true;
	private Element owner = null;
	private int drawFlags = 0;
	/**
	 * Starts with SHADOW_FLAG set, so a new icon draws its shadow until it is pressed.
	 */
	private int displayMode = SHADOW_FLAG;

	/**
	 * Sprite-cache ids per slot; -1 means the slot has no cache entry yet. Once created, an id is
	 * reused for later uploads into that slot.
	 */
	private int[] textureIds = { -1, -1, -1, -1 };
	/**
	 * The value null means the slot's bitmap still has to be uploaded; onDraw2 fills these lazily.
	 */
	private Texture[] glTextures = new Texture[4];
	private Bitmap[] bitmaps = new Bitmap[glTextures.length];

	public IconView(Context context, Element item, Bitmap bitmap) {
		super(context);
		this.owner = item;
		// Stores the bitmap before the static metrics exist, which is harmless because nothing is
		// drawn until onDraw2.
		setBitmapAt(bitmap, 0);
		forceLayout();
		if (textureLoader == null) {
			// One loader is shared by all icons and is created by the first IconView.
			textureLoader = new BitmapLoader();
		}
		initMetrics();
	}

	/**
	 * Calls initMetrics itself, so icon sizes can be queried before any IconView has been built.
	 */
	public static int getIconWidth() {
		initMetrics();
		return iconDrawWidth;
	}

	public static int getIconHeight() {
		initMetrics();
		return iconDrawHeight;
	}

	public static void setDeleteBadge(int textureId, int width, int height) {
		deleteBadgeTexture = textureId;
		int left = 3 - (width >> 1);
		int top = 3 - (height >> 1);
		deleteBadgeRect.set(left, top, left + width, top + height);

	}
	/**
	 * Acts only when the bitmap changes. It disposes the old texture and clears it so that onDraw2
	 * uploads the new bitmap into the same cache id. If the new bitmap is null, the slot's texture
	 * stays null.
	 */
	private void setBitmapAt(Bitmap bitmap, int index) {
		if (bitmap != bitmaps[index]) {
			bitmaps[index] = bitmap;
			if (glTextures[index] != null) {
				glTextures[index].dispose();
				glTextures[index] = null;
			}
			invalidate();
		}
	}

	private void setShadowFlag(boolean on) {
		if (on) {
			this.displayMode = (SHADOW_FLAG | this.displayMode);
		} else {
			// SHADOW_FLAG ^ 0xFFFFFFFF is ~2, so only bit 1 is cleared and the other mode bits
			// survive.
			this.displayMode = (this.displayMode & (SHADOW_FLAG ^ 0xFFFFFFFF));
		}
	}

	public static Rect getDeleteBadgeRect() {
		return deleteBadgeRect;
	}

	private static void initMetrics() {
		// The null check makes this run once per process, and every static offset below depends on
		// it.
		if (textureSizes != null) {
			return;
		}
		textureSizes = new int[4][2];
		textureDrawSizes = new int[4][2];
		textureDrawSizes[0][0] = DeviceMetrics.getIconBitmapWidth();
		textureSizes[0][0] = DeviceMetrics.getTipDrawWidth();
		textureDrawSizes[0][1] = DeviceMetrics.getIconBitmapHeight();
		textureSizes[0][1] = DeviceMetrics.getTipDrawHeight();
		textureDrawSizes[1][0] = (textureSizes[1][0] = DeviceMetrics
				.getContentDrawWidth());
		textureDrawSizes[1][1] = (textureSizes[1][1] = DeviceMetrics
				.getContentDrawHeight());
		textureDrawSizes[2][0] = (textureSizes[2][0] = DeviceMetrics
				.getTipDrawWidth());
		textureDrawSizes[2][1] = (textureSizes[2][1] = DeviceMetrics
				.getTipDrawHeight());

		int extraX = DeviceMetrics.getExtraX();
		int extraY = DeviceMetrics.getExtraY();
		int width = textureSizes[0][0];
		int height = textureSizes[0][1] + textureSizes[1][1];
		iconDrawWidth = (extraX + textureSizes[1][0]);
		iconDrawHeight = (extraY + height);
		// The shift binds after the subtraction, so this is half the content height. With a slot 0
		// height of 60 and a content height of 20, the total height is 80 and bottomOffset is 10.
		bottomOffset = height - textureSizes[0][1] >> 1;
		// In that example, contentY = 30 - 10 + tipOffset, so 20 plus the tip offset.
		contentY = (textureSizes[0][1] >> 1) - bottomOffset
				+ DeviceMetrics.getTipOffset();
		// With width 48 and height 80, the badge sits at (-21, -37) and the tip at (18, -34), near
		// the top-left and top-right corners.
		deleteBadgeX = 3 + (-(width >> 1));
		deleteBadgeY = 3 + (-(height >> 1));
		tipX = (-6 + (width >> 1));
		tipY = 6 + (-(height >> 1));
		// In the same example, the reflected mask is drawn 50 units below the centre: 60 - 10.
		darkMaskY = textureSizes[0][1] - bottomOffset;
		iconShadowY = -bottomOffset
				+ (textureSizes[0][1] >> 1)
				+ DeviceMetrics
						.resolveInteger(R.integer.icon_shadow_voffset);
	}

	public static void setDarkMaskTexture(int textureId) {
		darkMaskTexture = textureId;
	}

	public static void setIconShadowTexture(int textureId) {
		iconShadowTexture = textureId;
	}

	@Override
	protected final void onMeasure2(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Asks for the static icon size and lets resolveSize trim it to the parent's measure
		// specs.
		int width = iconDrawWidth;
		int height = iconDrawHeight;
		width = resolveSize(width, widthMeasureSpec);
		height = resolveSize(height, heightMeasureSpec);
		setMeasuredDimension2(width, height);
	}

	/**
	 * Writes the inherited edges directly, without invalidating or triggering layout.
	 */
	public final void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final void setBitmap(Bitmap bitmap) {
		setBitmapAt(bitmap, 0);
	}

	@Override
	public final void onBitmapLoaded(String name, Bitmap bitmap) {
		// Only the names "Tips" and "Content" are handled, going to slots 3 and 2; null and any
		// other name are ignored.
		if (name == null) {
			return;
		}
		if (name.equals("Tips"))
			setBitmapAt(bitmap, 3);
		else if (name.equals("Content"))
			setBitmapAt(bitmap, 2);
	}

	@Override
	protected final void onDraw2(GL10 gl) {
		if (firstDraw) {
			Launcher.log("First time of onDraw()");
			firstDraw = false;
		}
		if (bitmaps[1] == null) {
			// Set directly rather than through setBitmapAt, since this draw uploads it right away.
			// If the loader returns null, the load is retried on the next draw.
			bitmaps[1] = textureLoader.load(this.owner.getName());
		}
		int length = bitmaps.length;
		for (int i = 0; i < length; i++) {
			Bitmap bitmap = bitmaps[i];
			if ((this.glTextures[i] == null) && (bitmap != null)) {
				BitmapTextureData textureData = new BitmapTextureData(
						bitmap, (byte) 0);
				glTextures[i] = new Texture(textureData);
				glTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				int drawWidth = textureDrawSizes[i][0];
				int drawHeight = textureDrawSizes[i][1];
				int width = textureSizes[i][0];
				int height = textureSizes[i][1];
				// Zero sizes fall back to the texture: slot 3 has all sizes at zero, so the tip
				// sprite uses its bitmap's own width and height.
				if (drawWidth == 0) {
					drawWidth = glTextures[i].getWidth();
				}
				if (drawHeight == 0) {
					drawHeight = glTextures[i].getHeight();
				}
				if (width == 0) {
					width = drawWidth;
				}
				if (height == 0) {
					height = drawHeight;
				}

				// The first upload creates a cache entry; later uploads rebuild the same id so the
				// stored texture ids stay valid.
				if (-1 == textureIds[i]) {
					Gdx.spriteCache.beginCache();
					Gdx.spriteCache.add(glTextures[i],
							-(width >> 1), -(height >> 1), width, height, drawWidth, drawHeight, false);
					textureIds[i] = Gdx.spriteCache.endCache();
				} else {
					Gdx.spriteCache.beginCache(textureIds[i]);
					Gdx.spriteCache.add(glTextures[i],
							-(width >> 1), -(height >> 1), width, height, drawWidth, drawHeight, false);
					Gdx.spriteCache.endCache();
				}
			}
		}
		SpriteCache spriteCache = Gdx.spriteCache;
		spriteCache.begin();

		float alpha;
		float maskAlpha;
		// The pressed look draws slot 0 again, at half the view's alpha, rotated 180 degrees about
		// the x axis at darkMaskY. At alpha 1 this gives a mirror image at 0.5, and the colour is
		// then reset to the full alpha.
		if ((this.displayMode & DARK_MASK_FLAG) == DARK_MASK_FLAG) {
			alpha = getAlpha();
			maskAlpha = 0.5f * getAlpha();
			if (maskAlpha < 0.0F) {
				maskAlpha = 0.0F;
			}
			gl.glColor4f(maskAlpha, maskAlpha, maskAlpha, maskAlpha);
			gl.glPushMatrix();
			gl.glTranslatef(0.0F, darkMaskY, 0.0F);
			gl.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
			spriteCache.draw(textureIds[0]);
			gl.glPopMatrix();
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		if ((this.displayMode & SHADOW_FLAG) == SHADOW_FLAG) {
			if (-1 != iconShadowTexture) {
				// The shadow is drawn at its own vertical offset, and the translation is undone so
				// that later layers start from the icon's centre.
				gl.glTranslatef(0.0F, iconShadowY, 0.0F);
				spriteCache.draw(iconShadowTexture);
				gl.glTranslatef(0.0F, -iconShadowY, 0.0F);
			}
		}
		if (-1 != textureIds[0]) {
			// Slot 0, slot 2 and the highlight overlay share one origin, raised by bottomOffset
			// and restored afterwards.
			gl.glTranslatef(0.0F, -bottomOffset, 0.0F);
			spriteCache.draw(textureIds[0]);
			if (-1 != textureIds[2]) {
				spriteCache.draw(textureIds[2]);
			}
			// This overlay follows HIGHLIGHT_FLAG in displayMode. The delete badge below follows
			// bit 0 of drawFlags instead.
			if ((-1 != darkMaskTexture)
					&& ((this.displayMode & HIGHLIGHT_FLAG) == HIGHLIGHT_FLAG)) {
				spriteCache.draw(darkMaskTexture);
			}
			gl.glTranslatef(0.0F, bottomOffset, 0.0F);
		}

		if (-1 != textureIds[1]) {
			gl.glTranslatef(0.0F, contentY, 0.0F);
			spriteCache.draw(textureIds[1]);
			gl.glTranslatef(0.0F, -contentY, 0.0F);
		}

		if (deleteBadgeTexture != -1) {
			if (1 == (drawFlags & 0x1)) {
				gl.glTranslatef(deleteBadgeX, deleteBadgeY, 0.0F);
				spriteCache.draw(deleteBadgeTexture);
				gl.glTranslatef(-deleteBadgeX, -deleteBadgeY, 0.0F);
			}
		}
		if (-1 != textureIds[3]) {
			// After setBitmapAt(null, 3), the cache id remains but the texture is null, so this
			// check stops a stale tip from being drawn.
			if (null != glTextures[3]) {
				gl.glTranslatef(tipX, tipY, 0.0F);
				spriteCache.draw(textureIds[3]);
				gl.glTranslatef(-tipX, -tipY, 0.0F);
			}
		}
		spriteCache.end();
	}

	public final void refreshAfterPressChange(boolean pressed) {
		// Pressing adds the dark mask and removes the shadow. Releasing does the reverse and
		// always turns the shadow back on.
		if (pressed) {
			this.displayMode = (DARK_MASK_FLAG | this.displayMode);
			setShadowFlag(false);
		} else {
			this.displayMode = (this.displayMode & (DARK_MASK_FLAG ^ 0xFFFFFFFF));
			setShadowFlag(true);
		}
	}

	public final void hideDeleteBadge() {
		// Clears only bit 0 of drawFlags, and nothing else removes the badge.
		this.drawFlags = (this.drawFlags & (0x1 ^ 0xFFFFFFFF));
	}

	public final void setHighlightFlag(boolean on) {
		if (on) {
			this.displayMode = (HIGHLIGHT_FLAG | this.displayMode);
		} else {
			this.displayMode = (this.displayMode & (HIGHLIGHT_FLAG ^ 0xFFFFFFFF));
		}
	}

	public final void setFlag(int flag) {
		// Bit 0 is dropped for owners that are not selectable. Flags are only OR'd in here, and
		// only hideDeleteBadge removes bit 0.
		if (((flag & 0x1) != 0) && (!this.owner.isSelectable())) {
			flag ^= 0x1;
		}
		this.drawFlags = (flag | this.drawFlags);
	}
}
