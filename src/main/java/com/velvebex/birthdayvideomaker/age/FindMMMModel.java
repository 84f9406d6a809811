/*
 * Turns a month number string such as "3" into its short month name, "Mar" in an English default
 * locale, by parsing with pattern MM and formatting with MMM.
 */
package com.velvebex.birthdayvideomaker.age;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FindMMMModel {
	
	private String MMM;
	
	public FindMMMModel(String mm){
		Date date = null;
	    try {
	      date = new SimpleDateFormat("MM").parse(mm);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    }
	    setMMM(new SimpleDateFormat("MMM").format(date));
	}

	public String getMMM() {
		return MMM;
	}

	private void setMMM(String mMM) {
		MMM = mMM;
	}

}
