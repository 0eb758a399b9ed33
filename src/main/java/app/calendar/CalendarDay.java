/*
 * One calendar cell: its date, record and flag markers, and a count.
 */
package app.calendar;

import java.util.Calendar;

public class CalendarDay {
    public Calendar date;
    public boolean hasRecord = false;
    public boolean flagged = false;
    public int count ;

    public CalendarDay() { super();}

    @Override
    public String toString(){
        // Date getters return years since 1900 and zero-based months, hence the corrections; an
        // unset date gives null.
        return (date!=null)?String.format("%04d%02d%02d",date.getTime().getYear()+1900,date.getTime().getMonth()+1,date.getTime().getDate()):null;
    }
}
