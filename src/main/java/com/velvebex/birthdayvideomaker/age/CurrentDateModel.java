/*
 * Reads today's date once, at construction, from a Calendar in the default time zone and keeps it
 * as day, 1-based month and year.
 */
package com.velvebex.birthdayvideomaker.age;

import java.util.Calendar;

public class CurrentDateModel {
	private int cdd, cmm, cyyyy;
	
	public CurrentDateModel(){
		Calendar cal = Calendar.getInstance();
		setCdd(cal.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH counts from 0, so January becomes 1.
		setCmm(cal.get(Calendar.MONTH) + 1);
		setCyyyy(cal.get(Calendar.YEAR));
	}

	private void setCdd(int cdd) {
		this.cdd = cdd;
	}

	public int getCdd() {
		return cdd;
	}

	private void setCmm(int cmm) {
		this.cmm = cmm;
	}

	public int getCmm() {
		return cmm;
	}

	private void setCyyyy(int cyyyy) {
		this.cyyyy = cyyyy;
	}

	public int getCyyyy() {
		return cyyyy;
	}	

}
