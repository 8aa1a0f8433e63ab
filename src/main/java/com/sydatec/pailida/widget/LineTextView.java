/*
 * A TextView that draws a one-pixel blue line along its bottom edge, on top of its normal text
 * rendering.
 */
package com.sydatec.pailida.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {

	private Paint mPaint;
	
	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLUE);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses height-1 and width-1 because the last visible pixel row and column have index size
		// minus one.
		canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	}

}
