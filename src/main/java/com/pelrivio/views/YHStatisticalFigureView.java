package com.pelrivio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart of the measurement counts: the items come in the order high (偏高), low (偏低),
 * normal (正常); each slice is sized by its share of the total and labelled with its name. A
 * zero count draws no slice, and a zero total draws an empty grey disc.
 */
public class YHStatisticalFigureView extends View {

	private static final int[] COLORS = { Color.rgb(0xe5, 0x39, 0x35), Color.rgb(0xf9, 0xa8, 0x25),
			Color.rgb(0x43, 0xa0, 0x47) };

	private PieItemBean[] pieItems = new PieItemBean[0];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public YHStatisticalFigureView(Context context) {
		super(context);
	}

	public YHStatisticalFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YHStatisticalFigureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPieItems(PieItemBean[] pieItems) {
		this.pieItems = pieItems;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float radius = size / 2 - 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(radius / 5);

		int total = 0;
		for (PieItemBean item : pieItems) {
			total += item.count;
		}
		if (total <= 0) {
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(cx, cy, radius, paint);
			return;
		}
		float start = -90;
		for (int i = 0; i < pieItems.length; i++) {
			if (pieItems[i].count <= 0) {
				continue;
			}
			float sweep = 360f * pieItems[i].count / total;
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			double middle = Math.toRadians(start + sweep / 2);
			canvas.drawText(pieItems[i].name, cx + (float) (Math.cos(middle) * radius * 0.6),
					cy + (float) (Math.sin(middle) * radius * 0.6), textPaint);
			start += sweep;
		}
	}

	/**
	 * One slice: its name and its count.
	 */
	public static class PieItemBean {
		private String name;
		private int count;

		public PieItemBean(String name, int count) {
			this.name = name;
			this.count = count;
		}
	}
}
