package com.velvebex.birthdayvideomaker.age;

/**
 * Works out the gap between two dates as years, months and days, plus the days to the next
 * anniversary and running totals. Results are kept in static fields, so every instance reports the
 * most recently built one.
 */
public class AgeCalculationMaster {
	
	private static int AgeYears, AgeMonths, AgeDays, NextMonths, NextDays, NextBDTotalDays;
	private static long ExtraYears, ExtraMonths, ExtraWeeks, ExtraDays, ExtraHours, ExtraMinutes, ExtraSeconds;
	public static Boolean isFutureDate;

	public AgeCalculationMaster(int fyyyy, int fmm, int fdd, int syyyy, int smm, int sdd){
		
		isFutureDate = false;
		/* yyyy, mm, dd hold the later date; yyyy1, mm1, dd1 the earlier one */
		int yyyy,mm,dd,dd1,mm1,yyyy1;
		CompareMaxDateModel cmdm = new CompareMaxDateModel(fdd,fmm,fyyyy,sdd,smm,syyyy);
		// The dates are swapped so the later one is always subtracted from. isFutureDate records
		// that the second argument was the later date.
		if(cmdm.isSecondDateMax()){
			isFutureDate = true;
			yyyy = syyyy;
			mm = smm;
			dd = sdd;
			yyyy1 = fyyyy;
			mm1 = fmm;
			dd1 = fdd;
		}
		else{
			yyyy = fyyyy;
			mm = fmm;
			dd = fdd;
			yyyy1 = syyyy;
			mm1 = smm;
			dd1 = sdd;
		}
		
		int ageMonth, ageYear, ageDays, ageMonths;
		// When the day is smaller, a month is borrowed. For 10 Mar minus 20 Jan in a non-leap
		// year, ageMonth is 2 and ageDays is 28+10-20=18.
		if (dd<dd1)
		{
			ageMonth = mm-1;
			ageDays = returnDay(ageMonth,yyyy)+dd-dd1;
			// February can be shorter than dd1 (1 Mar minus 31 Jan): January is borrowed as well.
			if (ageDays < 0)
			{
				ageMonth = ageMonth-1;
				ageDays += returnDay(ageMonth,yyyy);
			}
		}
		else
		{
			ageDays = dd-dd1;
			ageMonth = mm;
		}
		// A year is borrowed here. After a day borrow ageMonth can be 0, which returnDay treats as
		// December.
		if (ageMonth < mm1)
		{
			ageYear = yyyy-1;
			ageMonths = ageMonth+12-mm1;
		}
		else
		{
			ageMonths = ageMonth-mm1;
			ageYear = yyyy;
		}
		AgeYears = ageYear-yyyy1;
		AgeMonths = ageMonths;
		AgeDays = ageDays;
		
		/* Calculating # months and days left to the b'day */
		if (sdd < fdd)
		{
			// This block works on the raw first and second arguments, not the swapped pair, so the
			// result follows argument order. The borrowed month lies in the year of the coming
			// anniversary: next year when it falls before the first date's month.
			smm = smm-1;
			NextDays =  sdd+returnDay(smm,smm < fmm ? fyyyy+1 : fyyyy)-fdd;
			if (NextDays < 0)
			{
				smm = smm-1;
				NextDays += returnDay(smm,fyyyy);
			}
		}
		else
			NextDays = sdd-fdd;
		if (smm < fmm)
		{
			NextMonths = smm+12-fmm;
		}
		else
			NextMonths = smm-fmm;
		
		/* Next Birthday Total Days */
		NextBDTotalDays = findNextBDTotalDays(yyyy,mm,dd,mm1,dd1);
		
		// Counts whole days: full years between the two dates, then days elapsed in the later
		// year, then days left in the earlier year. For 30 Dec 2020 to 2 Jan 2021 this gives
		// 0+0+2+(31-30)=3.
		long exdd=0;
		if (yyyy != yyyy1)
		{
			int i;
			for (i=yyyy1+1;i<=yyyy-1;i++)
			{
				if((i%4 == 0 && i%100 != 0) || i%400 == 0)
				{
					exdd += 366;
				}
				else
				{
					exdd += 365;
				}
			}
			for (i=1;i<=mm-1;i++)
			{
				exdd += returnDay(i,yyyy);
			}
			exdd += dd;
			for (i=mm1+1;i<=12;i++)
			{
				exdd += returnDay(i,yyyy1);
			}
			exdd = exdd+(returnDay(mm1,yyyy1)-dd1);
			
		}
		else if (mm != mm1)
		{
			// mm1 is advanced in place and is not read after this loop.
			for (;mm > mm1;mm1++){
				exdd += returnDay(mm1,yyyy);
			}
			exdd = exdd+(dd-dd1);
		}	
		else if (dd != dd1)
		{
			exdd = dd-dd1;
		}
		
		ExtraYears = AgeYears;
		ExtraMonths = ExtraYears*12+ageMonths;
		// Weeks are truncated, so 20 days gives 2.
		ExtraWeeks = exdd/7;   //weeks
		ExtraDays = exdd;
		ExtraHours = exdd*24; //days*24 = hours
		ExtraMinutes = ExtraHours*60; //hours*60 = minutes
		ExtraSeconds = ExtraMinutes*60; //minutes*60 = seconds
		
	}
	
