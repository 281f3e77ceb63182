/*
 * Draws a line chart on a Canvas: a dotted grid with y tick labels, x-axis labels, and the data
 * values joined by straight segments or Bézier curves, each marked with its value and a small
 * square. Data and scale come in through SetTuView or the setters and are read on each onDraw,
 * which recomputes all geometry, keeps only the plot height in bheight, and stores the plotted
 * positions in mPoints. onTouchEvent uses those stored positions to pick the square under a press,
 * moves its y while the finger moves, and clears the choice on release.
 */
package com.pelrivio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.util.PromptUtil;

import java.util.ArrayList;

public class YHChartView extends View {

	/**
	 * Side in pixels of each point's square, which is both drawn and used as the touch target.
	 */
	public static final int RECT_SIZE = 10;
	private ArrayList<String> xLabels;
	private ArrayList<Double> dlkValue;

	private Mstyle mstyle = Mstyle.Line;// 线条样式
	/**
	 * Holds 50 null entries until the first draw with labels replaces it with one Point per value;
	 * onTouchEvent skips nulls for this reason.
	 */
	private Point[] mPoints = new Point[50];
	private Point mSelectedPoint;
	/**
	 * Plot height in pixels; 0 means onDraw derives it once from the view height and keeps it, so
	 * later size changes only take effect after setBheight(0).
	 */
	int bheight = 0;
	int totalvalue = 30;
	/**
	 * Y tick step; totalvalue / pjvalue gives the number of bands, so it must be non-zero and at
	 * most totalvalue, or the integer divisions in onDraw throw ArithmeticException.
	 */
	int pjvalue = 5;
	String xstr;
	PathEffect effects;
	Boolean isylineshow;
	String ystr = "";
	/**
	 * Top offset added to every y coordinate of the grid and the points.
	 */
	int margint = 10;
	int marginb = 40;
	/**
	 * Background colour applied during onDraw; 0 means none, so fully transparent (0) cannot be
	 * set this way.
	 */
	int bgColor = 0;
	/**
	 * Background resource applied during onDraw after bgColor, so it wins when both are set; 0
	 * means none.
	 */
	int resid = 0;
	Context context;

	public enum Mstyle {
		Line, Curve
	}

	public YHChartView(Context context) {
		super(context);
		this.context = context;
	}

