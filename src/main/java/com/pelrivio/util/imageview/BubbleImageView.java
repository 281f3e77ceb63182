package com.pelrivio.util.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A chat picture clipped to a speech bubble whose arrow points left (0) or right (1).
 */
public class BubbleImageView extends ImageView {

	public int mArrowLocation = 0;

	private Path path = new Path();
	private RectF rect = new RectF();

	public BubbleImageView(Context context) {
		super(context);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float arrow = getHeight() / 8f;
		float corner = arrow;
		path.reset();
		if (mArrowLocation == 0) {
			rect.set(arrow, 0, getWidth(), getHeight());
			path.moveTo(0, arrow * 2);
			path.lineTo(arrow, arrow);
			path.lineTo(arrow, arrow * 3);
		} else {
			rect.set(0, 0, getWidth() - arrow, getHeight());
			path.moveTo(getWidth(), arrow * 2);
			path.lineTo(getWidth() - arrow, arrow);
			path.lineTo(getWidth() - arrow, arrow * 3);
		}
		path.close();
		path.addRoundRect(rect, corner, corner, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
