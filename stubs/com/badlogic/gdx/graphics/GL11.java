// Stand-in for the rendering library's GL ES 1.1 interface.
package com.badlogic.gdx.graphics;

public interface GL11 extends GL10 {
}
