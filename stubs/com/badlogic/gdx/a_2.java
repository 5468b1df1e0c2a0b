// Stand-in for the rendering library's class of global statics (obfuscated name kept).
package com.badlogic.gdx;

import android.content.Context;

import com.badlogic.gdx.graphics.f;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.n;

public final class a_2 {
	public static Context a;
	public static RenderHost b;
	public static com.badlogic.gdx.backends.android.c c;
	/** Shared batch whose a(float) sets the drawing alpha. */
	public static n i = new n();
	/** Shared texture/region batch. */
	public static n j = new n();

	/** Static access to the shared batch {@code a_2.j} for callers that import the type. */
	public static final class j {
		public static int a(l region) {
			return a_2.j.a(region);
		}

		public static int a(f texture, int width, int height) {
			return a_2.j.a(texture, width, height);
		}

		public static void c() {
			a_2.j.c();
		}

		public static void b(int id) {
			a_2.j.b(id);
		}

		public static void e() {
			a_2.j.e();
		}
	}
}
