// Stand-in for the rendering library's texture filter constants (obfuscated name kept).
package com.badlogic.gdx.graphics;

public enum a {
	Nearest
}
