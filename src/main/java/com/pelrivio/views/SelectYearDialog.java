/*
 * Shows a year/month/day wheel picker in a dialog and reports a chosen date no later than today to
 * the caller's Handler. The constructor inflates the layout, then init fills the wheels and sets
 * them to the current date, which it also stores for later checks. setOnlickListener attaches
 * listeners that rebuild the day wheel's range through setDay whenever any wheel changes. onClick
 * checks the pick against the stored date and either shows a toast with the dialog still open, or
 * sends the date in a Bundle and dismisses.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.wheel.widget.NumericWheelAdapter;
import com.pelrivio.wheel.widget.OnWheelChangedListener;
import com.pelrivio.wheel.widget.OnWheelScrollListener;
import com.pelrivio.wheel.widget.WheelView;

import java.util.Calendar;

public class SelectYearDialog extends Dialog implements View.OnClickListener{

	private View view;
	private Context context;
	private Handler handler;
	public WheelView year;
	public WheelView month;
	public WheelView day;
	private TextView bu_confirm, bu_cancel;
	int indexHour = -1;
	int indexMinute = -1;
	boolean timeChanged = false;
	/**
	 * True between a wheel's scroll start and finish.
	 */
	boolean timeScrolled = false;
	private int selectYear;
	private int seleceMonth;
	private int seleceDay;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	
	public SelectYearDialog(Context context, int theme,
			Handler handler) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
		AppConfig.adjustTextSize();
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.selectyear, null);
		init(view);
		setContentView(view);
		setOnlickListener();
		setListener();
	}
	
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Both branches give the same label, so each wheel keeps its unit text after every
				// change.
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}
	
	private void init(View view) {
		bu_confirm = (TextView) view.findViewById(R.id.confirm);
		bu_cancel = (TextView) view.findViewById(R.id.cancel);

		Calendar calendar = Calendar.getInstance();

		year = (WheelView) view.findViewById(R.id.year);
		// A year's item index is the year minus 1900, e.g. index 0 is 1900; the range ends at the
		// current year.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				1900, calendar.get(Calendar.YEAR));
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);

		day = (WheelView) view.findViewById(R.id.day);
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH); 
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		year.setCurrentItem(currentYear-1900);
		// Calendar.MONTH is zero-based, so it already matches the month wheel's index.
		month.setCurrentItem(currentMonth);
		
		NumericWheelAdapter adapter1 =null; 
		// Leap when divisible by 4 but not by 100, or when divisible by 400.
		if((currentYear%4==0 && currentYear%100!=0) || currentYear%400==0){
			adapter1 = new NumericWheelAdapter(1, 29);
		}else{
			adapter1 = new NumericWheelAdapter(1, 28);
		}
		day.setAdapter(adapter1);
		// The current month's range: setDay replaces the February one for every other month.
		setDay(currentMonth+1);
		day.setCyclic(true);
		day.setCurrentItem(currentDay-1);
	}
	/**
	 * Maps a one-based month to 31 or 30 days and installs a new day adapter; month 2 and values
	 * outside 1..12 leave the adapter unchanged, so callers must set February's 28- or 29-day
	 * range themselves.
	 */
	final void setDay(int num){
		NumericWheelAdapter adapter2 = null;
		switch(num){
		case 1: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 2: 
			adapter2 = null;
			break; 
		case 3: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 4: 
			adapter2 = new NumericWheelAdapter(1, 30);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 5: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 6: 
			adapter2 = new NumericWheelAdapter(1, 30);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 7: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 8: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 9: 
			adapter2 = new NumericWheelAdapter(1, 30);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 10: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 11: 
			adapter2 = new NumericWheelAdapter(1, 30);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		case 12: 
			adapter2 = new NumericWheelAdapter(1, 31);
			day.setAdapter(adapter2);
			adapter2 = null;
			break; 
		}
	}
	
	private void setListener(){
		bu_confirm.setOnClickListener(this);
		bu_cancel.setOnClickListener(this);
	}
	
	private void setOnlickListener(){
		// year
		addChangingListener(year, "年");
		// month
		addChangingListener(month, "月");
		// day
		addChangingListener(day, "日");

		// 年或月改变时更新当月的天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			// Fires for changes on all three wheels; e.g. year index 104 maps to 2004, which is
			// divisible by 4 and not by 100, so month index 1 gets days 1..29.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_year = year.getCurrentItem() + 1900;
				int n_month = month.getCurrentItem() + 1;
				if((n_year%4==0 && n_year%100!=0) || n_year%400==0){
					switch(n_month){
						case 2:
							NumericWheelAdapter adapter1 = new NumericWheelAdapter(1, 29);
							day.setAdapter(adapter1);
							adapter1 = null;
							break;
						default:
							setDay(n_month);
							break;
					}
				}else{
					switch(n_month){
					case 2:
						NumericWheelAdapter adapter1 = new NumericWheelAdapter(1, 28);
						day.setAdapter(adapter1);
						adapter1 = null;
						break;
					default:
						setDay(n_month);
						break;
					}
				}
				day.invalidate();
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				
				}
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		day.addChangingListener(listener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			// Scroll start and finish only toggle flags; both this listener and the change
			// listener leave timeChanged false.
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				
			}
		};
		year.addScrollingListener(scrollListener);
		month.addScrollingListener(scrollListener);
		day.addScrollingListener(scrollListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Wheel indices become one-based values; each rejecting branch below breaks out of the
		// switch after its toast.
		case R.id.confirm:
			selectYear = year.getCurrentItem() + 1900;
			seleceMonth=month.getCurrentItem()+1;
			seleceDay=day.getCurrentItem()+1;
			// yearDiff feeds only the log line; a same-year pick sets it to 1.
			int yearDiff = currentYear-selectYear;
			if(selectYear<=currentYear){
				if(yearDiff==0){
					yearDiff = 1;
					// Same year: a later month is rejected, and in the same month a later day is
					// rejected, e.g. with today being day 10 of month 5, month 5 day 11 is refused
					// while month 4 day 31 passes.
					if(seleceMonth<=currentMonth+1){
						if(seleceMonth<currentMonth+1 || seleceDay<=currentDay){
						}else{
							PromptUtil.MyToast(context, "你选择的时间不能大于当日");
							break;
						}
					}else{
						PromptUtil.MyToast(context, "你选择的时间不能大于当月");
						break;
					}
					
				}
			}else{
				PromptUtil.MyToast(context, "你选择的时间不能大于当年");
				break;
			}

			PromptUtil.MyLOGURI(yearDiff+"你选择的时间："+selectYear+"-"+seleceMonth+"-"+seleceDay);
			// Sent as message code 410 with keys selectYear, seleceMonth and seleceDay; the dialog
			// dismisses only after sending.
			Message message = new Message();
			message.what = 410;
			Bundle bundle = new Bundle();
			bundle.putInt("selectYear", selectYear);
			bundle.putInt("seleceMonth", seleceMonth);
			bundle.putInt("seleceDay", seleceDay);
			message.setData(bundle);
			handler.sendMessage(message);
			dismiss();
			break;
		case R.id.cancel:
			// Cancel dismisses without sending any message.
			dismiss();
			break;

		default:
			break;
		}
	}


}