	private static int returnDay(int mm, int yyyy){
		// month 0 stands for December of the year before
		if(mm==0)
			mm = 12;
		if(mm==1 || mm==3 || mm==5 || mm==7 || mm==8 || mm==10 || mm==12)
			return 31;
		else if(mm==2)
		{
			if((yyyy%4 == 0 && yyyy%100 != 0) || yyyy%400 == 0)
				return 29;
			else
				return 28;
		}
		else
			return 30;
	}
	
	public int getAgeYears(){
		return AgeYears;
	}
	
	public int getAgeMonths(){
		return AgeMonths;
	}
	
	public int getAgeDays(){
		return AgeDays;
	}
	
	public int getNextMonths(){
		return NextMonths;
	}
	public int getNextDays(){
		return NextDays;
	}

	public long getExtraYears(){
		return ExtraYears;
	}
	
	public long getExtraMonths(){
		return ExtraMonths;
	}
	
	public long getExtraWeeks(){
		return ExtraWeeks;
	}
	
	public long getExtraDays(){
		return ExtraDays;
	}
	
	public long getExtraHours(){
		return ExtraHours;
	}
	
	public long getExtraMinutes(){
		return ExtraMinutes;
	}
	
	public long getExtraSeconds(){
		return ExtraSeconds;
	}
	
	public int getNextBDTotalDays(){
		return NextBDTotalDays;
	}
	
	private static int findNextBDTotalDays(int cYYYY, int cMM, int cDD, int bMM, int bDD)
	{
		int res = 0;
		if (cMM == bMM)
		{
			if (cDD == bDD)
			{
				return res;
			}
			else if (cDD < bDD)
			{
				res = bDD - cDD;
				return res;
			}
			else if (cDD > bDD)
			{
				res = res+(returnDay(cMM,cYYYY)-cDD);
				res = res+bDD;
				for(int i=cMM+1;i<=12;i++){
					res = res+returnDay(i,cYYYY);
				}
				for(int i=1;i<bMM;i++){
					res = res+returnDay(i,cYYYY+1);
				}
				return res;
			}
		}
		else if (cMM < bMM)
		{
			res = res+(returnDay(cMM,cYYYY)-cDD);
			res = res+bDD;
			if ((bMM-cMM) > 1)
			{
				for (int i=cMM+1;i<bMM;i++)
				{
					res = res+returnDay(i,cYYYY);

				}
			}
			return res;
		}
		else if (cMM > bMM)
		{
			res = res+(returnDay(cMM,cYYYY)-cDD);
			res = res+bDD;
			for(int i=cMM+1;i<=12;i++){
				res = res+returnDay(i,cYYYY);
			}
			for(int i=1;i<bMM;i++){
				res = res+returnDay(i,cYYYY+1);
			}
			return res;
		}
		return res;
	}
}
