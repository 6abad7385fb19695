// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView library, not served): a plain
// indicator view that draws three dots in the indicator colour while shown; every indicator name draws these dots.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setIndicator(String indicatorName) {
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 3f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, mPaint);
        }
    }
}