	public YHChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public YHChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgColor != 0) {
			setbg(bgColor);
		}
		if (resid != 0) {
			setBackgroundResource(resid);
		}
		int height = this.getHeight();
		// Example: a 350 px tall view gives 350 - 40 - 10 = 300 px of plot.
		if (bheight == 0) {
			bheight = height - marginb - 10;
		}// 目标线图表的高度
		int width = this.getWidth() + 70;
		int widthl = dip2px(context, 40);
		// Number of bands: 30 / 5 gives 6, so the loop below draws 7 horizontal lines and labels
		// the lower 6.
		int hl = totalvalue / pjvalue;
		Paint p = new Paint();
		// 图表分隔线画线
		p.setAntiAlias(true);
		p.setColor(Color.GRAY);
		p.setStrokeWidth(1);// 线宽
		p.setStyle(Style.STROKE);

		effects = new DashPathEffect(new float[] { 1, 4 }, 1);
		p.setPathEffect(effects);
		int cd = 0;
		// The right end of the grid lines is pulled in by 145 px when AppConfig.designHeight
		// exceeds 1280, otherwise by 100 px.
		if(AppConfig.designHeight>1280){
			cd=145;
		}else{
			cd =100;
		}
		for (int i = 0; i < (hl + 1); i++) {
			// Line i sits at bheight - bheight/hl*i + margint with integer division; bheight 300,
			// hl 6 and margint 10 give y = 310, 260, ..., 10 from bottom to top.
			canvas.drawLine(widthl + margint-90, bheight - bheight/ hl * i + margint, width-cd,bheight - bheight / hl * i + margint, p);
			// 分段标尺画线
			if (i != hl) {
				// Each label is the tick value plus ystr, centred in the left gutter 10 px above
				// its line; the top line (i == hl) gets none.
				drawline(pjvalue * i + ystr, widthl / 2, bheight-bheight / hl*i + margint-10, canvas);
			}
		}
		ArrayList<Integer> xl = new ArrayList<Integer>();
		p.setColor(Color.GRAY);// 设置线颜色
		if (xLabels != null) {
			// Spacing factor that stretches x positions for 4 or 6 labels; other counts keep 1.
			double mc = 1;
			switch (xLabels.size()) {
			case 4:
				mc = 1.15;
				break;
			case 6:
				mc = 1.03;
				break;
			}
			for (int i = 0; i < xLabels.size(); i++) {
				// X for label i is widthl + ((width - widthl) / n) * i * mc; width 790, widthl 80
				// and n 4 give a step of 177, so i = 2 lands at 80 + 354 * 1.15 = 487. These
				// positions are reused for the data points.
				xl.add((int) (widthl + ((width - widthl) / xLabels.size())* i * mc));
				effects = new DashPathEffect(new float[] { 1, 4 }, 1);
				p.setPathEffect(effects);

				if (i == 0) {
					canvas.drawLine(widthl + (width - widthl) / xLabels.size()* i,margint ,
							widthl + (width - widthl) / xLabels.size() * i,margint+ bheight, p);
				} else {
					canvas.drawLine((int) (widthl + ((width - widthl)/ xLabels.size()) * i * mc),margint,(int) (widthl+ ((width - widthl) / xLabels.size()) * i * mc),margint+ bheight, p);
				}
				// With 4 labels the last one shows a fixed prefix plus xstr in place of its own
				// text; with 6 labels every label gets a month suffix in place of xstr. Text is
				// centred 15 px left of its grid line and 50 px below bheight.
				if (i == xLabels.size() - 1) {
					switch (xLabels.size()) {
					case 4:
						drawline("本周"+xstr, (int) (widthl+ (width - widthl) / xLabels.size()* i * mc - 15), bheight + 50,canvas);
						break;
					case 6:
						drawline(xLabels.get(i) + "(月)", (int) (widthl+ (width - widthl) / xLabels.size()* i * mc - 15), bheight + 50, canvas);
						break;
					default:
						drawline(xLabels.get(i) + xstr, (int) (widthl+ (width - widthl) / xLabels.size()* i * mc - 15), bheight + 50, canvas);
						break;
					}
				} else {
					switch (xLabels.size()) {
					case 6:
						drawline(xLabels.get(i) + "(月)", (int) (widthl+ (width - widthl) / xLabels.size()* i * mc - 15), bheight + 50, canvas);
						break;
					default:
						drawline(xLabels.get(i) + xstr, (int) (widthl+ (width - widthl) / xLabels.size()* i * mc - 15), bheight + 50, canvas);
						break;
					}
				}
			}
			// 设置Points

			mPoints = getpoints(dlkValue, xl, totalvalue, bheight);
			// 设置连线颜色
			p.setColor(getResources().getColor(R.color.yh_blue));
			p.setStyle(Style.STROKE);
			p.setStrokeWidth(2);// 线宽
			effects = new DashPathEffect(new float[] { 0, 0, 0, 0 }, 1);
			p.setPathEffect(effects);
			// mPoints was just rebuilt from dlkValue and the x positions above, so dlkValue must
			// be non-null and have no more entries than xLabels.
			if (mstyle == Mstyle.Curve) {
				drawscrollline(mPoints, canvas, p);
			} else {
				drawline(mPoints, canvas, p);
			}
			// 画拖动点
			p.setColor(getResources().getColor(R.color.yh_yellow));
			p.setStyle(Style.FILL);
			p.setTextSize(25);
			// Value text sits 20 px above each point, shifted 10 px left for the first point, 40
			// px for the last and 20 px otherwise.
			for (int i = 0; i < mPoints.length; i++) {
				if (i == 0) {
					canvas.drawText("" + String.valueOf(dlkValue.get(i)),mPoints[i].x - 10, mPoints[i].y - 20, p);
				} else if (i == (mPoints.length - 1)) {
					canvas.drawText("" + String.valueOf(dlkValue.get(i)),mPoints[i].x - 40, mPoints[i].y - 20, p);
				} else {
					canvas.drawText("" + String.valueOf(dlkValue.get(i)),mPoints[i].x - 20, mPoints[i].y - 20, p);
				}
				canvas.drawRect(pointToRect(mPoints[i]), p);
				p.setStyle(Style.FILL);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event so the view keeps receiving the rest of the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every point is tested; when squares overlap, the highest matching index is the one
			// selected.
			for (int i = 0; i < mPoints.length; i++) {
				if (mPoints[i] != null && pointToRect(mPoints[i]).contains(event.getX(), event.getY())) {
					PromptUtil.MyLOGURI("-yes-" + i);
					mSelectedPoint = mPoints[i];
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mSelectedPoint = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSelectedPoint != null) {
				// Moves the selected Point in place; it is the same object held in mPoints, so
				// only its y changes and x stays on its grid line.
				mSelectedPoint.y = (int) event.getY();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 将一个点扩展成一个四边形
	 * 
	 * @param p
	 * @return
	 */
	private RectF pointToRect(Point p) {
		// Example: point (100, 200) gives the square from (95, 195) to (105, 205), since RECT_SIZE
		// / 2 is integer 5.
		return new RectF(p.x - RECT_SIZE / 2, p.y - RECT_SIZE / 2, p.x
				+ RECT_SIZE / 2, p.y + RECT_SIZE / 2);
	}

	/**
	 * Draws centred text in the gray6 colour at size 22; used for both axes' labels.
	 */
	private void drawline(String str, int x, int y, Canvas canvas) {
		Paint p = new Paint();
		p.setAlpha(255);
		p.setColor(getResources().getColor(R.color.yh_gray6));
		p.setTextSize(22);
		p.setAntiAlias(true);
		p.setTextAlign(Align.CENTER);
		canvas.drawText(str, x, y, p);
	}

	/**
	 * Joins consecutive points with straight segments; fewer than two points draws nothing.
	 */
	private void drawline(Point[] mPoints, Canvas canvas, Paint paint) {
		Point startp = new Point();
		Point endp = new Point();
		for (int i = 0; i < mPoints.length - 1; i++) {
			startp = mPoints[i];
			endp = mPoints[i + 1];
			canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
		}
	}

	/**
	 * 画出滚动的曲线
	 * 
	 * @param mPoints
	 * @param canvas
	 * @param paint
	 */
	private void drawscrollline(Point[] mPoints, Canvas canvas, Paint paint) {
		Point startp = new Point();
		Point endp = new Point();
		for (int i = 0; i < mPoints.length - 1; i++) {
			startp = mPoints[i];
			endp = mPoints[i + 1];
			// Both control points share the horizontal midpoint, each at its own end's height, so
			// the curve leaves and enters each point flat; from (100,200) to (200,100) the
			// controls are (150,200) and (150,100).
			int wt = (startp.x + endp.x) / 2;
			Point p3 = new Point();
			Point p4 = new Point();
			p3.y = startp.y;
			p3.x = wt;
			p4.y = endp.y;
			p4.x = wt;

			Path Path = new Path();
			Path.moveTo(startp.x, startp.y);
			Path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
			canvas.drawPath(Path, paint);
		}
	}

	/**
	 * 将坐标数据源转换成point数组
	 * 
	 * @param mdlkValue
	 * @param xl
	 * @param tv
	 * @param bh
	 * @return
	 */
	private Point[] getpoints(ArrayList<Double> mdlkValue, ArrayList<Integer> xl, int tv, int bh) {
		Point[] mpoint = new Point[mdlkValue.size()];
		for (int i = 0; i < mdlkValue.size(); i++) {
			// With bh 300, tv 30 and margint 10, a value of 12 gives 300 - 120 + 10 = 190; 0 lands
			// on the bottom line at 310 and 30 on the top at 10. The x comes from xl at the same
			// index.
			int height = bh- (int) (bh * (mdlkValue.get(i) / tv));
			mpoint[i] = new Point(xl.get(i), ((height + margint)));
		}
		return mpoint;
	}

	/***
	 * 设置图表数据
	 * 
	 * @param xLabels 横坐标轴数组(如X轴有1,2,3,4这4个坐标 arrylist.add("1");
	 *            arrylist.add("2"); arrylist.add("3"); arrylist.add("4") )
	 * @param dlkValue（如Y轴有22,34,3,1这4个坐标 arrylist.add("22");
	 *            arrylist.add("34"); arrylist.add("3"); arrylist.add("1") ）
	 * @param totalvalue
	 *            :Y轴的总数(最大值)
	 * @param pjvalue
	 *            :Y轴刻度间隔
	 * @param xstr
	 *            :单位X轴后缀名
	 * @param ystr
	 *            :单位Y轴后缀名
	 * @param isylineshow
	 *            :是否显示Y轴连线
	 */
	public void SetTuView(ArrayList<String> xLabels,
			ArrayList<Double> dlkValue, int totalvalue, int pjvalue,
			String xstr, String ystr, Boolean isylineshow) {
		// Only stores the references; nothing is drawn until the next onDraw pass.
		this.xLabels = xLabels;
		this.dlkValue = dlkValue;
		this.totalvalue = totalvalue;
		this.pjvalue = pjvalue;
		this.xstr = xstr;
		this.ystr = ystr;
		this.isylineshow = isylineshow;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round: 40 dp at density 1.5 gives 60.5, so 60 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public int getC() {
		return bgColor;
	}

	public void setC(int color) {
		this.bgColor = color;
	}

	public int getBheight() {
		return bheight;
	}

	public void setBheight(int bheight) {
		this.bheight = bheight;
	}

	public int getTotalvalue() {
		return totalvalue;
	}

	public void setTotalvalue(int totalvalue) {
		this.totalvalue = totalvalue;
	}

	public int getPjvalue() {
		return pjvalue;
	}

	public void setPjvalue(int pjvalue) {
		this.pjvalue = pjvalue;
	}

	public Mstyle getMstyle() {
		return mstyle;
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
	}

	public Boolean getIsylineshow() {
		return isylineshow;
	}

	public void setIsylineshow(Boolean isylineshow) {
		this.isylineshow = isylineshow;
	}

	/**
	 * Gets and sets the x-axis labels.
	 */
	public ArrayList<String> getDlk() {
		return xLabels;
	}

	public void setDlk(ArrayList<String> xLabels) {
		this.xLabels = xLabels;
	}

	public ArrayList<Double> getDlkValue() {
		return dlkValue;
	}

	public void setDlkValue(ArrayList<Double> dlkValue) {
		this.dlkValue = dlkValue;
	}

	public String getXstr() {
		return xstr;
	}

	public void setXstr(String xstr) {
		this.xstr = xstr;
	}

	public String getYstr() {
		return ystr;
	}

	public void setYstr(String ystr) {
		this.ystr = ystr;
	}

	public int getMargint() {
		return margint;
	}

	public void setMargint(int margint) {
		this.margint = margint;
	}

	public int getMarginb() {
		return marginb;
	}

	public void setMarginb(int marginb) {
		this.marginb = marginb;
	}

	public void setResid(int res) {
		this.resid = res;
	}

	public int getResid() {
		return resid;
	}

	/**
	 * Applies the colour at once, unlike setC, which waits for onDraw.
	 */
	public void setbg(int col) {
		setBackgroundColor(col);
	}

}
