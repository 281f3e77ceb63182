/*
 * Draws a score gauge: a background arc, the progress as a whole-number score text in the middle,
 * and a gradient arc whose sweep grows with progress/max. The three-argument constructor reads
 * colours, sizes and max from XML attributes and falls back to defaults when one is absent.
 * setProgress clamps to max and posts an invalidate, so it may be called off the UI thread. onDraw
 * recomputes all geometry from the view width on every pass, and the plain setters only store
 * values that show up at the next redraw.
 */
package com.pelrivio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.util.PromptUtil;

/**
 * 带有分数文字和渐变色进度圆弧的进度条
 */
public class RoundProgressBar extends View {
	/**
	 * 空心圆环的颜色
	 */
	private int roundColor;
	/**
	 * 绘制进度圆环
	 */
	private int roundProgressColor;
	/**
	 * 绘制进度的字体颜色
	 */
	private int textColor;
	/**
	 * 绘制进度的字体大小
	 */
	private float textSize;
	/**
	 * 空心圆环的宽度
	 */
	private float roundWidth;
	/**
	 * 进度最大值
	 */
	private int max;
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;
	/**
	 * 描画样式，描边或者填充
	 */
	private int style;
	public static final int STROKE = 0;
	public static final int FILL = 1;
	/**
	 * 绘制进度条的paint
	 */
	private Paint progressPaint = new Paint();
	/**
	 * 绘制圆环和文字
	 */
	private Paint roundPaint = new Paint();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A missing attribute falls back to the default given beside it, e.g. max 100 and ring
		// width 5 pixels; the array is recycled after the last read, so every read must stay above
		// the recycle call.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, getResources()
						.getColor(R.color.gray));
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
				Color.WHITE);
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, AppConfig.progressTextSize);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		mTypedArray.recycle();
	}

	public int getCricleColor() {
		return roundColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int colors[] = {Color.MAGENTA, Color.MAGENTA, Color.RED, 
						Color.YELLOW,Color.GREEN};

		// Half the width serves as both x and y of the centre, and the radius keeps the stroke
		// inside, e.g. width 200 and roundWidth 10 give centre 100 and radius 95.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		roundPaint.setColor(roundColor); // 设置圆环的颜色
		roundPaint.setStyle(Paint.Style.STROKE); // 设置空心
		roundPaint.setStrokeWidth(12); // 设置圆环的宽度
		roundPaint.setAntiAlias(true); // 消除锯齿  
		RectF oval = new RectF(centre- radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		// Angles run clockwise from 3 o'clock, so starting at 141 and sweeping 259 ends at 40
		// degrees and leaves the gap at the bottom.
		canvas.drawArc(oval, 141, 259,false, roundPaint); // 画背景圆弧
		PromptUtil.MyLOG("log", centre + "绘制弧形外圆");

		/** 画字体 */
		roundPaint.setStrokeWidth(0);
		roundPaint.setColor(textColor);
		roundPaint.setTextSize(textSize);
		roundPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Float division keeps the fraction before scaling, then the cast truncates, e.g. progress
		// 37 of max 80 gives 46.25 and shows 46分.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = roundPaint.measureText(percent + "分");
		// Centred horizontally by measured width; the baseline sits half the text size below the
		// centre.
		canvas.drawText(percent + "分", centre - textWidth / 2, centre + textSize/2,
				roundPaint);
		progressPaint.setStrokeWidth(roundWidth);//设置进度条宽度
		// The five colours spread evenly around the fixed pixel point (140, 260), not around the
		// view's centre.
		SweepGradient sw = new SweepGradient(140,260,colors, null);
		progressPaint.setShader(sw);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		// Integer sweep of 260*progress/max degrees, e.g. 50 of 100 gives 130; at full progress it
		// starts one degree before the background arc and ends at the same angle.
		canvas.drawArc(oval, 140, 260 * progress / max, false, progressPaint); // 根据进度画圆弧
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		// Stores max only; progress is not re-clamped and no redraw is posted.
		this.max = max; 
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped rather than rejected, e.g. 150 with max 100 stores 100.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			// postInvalidate queues the redraw on the UI thread, which lets this setter run on any
			// thread.
			postInvalidate();
		}

	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
