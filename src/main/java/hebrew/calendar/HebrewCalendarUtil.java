/*
 * Converts between Gregorian dates, Hebrew dates and one running day number, and maps the days
 * from Nisan 16 to Sivan 5 to counting days 1 to 49 and back. Every conversion passes through that
 * day number: gregorianToJulian and hebrewToJulian produce it, julianToGregorian and
 * julianToHebrew read it back, and a weekday is that number mod 7. Hebrew year starts come from
 * roshHashanaDay, built on moladDay and yearAdjustment, and month and year lengths are derived
 * from the gaps between those starts. The class holds no state, so every result is recomputed on
 * each call.
 */
package hebrew.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HebrewCalendarUtil 
{
    /**
     * Turns a Nisan (1), Iyar (2) or Sivan (3) date into its counting day: Nisan 16 gives 1, Iyar
     * 1 gives 31 - 15 = 16, Sivan 5 gives 64 - 15 = 49; any other month, and any result outside
     * 1..49, gives 0.
     */
    public static int omerDay(int month, int day) 
    {
  	  switch(month) 
  	  {
  	    case 1: 
  	      break;

  	    case 2: day += 30; 
  	      break;

  	    case 3: day += 59; 
  	      break;

  	    // Setting day to 15 makes the subtraction below yield 0 for months outside 1..3.
  	    default:
  	      day = 15;
  	      break;
  	   }

  	  day -= 15;
  	  if (day > 49) 
  		  day = 0;
  	  if (day < 0) 
  		  day = 0;
  	  return day;
    }

    public static int omerDayOf(HebrewDate h)
    {
    	return omerDay(h.month, h.day);    	
    }

    /**
     * Java's % keeps the dividend's sign, so the add-and-repeat lands in 0..size-1 for positive
     * size and in -size+1..0 for negative size.
     */
    private static int positiveMod(double x, int size) 
    {
        x %= size;
        x += size;
        x %= size;
        return (int) x;
    }

    /**
     * Gives 1..size instead of 0..size-1: with size 12, x = 1 gives 1, x = 0 gives 12 and x = -1
     * gives 11.
     */
    private static int addModulo(double x, int size) 
    {
        return size + positiveMod(x, -size);
    }

    private static int dayOfWeek(int d) 
    {
    	// sunday is 0
    	// saturday is 6
    	return d % 7;
    }
    
    private static int yearLength(int year)
    {
  	  return roshHashanaDay(year + 1) - roshHashanaDay(year);
    }

    public static final int weekdayFromOmerDay(int omerDay, int year)
	{
		return weekdayOf(fromOmerDay(omerDay, year));
	}   
    
    /**
     * Counts March as month 1, so February's leap day falls at the end of the counted year.
     */
    private static int gregorianToJulian(int year, int month, int day)
    {
        // months are counted from March, January and February belong to the previous year
        int shiftedMonth = addModulo(month - 2, 12);
        // (month + 9) / 12 is integer division, so January and February move back one year and
        // March to December keep theirs.
        year += Math.floor((month + 9) / 12) - 1;
        return 365 * year
            - 306
            + (int) Math.floor((double) year / 4)
            - (int) Math.floor((double) year / 100)
            + (int) Math.floor((double) year / 400)
            + (int) Math.floor((3 * shiftedMonth - 1) / 5.0)
            + 30 * (shiftedMonth - 1)
            + day;           
    }

    private static int hebrewToJulian(int year, int month, int day)
    {
        int cyear = 0;
        // Nisan to Elul (1..6) come after Tishrei within the year, so every month from 7 to the
        // last one (12 or 13) is summed first, then Nisan up to the month before the target.
        if (month < 7) 
        {
            for (int m = 7; m < monthsInYear(year) + 1; m++) 
                cyear += monthLength(year, m);          
            for (int m = 1; m < month; m++)	    	 
                cyear += monthLength(year, m);	    	 
        }
        else
        {
            for (int m = 7; m < month; m++)	    	 
                cyear += monthLength(year, m);	    	 
        }

        // Tishrei 1 gives exactly roshHashanaDay(year).
        return roshHashanaDay(year) + day - 1 + cyear;
    }

    /**
     * Returns 0 for Sunday through 6 for Saturday, unlike Calendar.DAY_OF_WEEK, which runs 1..7.
     */
    public static int calendarWeekday(Calendar cal)
    {
        int year = cal.get(Calendar.YEAR);
        // note the +1 is necessary as Calendar's month value goes like this: January->0, February->1
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return dayOfWeek(gregorianToJulian(year, month, day));
    }

    private static int[] julianToGregorian(int julianDay)
    {   
        // The 306-day shift and the later year subtraction undo the March-based year; addModulo
        // keeps the month in 1..12.
        int year = gregorianYear(julianDay + 306);
        int month = addModulo(2 + Math.floor((5 * (julianDay - gregorianToJulian(year-1, 3, 1)) + 155) / 153), 12);
        year -= (int) Math.floor((month + 9.0) / 12);
        int day = julianDay - gregorianToJulian(year, month, 1) + 1;
        return new int[] {year, month, day};
    }

    public static HebrewDate toHebrewDate(Calendar cal)
    {
        int year = cal.get(Calendar.YEAR);
        // note the +1 is necessary as Calendar's month value goes like this: January->0, February->1
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int[] hd = julianToHebrew(gregorianToJulian(year, month, day));
        return new HebrewDate(hd[0], hd[1], hd[2]);
    }

    private static int gregorianYear(int d)
    {
        // estimate from the number of days in 400 Gregorian years
        double years = Math.floor((d - 1 + 2) * 400 / 146097);

        if (d < 365.0 * years + 1.0 + Math.floor(years / 4.0) - Math.floor(years / 100.0) + Math.floor(years / 400.0))
            return (int) years;
        return (int) (years + 1.0);
    }    

    public static int weekdayOf(HebrewDate h)
    {
    	return dayOfWeek(hebrewToJulian(h.year, h.month, h.day));
    }
    
    private static int[] julianToHebrew(int julianDay)
    {
        int marchFirst = -1373427;

        double meanYear = 365.24682220597794;

        // use estimate as starting point
        int approx = (int) Math.floor((julianDay - marchFirst) / meanYear);

        // search
        int year = approx;
        // Stops at the first year whose Rosh Hashana falls after julianDay, so year-- leaves the
        // year that contains it; the search only moves forward, so it relies on the estimate not
        // being above that year.
        while (roshHashanaDay(year) <= julianDay)
            year++;
        year--;

        // Days before Nisan 1 fall in Tishrei..Adar, which precede Nisan within the year, so the
        // search starts at 7; it then moves on while the day is past the month's last day.
        int month = julianDay < hebrewToJulian(year, 1, 1) ? 7 : 1;    	   
        while (julianDay > hebrewToJulian(year, month, monthLength(year, month)))
            month++;

        int day = julianDay - hebrewToJulian(year, month, 1) + 1;
        return new int[] {year, month, day};
    }

    public static Calendar hebrewToCalendar(int y, int m, int d)
    {
        int jd = hebrewToJulian(y, m, d);
        int[] g = julianToGregorian(jd);
        // GregorianCalendar months are zero-based, hence g[1] - 1.
        return new GregorianCalendar(g[0], g[1] - 1, g[2]);
    }    
    
    /**
     * Month is 1..12 here, not Calendar's zero-based value.
     */
    public static int[] toGregorianParts(HebrewDate h)
    {
        int jd = hebrewToJulian(h.year, h.month, h.day);
        return julianToGregorian(jd);
    } 
    
    private static int moladDay(int hebrewYear)
    {  
        int monthsNumerator = hebrewYear * 235 - 234;
        int epochParts = 12084;
        int monthsElapsed = (int) Math.floor(monthsNumerator / 19.0);
        // For year 5784 this is 983,709,162, about 46% of Integer.MAX_VALUE, so years past about
        // 12,600 overflow.
        int partsElapsed = monthsElapsed * 13753 + epochParts;

        int extraDays = (int) Math.floor(partsElapsed / 25920.0);
        int day = monthsElapsed * 29 + extraDays;
        // Adds one day when ((day + 1) * 3) % 7 is below 3.
        boolean postpone = ((day + 1) * 3) % 7 < 3;
        return day + (postpone ? 1 : 0);
    }

    public static final HebrewDate fromOmerDay(int omerDay, int year)
	{
		return fillFromOmerDay(new HebrewDate(), omerDay, year);
	} 

    /**
     * Omer days 1..15 map to Nisan 16..30, 16..44 to Iyar 1..29, and higher values
     * to Sivan, so 49 gives Sivan 5. No range check is made.
     */
    public static final HebrewDate fillFromOmerDay(HebrewDate date, int omerDay, int year) 
    {
    	int month;
    	int day;
    	if ( omerDay <= 15 )
    	{
      month = 1;
      day = omerDay + 15;
    }
    	else if ( omerDay <= 44 )
    	{
      month = 2;
      day = omerDay - 15;
    }
    	else
    	{
      month = 3;
      day = omerDay - 15 - 29;
    }

    	date.year = year;
    	date.month = month;
    	date.day = day;
    	return date;
    } 
    
    private static int roshHashanaDay(int hebrewYear)
    {   
   	  int marchFirst = -1373427;
   	  // marchFirst moves moladDay onto the day scale of gregorianToJulian, which julianToHebrew
   	  // compares against.
   	  return moladDay(hebrewYear) + marchFirst + yearAdjustment(hebrewYear);
    }

    private static int yearAdjustment(int Y)
    {
    	int cur = moladDay(Y);
    	int prev = moladDay(Y-1);
    	int next = moladDay(Y+1);

        int curLen = cur - prev;
        int nextLen = next - cur;

        // A 356-day gap to the next year is tested first, so it wins over a 382-day gap from the
        // previous year.
        if (nextLen == 356)
            return 2;

        if (curLen == 382)
            return 1;

        // else
        return 0;
    }

    private static boolean isLeapYear(int Y)
    {
    	// For Y = 5784, 7 * 5784 + 1 = 40489 = 19 * 2131, remainder 0, so the year is leap.
    	return (( 7 * Y + 1 ) % 19)  < 7;
    }

    private static boolean isCompleteYear(int Y)
    {
    	// Costs two roshHashanaDay calls, eight moladDay calls, each time monthLength checks month
    	// 8 or 9.
    	int d = yearLength(Y);
    	return d == 355 || d == 385;
    }

    private static boolean isDeficientYear(int Y)
    {
    	int d = yearLength(Y);
    	return d == 353 || d == 383;
    }

    private static int monthLength(int Y, int month)
    {
        if (month == 2 || month == 4 || month == 6 || month == 10 || month == 13 )
            return 29;
        if (month == 12 && !isLeapYear(Y))
            return 29;
        if (month == 8 && !isCompleteYear(Y))
            return 29;
        if (month == 9 && isDeficientYear(Y))
            return 29;
        // else
        return 30;
    }

    private static int monthsInYear(int year)
    {
        if (isLeapYear(year))
            return 13;
        // else
        return 12;
    }

    /**
     * With augment false, returns the date of the current counting day, or the next Nisan 16 if
     * there is none; with augment true, returns the following counting day. After day 49 it wraps
     * to Nisan 16 of the next year.
     */
    public static HebrewDate nextHebrewDay(HebrewDate current, boolean augment)
    {
	  int nisanDay;
	  int omer = omerDay(current.month, current.day);	
	  int year = current.year;
	  // Iyar to Elul dates without a counting day lie after the count, so the next one starts next
	  // year; Tishrei to Adar already carry the new year number.
	  if ( current.month < 7 && current.month > 1 && omer < 1 )
	    year++;

	  if (augment)
		  omer ++;
	  
      final int month;
      final int day;
	  if ( omer < 1 )
      {
		month = 1;
		day = 16;
	  }
	  else if ( (nisanDay = omer + 15) > 59 )
      {
	    month = 3;
	    day = nisanDay - 59;
	  }
      else if ( nisanDay > 30 )
      {
	    month = 2;
	    day = nisanDay - 30;
	  }
      else
      {
	    month = 1;
	    day = nisanDay;
	  }

      // Checked after the month choice, so day 50 (Sivan 6) becomes next year's Nisan 16.
      if ( omer > 49 )
        return new HebrewDate(++year, 1, 16);

      return new HebrewDate(year, month, day);
    }
}
