/*
 * Holds two parallel arrays: formattedDates has the current date rendered with each
 * SimpleDateFormat pattern, and datePatterns has the label at the same index. Both are static and
 * are filled once, when the class is first loaded, so the samples show the date of that moment and
 * do not change afterwards.
 */
package co.caldalor.NightClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatSamples {
    static Date currentDate = Calendar.getInstance().getTime();
    static String[] formattedDates =  {new SimpleDateFormat("EEEE").format(currentDate),
        new SimpleDateFormat("EEE").format(currentDate),
        new SimpleDateFormat("MMMM").format(currentDate),
        new SimpleDateFormat("MMM").format(currentDate),
        new SimpleDateFormat("MM").format(currentDate),
        new SimpleDateFormat("M").format(currentDate),
        new SimpleDateFormat("dd").format(currentDate),
        new SimpleDateFormat("d").format(currentDate),
        new SimpleDateFormat("yyyy").format(currentDate),
        new SimpleDateFormat("yyy").format(currentDate),
        new SimpleDateFormat("yy").format(currentDate)
       };
    /**
     * Lines up by index with formattedDates, so the labels "WWWW" and "WWW" pair with the outputs
     * of "EEEE" and "EEE".
     */
    static String[] datePatterns = {"WWWW", "WWW", "MMMM","MMM", "MM", "M", "dd", "d", "yyyy","yyy", "yy"};

}
