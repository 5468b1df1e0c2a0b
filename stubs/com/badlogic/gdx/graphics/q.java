// Stand-in for the rendering library's blend mode constants (obfuscated name kept).
package com.badlogic.gdx.graphics;

public enum q {
	b
}
