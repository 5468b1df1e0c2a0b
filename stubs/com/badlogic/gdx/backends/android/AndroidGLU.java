// Stand-in for the rendering library's GLU wrapper; no GLU call is made through it.
package com.badlogic.gdx.backends.android;

public final class AndroidGLU implements com.badlogic.gdx.graphics.GLU {
}
