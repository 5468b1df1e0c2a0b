// Stand-in for the rendering library's texture batch (obfuscated name kept): caches a texture or region under a new id; drawing does nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.f;

public final class n {
	private int nextId;

	public synchronized int a(l region) {
		return nextId++;
	}

	public synchronized int a(l region, int width, int height) {
		return nextId++;
	}

	public synchronized int a(f texture) {
		return nextId++;
	}

	public synchronized int a(f texture, int width, int height) {
		return nextId++;
	}

	/** Sets the alpha of the following draws. */
	public void a(float alpha) {
	}

	public void c() {
	}

	public void b(int id) {
	}

	public void e() {
	}
}
