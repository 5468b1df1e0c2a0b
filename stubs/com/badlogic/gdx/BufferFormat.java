// Stand-in for the rendering library's frame buffer format record.
package com.badlogic.gdx;

public final class BufferFormat {
	public final int r, g, b, a, depth, stencil, samples;
	public final boolean coverageSampling;

	public BufferFormat(int r, int g, int b, int a, int depth, int stencil, int samples, boolean coverageSampling) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		this.depth = depth;
		this.stencil = stencil;
		this.samples = samples;
		this.coverageSampling = coverageSampling;
	}
}
