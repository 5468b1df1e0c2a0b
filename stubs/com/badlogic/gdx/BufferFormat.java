// Stand-in for the rendering library's frame buffer format record.
package com.badlogic.gdx;

/**
 * Keeps none of its arguments, unlike libGDX's BufferFormat, which holds each one in a public
 * field.
 */
public final class BufferFormat {
	/** The renderer only builds it; nothing reads it back. */
	public BufferFormat(int r, int g, int b, int a, int depth, int stencil, int samples, boolean coverageSampling) {
	}
}
