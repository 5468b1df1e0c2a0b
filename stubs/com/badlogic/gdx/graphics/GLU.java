// Stand-in for the rendering library's GLU interface.
package com.badlogic.gdx.graphics;

public interface GLU {
}
