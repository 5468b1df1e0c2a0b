// Stand-in for the rendering library's tween manager; no tweens are ever added to it.
package com.badlogic.gdx.tween;

public final class TweenManager {
	public void update(float deltaSeconds) {
	}
}
