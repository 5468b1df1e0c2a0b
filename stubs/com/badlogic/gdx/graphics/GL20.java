// Stand-in for the rendering library's GL ES 2.0 interface (never available here).
package com.badlogic.gdx.graphics;

public interface GL20 extends GLCommon {
}
