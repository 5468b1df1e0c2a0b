// Stand-in for the rendering library's GL interface common to all GL versions.
package com.badlogic.gdx.graphics;

public interface GLCommon {
	void glDepthMask(boolean flag);
}
