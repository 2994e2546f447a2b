// Stand-in for Google's AdMob banner view: ad services are not rebuilt here. It inflates from the
// layout, takes an AdRequest, fetches nothing and shows a plain "Ad" placeholder once one is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		request = adRequest;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (request == null) return;
		canvas.drawColor(Color.rgb(0xE0, 0xE0, 0xE0));
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, paint);
	}
}
