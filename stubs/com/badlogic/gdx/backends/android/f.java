// Stand-in for the rendering library's surface configuration (obfuscated name kept): GL2 flag, colour/depth/stencil bits, samples.
package com.badlogic.gdx.backends.android;

public class f extends AndroidApplicationConfiguration {
	public boolean a;
	public int b, c, d, e, f, g, h;
}
