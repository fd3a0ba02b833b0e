/*
 * Holds a mutable Hebrew year, month and day, with value equality over all three fields and
 * month-name resources only for the counting months.
 */
package hebrew.calendar;

import com.altevan.tizkor.sefira.full.R;

public class HebrewDate 
{
	// month of the Hebrew year, Nisan is 1
	public int month;

	// day of the month
	public int day;

	// Hebrew year
	public int year;
	
    /**
     * Any month besides 1..3 throws, including the 0 left by the no-argument constructor.
     */
    public int monthNameRes() 
    {
       switch(month) 
       {
         case 1: return R.string.nisan;
         case 2: return R.string.iyar;
         case 3: return R.string.sivan;
         default: throw new IllegalStateException("Date object not initialized properly (r)");
       }
    }

    public HebrewDate()
    {}

    public HebrewDate(int y, int m, int d)
    {
    	year = y;
    	month = m;
    	day = d;
    }
    
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + day;
		result = prime * result + month;
		result = prime * result + year;
		return result;
	}

	@Override
	public boolean equals(Object obj) 
    {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    // Because exact classes are compared, a subclass instance never equals a HebrewDate.
	    if (getClass() != obj.getClass())
	        return false;
	    
	    HebrewDate other = (HebrewDate) obj;
	    if (day != other.day)
	        return false;
	    
	    if (month != other.month)
	        return false;
	    
	    if (year != other.year)
	        return false;
	    
	    return true;
    }

	@Override
	public String toString() 
	{
		// Month comes first, so Iyar 5 of 5784 prints as 2/5/5784.
		return month + "/" + day + "/" + year;
	}	
}
