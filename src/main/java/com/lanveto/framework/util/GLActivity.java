/*
 * Hosts a RootSurfaceView in a FrameLayout and ties its lifecycle to the activity. The activity is
 * stored in the static a_2.a on create and again on resume. onDestroy passes that stored context
 * to four static calls before the framework teardown. Pause and resume forward to the surface
 * view, and release or acquire the wake lock when one is set.
 */
package com.lanveto.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.util.Log;
import android.widget.FrameLayout;

import com.badlogic.gdx.a_2;
import com.badlogic.gdx.graphics.f;
import com.badlogic.gdx.graphics.i;
import com.lanveto.framework.view.GdxRenderer;
import com.lanveto.framework.view.RootSurfaceView;

public class GLActivity extends Activity {
    private RootSurfaceView surfaceView;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        this.surfaceView = new RootSurfaceView(this, null);
        layout.addView(this.surfaceView);
        a_2.a = this;
    }

    protected RootSurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    @Override
    protected void onDestroy() {
        Context context = a_2.a;
        i.b(context);
        f.a(context);
        com.badlogic.gdx.graphics.glutils.c.b(context);
        com.badlogic.gdx.graphics.glutils.a.b(context);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }
        // Only a finishing activity tells the renderer held in a_2.b that its context is lost; an
        // ordinary pause does not.
        if (isFinishing()) {
            ((GdxRenderer) a_2.b).onContextLost();
        }
        Log.w("MEMORY", "Native heap used = " + Debug.getNativeHeapAllocatedSize() + ", free size = " + Debug.getNativeHeapFreeSize());
        this.surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.wakeLock != null) {
            this.wakeLock.acquire();
        }
        // a_2.a is set again on every resume, before the surface view resumes.
        a_2.a = this;
        this.surfaceView.onResume();
        super.onResume();
    }
}
