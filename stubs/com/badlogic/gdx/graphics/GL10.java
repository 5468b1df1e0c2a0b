// Stand-in for the rendering library's GL ES 1.0 interface.
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
}
