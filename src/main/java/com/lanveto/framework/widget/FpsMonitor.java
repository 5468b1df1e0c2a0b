/*
 * View that draws its fps field followed by "FPS" in red, anti-aliased, 16-pixel text; the
 * constructor also looks up the ActivityManager system service.
 */
package com.lanveto.framework.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FpsMonitor extends View {
	public FpsMonitor(Context context, AttributeSet attr) {
		super(context,attr);
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		paint.setColor(Color.RED);
		paint.setTextSize(16.0f);
		paint.setAntiAlias(true);
	}

	private boolean enabled = true;

	@Override
	protected void onDraw(Canvas canvas) {
		// The y of 35 is the text baseline, so the label sits just above it, 15 pixels from the
		// left edge.
		canvas.drawText(fps +"FPS", 15.0f, 35.0f, paint);
	}
	
	private String label = "";
	private int fps;
	private String status = "";
    private long lastUpdateTime = System.currentTimeMillis();
    private ActivityManager activityManager;
    private Paint paint = new Paint();

}
