/*
 * Checks whether a day, month and year given as decimal strings form a calendar date, storing the
 * answer in a static flag read back through getValid.
 */
package com.velvebex.birthdayvideomaker.age;

public class DateValidationModel{
	
	/**
	 * Static, so every instance's getValid reports the result of the most recently constructed
	 * check.
	 */
	private static Boolean isValid;
	
	public DateValidationModel(String day, String month, String year){
		// Integer.parseInt throws NumberFormatException for text that is not a whole number,
		// before any check runs.
		int d=Integer.parseInt(day), m=Integer.parseInt(month), y=Integer.parseInt(year); 
		if( m==1 && d<=31)
			setValid(true);
		else if(m== 2 )
                {
                    // Gregorian leap rule: 2024 and 2000 allow 29 February, 1900 does not.
                    if(( y % 4 == 0 && y % 100 != 0) || (y % 400 == 0))
                    {
                        if( d<= 29)
                            setValid(true);
                        else
                            setValid(false);
                    }
                    else
                    {
                        if ( d<= 28)
                            setValid(true);
                        else
                            setValid(false);
                    }
                }
		else if(m==3 && d<=31)
			setValid(true);
		else if(m==4 && d<=30)
			setValid(true);
		else if(m==5 && d<=31)
			setValid(true);
		else if(m==6 && d<=30)
			setValid(true);
		else if(m==7 && d<=31)
			setValid(true);
		else if(m==8 && d<=31)
			setValid(true);
		else if(m==9 && d<=30)
			setValid(true);
		else if(m==10 && d<=31)
			setValid(true);
		else if(m==11 && d<=30)
			setValid(true);
		else if(m==12 && d<=31)
			setValid(true);
		else
			setValid(false);

	}
	
	public Boolean getValid(){
		return isValid;
	}

	private void setValid(Boolean valid) {
		isValid = valid;
	}
	
	
	
}
