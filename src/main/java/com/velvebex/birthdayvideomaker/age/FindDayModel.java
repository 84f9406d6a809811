/*
 * Names the weekday of a given date by building a GregorianCalendar and mapping its DAY_OF_WEEK
 * number, 1 for Sunday through 7 for Saturday, to an English name.
 */
package com.velvebex.birthdayvideomaker.age;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FindDayModel {
	
	private String day;
	
	public FindDayModel(int dd, int mm, int yyyy){
		// Month is zero-based here, hence mm-1; the calendar is lenient, so 32 January resolves as
		// 1 February.
		Calendar cal = new GregorianCalendar(yyyy, mm-1, dd);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
		case 1:
			setDay("Sunday");
			break;
		case 2:
			setDay("Monday");
			break;
		case 3:
			setDay("Tuesday");
			break;
		case 4:
			setDay("Wednesday");
			break;
		case 5:
			setDay("Thursday");
			break;
		case 6:
			setDay("Friday");
			break;
		case 7:
			setDay("Saturday");
			break;
		default:
			
		}
	}

	private void setDay(String day) {
		this.day = day;
	}

	public String getDay() {
		return day;
	}	

}
