/*
 * Easing curve for Android animations that runs past 1 before settling at 1; the overshoot can be
 * switched off and back on.
 */
package com.brasatix.launcher.workspace;

import android.view.animation.Interpolator;

final class BackOvershootInterpolator
  implements Interpolator
{
  private static float disableOvershoot = 1.3F;
  private float enableOvershoot = disableOvershoot;

  public BackOvershootInterpolator()
  {
  }

  public final void disable()
  {
    enableOvershoot = 0.0F;
  }

  public final void enable()
  {
    enableOvershoot = disableOvershoot;
  }

  @Override
  public final float getInterpolation(float paramFloat)
  {
    float f = paramFloat - 1.0F;
    // With f = t - 1 and tension 1.3, t = 0.5 gives 1.0375, past the end; after disable() the
    // curve is f³ + 1, so t = 0.5 gives 0.875.
    return (f * (1.0F + enableOvershoot) + enableOvershoot) * (f * f) + 1.0F;
  }
}
