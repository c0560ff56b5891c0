/*
 * Parses and formats date strings and millisecond timestamps, and builds short relative labels for
 * display. The parsing helper formatToDate(str, format) swallows parse errors and returns the
 * current time, and every method that parses a pattern string goes through it, so bad input
 * quietly becomes "now" instead of failing. The relative-label methods compare the year, month and
 * day fields of the current Calendar with those of the parsed date, and build today, yesterday,
 * day-before or full-date text from the result. getFill supplies the two-digit minutes.
 */
package com.lordetor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final String DATE_FORMAT_DIVIDE = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_DATE_DIVIDE="yyyy-MM-dd";
	public static final String DATE_FORMAT_DATE_SINGLE_DIVIDE="yyyy-MM-d";
	public static final String DATE_FORMAT_NUM = "yyyyMMddHHmmss";
	public static final String DATE_FORMAT_NUM_MILL = "yyyyMMddHHmmssSSS";
	public static final String DATE_FORMAT_DATE = "yyyMMdd";
	public static final String DATE_FORMAT_HOUR="HHmm";
	/**
	 * These are 3,600,000 and 60,000 milliseconds, the thresholds used by diffHour and diffMinute.
	 */
	public static final long DIVISOR_HOUR = 60 * 60 * 1000l;
	public static final long DIVISOR_MINUTE = 1 * 60 * 1000l;

	/**
	 * 获取日期的时间串
	 * @param date date对象
	 * @param dateFormat format格式 
	 * @return
	 */
	public static String getDateTime(Date date,String dateFormat){
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// threads. Output uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}
	
	/**
	 * 获取日期字符串的部分
	 * @param str
	 * @param srcFormat
	 * @param destFormat
	 * @return
	 */
	public static String getDatePart(String str,String srcFormat,String destFormat){
		// Empty input is caught here, because formatToDate would otherwise turn it into the
		// current time.
		if (StringUtils.isEmpty(str)) {
			return "";
		}
		Date date=formatToDate(str, srcFormat);
		return getDateTime(date, destFormat);
	}
	
	/**
	 * 转字符串类型为date对象(解析失败时返回当前时间)
	 * @param str String
	 * @param dateFormat 目标格式
	 * @return
	 */
	public static Date formatToDate(String str,String dateFormat){
		SimpleDateFormat sf=new SimpleDateFormat(dateFormat);
		Date date=null;
		try {
			// If parsing fails, the current time is returned. For example, formatToDate("abc",
			// "yyyyMMdd") yields now, so callers cannot tell bad input from a real current date.
			date=sf.parse(str);
		} catch (Exception e) {
			date=new Date();
		}
		return date;
	}
	
	/**
	 * 获取指定格式的日历
	 * @param str 日期值
	 * @param dateFormat 格式
	 * @return 日历对象
	 */
	public static Calendar getCalendar(String str,String dateFormat){
		// getCalendar inherits the fallback, so an unparseable string gives a Calendar set to now.
		Date date=formatToDate(str, dateFormat);
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
	
	/**
	 * 转字符串类型为date对象
	 * @param millionSeconds String
	 * @return
	 */
	public static Date formatToDate(String millionSeconds){
		Date date = null;
		// The string is read as epoch milliseconds, for example "1414480167000". Empty input gives
		// now, and a non-numeric string makes Long.valueOf throw NumberFormatException.
		if (StringUtils.isEmpty(millionSeconds)) {
			date=new Date();
		}else {
			long times = Long.valueOf(millionSeconds);
			date = new Date(times);
		}
		return date;
	}
	
	/**
	 * 获取显示给用户的日期(去掉时间部分,格式例如:2015-02-02)
	 * @param date
	 * @return
	 */
	public static String getDateStr(String date){		
		// Keeps the first 10 characters, so "2015-02-02 10:30:00" becomes "2015-02-02". A
		// non-empty string needs at least 10 characters or substring throws.
		return StringUtils.isNotEmpty(date)?date.substring(0, 10):"";	
	}
	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCurrentDate(){
		// Produces 14 digits, for example 20150528142300 for 2015-05-28 14:23:00.
		return getDateTime(new Date(), DATE_FORMAT_NUM);
	}
	
	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @return
	 */
	public static String formatTimestamp(String date){
		if (StringUtils.isEmpty(date)) {
			return "";
		}
		// Turns an epoch-millisecond string into yyyyMMddHHmmss text. A non-numeric string throws
		// NumberFormatException.
		long times = Long.valueOf(date);
		Date date_ = new Date(times);
		SimpleDateFormat sdf_ = new SimpleDateFormat(DATE_FORMAT_NUM);
		return sdf_.format(date_);
	}
	
	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCurrentDate(String format){
		return getDateTime(new Date(), format);
	}
	
	/**
	 * 转换特殊时间
	 * 
	 * @param date 20141015300
	 * @param format yyyyMMddHHmmss
	 * @return 14-10-15 或 昨天 或 13:00
	 */
	public static String getSpecialDate(String date,String format){
		if (StringUtils.isEmpty(date)) {
			return "";	
		}
		Calendar calendar = Calendar.getInstance();
		Date dt = formatToDate(date, format);
		Calendar calendar_ = Calendar.getInstance();
		calendar_.setTime(dt);
		// The fields are subtracted one by one rather than by elapsed time. When the month or year
		// differs, such as now on Mar 1 and the date on Feb 28, minusMonth is 1 and the full-date
		// branch is taken. Future dates also fall through to the full date.
		int minusYear = calendar.get(Calendar.YEAR) - calendar_.get(Calendar.YEAR);
		int minusMonth = calendar.get(Calendar.MONTH) - calendar_.get(Calendar.MONTH);
		int minusDate = calendar.get(Calendar.DATE) - calendar_.get(Calendar.DATE);
		String custret = "";
		// Today gives hour:minute with the hour unpadded, for example 9:05. Older dates give a
		// two-digit year from substring(2) and a month plus 1, since Calendar.MONTH counts from 0,
		// so Jan 1 2015 becomes "15-1-1".
		if (minusYear == 0 && minusMonth == 0 && minusDate == 0) {
			// 1、今天时间显示小时:分钟，例如14:23
			custret = calendar_.get(Calendar.HOUR_OF_DAY) + ":" + getFill(calendar_.get(Calendar.MINUTE));
		} else if (minusYear == 0 && minusMonth == 0 && minusDate == 1) {
			// 2、昨天时间显示昨天
			custret = "昨天";			
		} else {
			// 3、过天时间显示年-月-日，例如15-1-1			
			custret = String.valueOf(calendar_.get(Calendar.YEAR)).substring(2) + "-" + (calendar_.get(Calendar.MONTH) + 1) + "-" + calendar_.get(Calendar.DATE);
		}
		return custret;
	}

	/**
	 * Works like getSpecialDate(date, format), but it adds a "前天" case for minusDate == 2 and
	 * appends hour:minute to every label except today's, which is only hour:minute.
	 */
	public static String getSpecialTime(String date,String format){
		if (StringUtils.isEmpty(date)) {
			return "";	
		}
		Calendar calendar = Calendar.getInstance();
		Date dt = formatToDate(date, format);
		Calendar calendar_ = Calendar.getInstance();
		calendar_.setTime(dt);
		int minusYear = calendar.get(Calendar.YEAR) - calendar_.get(Calendar.YEAR);
		int minusMonth = calendar.get(Calendar.MONTH) - calendar_.get(Calendar.MONTH);
		int minusDate = calendar.get(Calendar.DATE) - calendar_.get(Calendar.DATE);
		String custret = "";
		// For example, a date two days earlier in the same month at 08:07 becomes "前天 8:07".
		if (minusYear == 0 && minusMonth == 0 && minusDate == 0) {
			// 1、今天时间显示小时:分钟，例如14:23
			custret = calendar_.get(Calendar.HOUR_OF_DAY) + ":" + getFill(calendar_.get(Calendar.MINUTE));
		} else if (minusYear == 0 && minusMonth == 0 && minusDate == 1) {
			// 2、昨天时间显示昨天 小时:分钟
			custret = "昨天" + " " + calendar_.get(Calendar.HOUR_OF_DAY) + ":" + getFill(calendar_.get(Calendar.MINUTE));			
		} else if (minusYear == 0 && minusMonth == 0 && minusDate == 2) {
			// 2、前天时间显示前天 小时:分钟
			custret = "前天" + " " + calendar_.get(Calendar.HOUR_OF_DAY) + ":" + getFill(calendar_.get(Calendar.MINUTE));			
		}else {
			// 3、过天时间显示年-月-日 小时:分钟，例如15-1-1 14:23
			custret = String.valueOf(calendar_.get(Calendar.YEAR)).substring(2) + "-" + (calendar_.get(Calendar.MONTH) + 1) + "-" + calendar_.get(Calendar.DATE)+ " " + calendar_.get(Calendar.HOUR_OF_DAY) + ":" + getFill(calendar_.get(Calendar.MINUTE));
		}
		return custret;
	}
	
	
	/**
	 * 转换特殊时间
	 * 
	 * @param date 1414480167000
	 * @return 14-10-28 或 昨天 或 13:00
	 */
	public static String getSpecialDate(String date){
		if (StringUtils.isEmpty(date)) {
			return "";	
		}
		
		Calendar calendar = Calendar.getInstance();
		// Same logic as the pattern-based overload, but the input is an epoch-millisecond string
		// parsed by formatToDate(String).
		Date d = formatToDate(date);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		int minusYear = calendar.get(Calendar.YEAR) - c.get(Calendar.YEAR);
		int minusMonth = calendar.get(Calendar.MONTH) - c.get(Calendar.MONTH);
		int minusDate = calendar.get(Calendar.DATE) - c.get(Calendar.DATE);
		
		String custret = "";
		if (minusYear == 0 && minusMonth == 0 && minusDate == 0) {
			// 1、今天时间显示小时:分钟，例如14:23
			custret = c.get(Calendar.HOUR_OF_DAY) + ":" + getFill(c.get(Calendar.MINUTE));
		} else if (minusYear == 0 && minusMonth == 0 && minusDate == 1) {
			// 2、昨天时间显示昨天
			custret = "昨天";			
		} else {
			// 3、过天时间显示年-月-日，例如15-1-1			
			custret = String.valueOf(c.get(Calendar.YEAR)).substring(2) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
		}
		
		return custret;	
	}
	
	/**
	 * 转换特殊时间
	 * 
	 * @param date 1414480167000
	 * @return  2015年5月28日
	 */
	public static String getSpecialDate2(String date){
		if (StringUtils.isEmpty(date)) {
			return "";	
		}
		Date d = formatToDate(date);
		Calendar c = Calendar.getInstance();
		c.setTime(d);	
		String custret = "";		
		// Nothing is padded, so 2015-05-08 becomes "2015年5月8日".
		custret = String.valueOf(c.get(Calendar.YEAR)) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";				
		return custret;	
	}
	
	/**
	 * 转换特殊时间
	 * 
	 * @param date 1414480167000
	 * @return  14-10-28 14:23 或 昨天 14:23 或 前天 14:23 或 13:00
	 */
	public static String getSpecialTime(String date){
		if (StringUtils.isEmpty(date)) {
			return "";	
		}
		Calendar calendar = Calendar.getInstance();
		// This is the millisecond-input counterpart of getSpecialTime(date, format), with the same
		// four branches.
		Date d = formatToDate(date);
		Calendar c = Calendar.getInstance();
		c.setTime(d);		
		int minusYear = calendar.get(Calendar.YEAR) - c.get(Calendar.YEAR);
		int minusMonth = calendar.get(Calendar.MONTH) - c.get(Calendar.MONTH);
		int minusDate = calendar.get(Calendar.DATE) - c.get(Calendar.DATE);		
		String custret = "";
		if (minusYear == 0 && minusMonth == 0 && minusDate == 0) {
			// 1、今天时间显示小时:分钟，例如14:23
			custret = c.get(Calendar.HOUR_OF_DAY) + ":" + getFill(c.get(Calendar.MINUTE));
		} else if (minusYear == 0 && minusMonth == 0 && minusDate == 1) {
			// 2、昨天时间显示昨天 小时:分钟
			custret = "昨天" + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + getFill(c.get(Calendar.MINUTE));			
		} else if (minusYear == 0 && minusMonth == 0 && minusDate == 2) {
			// 2、前天时间显示前天 小时:分钟
			custret = "前天" + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + getFill(c.get(Calendar.MINUTE));			
		}else {
			// 3、过天时间显示年-月-日 小时:分钟，例如15-1-1 14:23
			custret = String.valueOf(c.get(Calendar.YEAR)).substring(2) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + getFill(c.get(Calendar.MINUTE));
		}		
		return custret;	
	}

	/**
	 * Pads only 0 through 9, so 5 becomes "05" while 12 and negative numbers are returned as they
	 * are.
	 */
	public static String getFill(int no) {
		// 单个的情况下，填补一个0
		if (no >= 0 && no < 10) {
			return "0" + no;
		}
		return String.valueOf(no);
	}
	
	/**
	 * 日期差
	 * @param date1 DateStr
	 * @param date2 DateStr
	 * @param dateFormat 日期格式
	 * @return date1与date2相差的毫秒数(绝对值)，任一为空时返回-1
	 */
	public static long diff(String date1, String date2,String dateFormat) {		
		// -1 is the sentinel for a missing input. An input that fails to parse is not caught here;
		// it becomes the current time and is measured against the other date.
		long diffLong=-1l;
		if(!StringUtils.isEmpty(date1) && !StringUtils.isEmpty(date2)){
			Date dt1=formatToDate(date1, dateFormat);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt1);
			Date dt2=formatToDate(date2, dateFormat);
			calendar=Calendar.getInstance();
			calendar.setTime(dt2);
			// Math.abs makes the argument order irrelevant.
			diffLong=Math.abs(dt1.getTime() - dt2.getTime());			
		}		
		return diffLong ;
	}
	
	/**
	 * 取时间差,单位分
	 * 
	 * @param date1 DateStr
	 * @param date2 DateStr
	 * @param dateFormat 日期格式
	 * @return date1与date2是否相差至少DIVISOR_MINUTE毫秒
	 */
	public static boolean diffMinute(String date1, String date2,String dateFormat) {
		// The -1 sentinel is below DIVISOR_MINUTE and so gives false. A difference of 90,000 ms
		// gives true; 59,999 ms gives false.
		long result = diff(date1, date2, dateFormat);
		if(result == 0 || result < DIVISOR_MINUTE){
			return false;
		}else if(result/DIVISOR_MINUTE < 1){
			return false;
		}
		return true;
	}
	
	/**
	 * 取时间差
	 * 
	 * @param date1 DateStr
	 * @param date2 DateStr
	 * @param dateFormat 日期格式
	 * @return date1与date2是否相差至少DIVISOR_HOUR毫秒
	 */
	public static boolean diffHour(String date1, String date2,String dateFormat) {
		// The threshold is inclusive, so exactly 3,600,000 ms gives true and 3,599,999 ms gives
		// false.
		long result = diff(date1, date2, dateFormat);
		if(result == 0 || result < DIVISOR_HOUR){
			return false;
		}else if(result/DIVISOR_HOUR < 1){
			return false;
		}
		return true;
	}

	/**
	 * 两个日期是否为同一天
	 * @param dt1
	 * @param dt2
	 * @return
	 */
	public static boolean sameDay(Date dt1,Date dt2){
		// Either date being null gives false. Otherwise the year, month and day are compared in
		// the default time zone, so the time of day is ignored.
		if(dt1!=null && dt2!=null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt1);
			int year1=calendar.get(Calendar.YEAR);
			int month1=calendar.get(Calendar.MONTH);
			int date1=calendar.get(Calendar.DATE);
			
			calendar=Calendar.getInstance();
			calendar.setTime(dt2);
			int year2=calendar.get(Calendar.YEAR);
			int month2=calendar.get(Calendar.MONTH);
			int date2=calendar.get(Calendar.DATE);
			
			return (year1 == year2 && month1==month2 && date1==date2);
		}else {
			return false;
		}
	}
}
