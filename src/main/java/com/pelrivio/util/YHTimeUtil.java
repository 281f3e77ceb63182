/*
 * Builds zero-padded date labels from the device's current calendar: the current year, week and
 * month strings, the last seven days as month-day, the last six months as year-month, and the last
 * four weeks as year-week. Each list method reads the clock afresh, and none of them uses its
 * dataList argument. getWeekTime uses getMonthDay for the length of the previous month, and
 * getYearState uses getMonths for the current month.
 */
package com.pelrivio.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class YHTimeUtil {

	/** 获取年份 */
	public static String getYear() {
		
		Calendar calendar = Calendar.getInstance();
		
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		
		return year;
	}
	
	/**
	 * 获取周数
	 * @return String
	 */
	public static String getWeek() {

		Calendar c = Calendar.getInstance();
		int result = c.get(Calendar.WEEK_OF_YEAR);
		
		// Pads single-digit weeks, so week 5 becomes "05".
		if(result <= 9) return "0" + result;
		
		return ""+ result;
	}
	
	/** 获取月份 */
	public static String getMonth() {
		
		String result = "";
		Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based, so the values 0 to 8 (January to September) get a leading zero
		// before the +1. For example, 8 becomes "09".
		if(calendar.get(Calendar.MONTH) < 9){
			result = "0";
		}
		return result + (calendar.get(Calendar.MONTH)+1);
	}
	
	/** 获取月份 */
	private static String getMonths() {
		
		String result = "";
		Calendar calendar = Calendar.getInstance();
		if(calendar.get(Calendar.MONTH) <= 9){
			result = "0";
		}
		return (result + (calendar.get(Calendar.MONTH)+1));
	}
	
	/**
	 * 获取最近7天的日期（月-日）
	 * @param dataList
	 * @return
	 */
	public static ArrayList<String> getWeekTime(ArrayList<String> dataList) {
		ArrayList<String> list =  new ArrayList<String>();
		String month = "";
		Calendar calendar =Calendar.getInstance();
        if (calendar.get(Calendar.MONTH) < 9) {
        	month = "0";
		}
        //上个月的最大日期
        int maxDay = getMonthDay();
        
        // The seven entries run from six days ago through today, oldest first.
        for (int i = 1; i <= 7; i++) {
			if (calendar.get(Calendar.DATE) < 7) {
				// Here a is how many of the 7 days fall in the previous month. On day 3 with
				// maxDay 31, a is 4, giving 28, 29, 30, 31, then 01, 02, 03. The previous month of
				// January is 12.
				int a = 7 - calendar.get(Calendar.DATE);
				if(a >= i){
					int lastMonth = calendar.get(Calendar.MONTH) == 0 ? 12 : calendar.get(Calendar.MONTH);
					list.add((lastMonth < 10 ? "0" : "") + lastMonth + "-"+ (maxDay - a + i));
				}else {
					list.add(month + (calendar.get(Calendar.MONTH) + 1) + "-0"+ (calendar.get(Calendar.DATE) - 7 + i));
				}
				
			}else {
				 // From day 7 onward all seven days fall in the current month. Day 15, for
				 // example, gives 09 through 15, with single-digit days zero-padded.
				 if ((calendar.get(Calendar.DATE) - 7 + i) < 10){
		        		 list.add(month + (calendar.get(Calendar.MONTH) + 1) + "-0"
			        		 + (calendar.get(Calendar.DATE) - 7 + i));
		         }else {
		        		 list.add(month + (calendar.get(Calendar.MONTH) + 1) +"-"+
		        				 (calendar.get(Calendar.DATE) - 7 + i));
		         }
		}		
       
	}
        return list;
	}
       
		/**
		 * 获取最近6个月的年月
		 * @param dataList
		 * @return
		 */
		public static ArrayList<String> getYearState(ArrayList<String> dataList) {
			ArrayList<String> list =  new ArrayList<String>();
			
			String year = getYear();
			int monthNum = Integer.valueOf(getMonths());
			// j counts down from 5 to 0, so the entries in the current year run from monthNum-5 to
			// monthNum.
			int j = 6;
			for (int i = 1; i <= 6; i++) {
				j--;
				// With monthNum 3, i = 1 to 3 satisfy 3 <= 6-i and give the previous year's 10, 11
				// and 12; i = 4 to 6 then give 01, 02 and 03 of this year.
				if(monthNum <= (6-i)){
					list.add((Integer.valueOf(year) - 1) + ((12-(6-monthNum))+i < 10 ? "-0" : "-")+ ((12-(6-monthNum))+i));
				}else {
					if ((monthNum - j) < 10){ 
						list.add(year + "-0"+(monthNum-j));
						
					}else {
						list.add(year +"-"+(monthNum - j));
					}
				}
			}
			
			return list;
		}
		
		/**
		 * 获取最近4周的年-周数
		 * @param dataList
		 * @return
		 */
		public static ArrayList<String> getMonthState(ArrayList<String> dataList) {
			ArrayList<String> list =  new ArrayList<String>();
			String year = getYear();
			String currentWeek = getWeek();
			
			// Builds four year-week entries ending with the current week. Week 12 gives 09, 10,
			// 11, 12; week 2 gives the last two weeks of the previous year, then 01, 02.
			for (int i = 1; i <= 4; i++) {
				int week = Integer.valueOf(currentWeek) - (4-i);
				String weekYear = year;
				if (week < 1) {
					Calendar last = Calendar.getInstance();
					last.set(Calendar.YEAR, Integer.valueOf(year) - 1);
					week += last.getActualMaximum(Calendar.WEEK_OF_YEAR);
					weekYear = String.valueOf(Integer.valueOf(year) - 1);
				}
				if(week < 10){
					list.add(weekYear + "-0"+week);
				}else {
					list.add(weekYear + "-"+week);
				}
				
			}
			
			return list;
		}
		
		
		/**
		 * 获取上个月的天数
		 * @return : int
		 */
		private static int getMonthDay() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar =  Calendar.getInstance();  
			// Day 0 makes the lenient Calendar roll back to the last day of the previous month. In
			// March of a non-leap year, for example, the formatted date ends in "-28", so the
			// method returns 28.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			String last = sdf.format(calendar.getTime());
			return Integer.valueOf(last.substring(last.lastIndexOf("-")+1,last.length()));
		}
}
