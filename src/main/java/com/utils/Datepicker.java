/*
 * Splits "yyyy-MM-dd" date strings into separate display strings for the start and, optionally,
 * the end: two-digit day of month, short month name, full weekday name and year. The constructors
 * fill the public fields through initStartDate and initEndDate, and the getters and setters then
 * read or replace them. A string that does not parse leaves that side's fields null.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Datepicker {

    public   String eventMonth;
    public   String eventEndDate;        //End day of month
    public   String eventStartDate;        //Start day of month

    public String getEventEndYear() {
        return eventEndYear;
    }

    public void setEventEndYear(String eventEndYear) {
        this.eventEndYear = eventEndYear;
    }

    public String getEventStartMonth() {
        return eventStartMonth;
    }

    public void setEventStartMonth(String eventStartMonth) {
        this.eventStartMonth = eventStartMonth;
    }

    public String getEventStartYear() {
        return eventStartYear;
    }

    public void setEventStartYear(String eventStartYear) {
        this.eventStartYear = eventStartYear;
    }

    public String getEventStartDay() {
        return eventStartDay;
    }

    public void setEventStartDay(String eventStartDay) {
        this.eventStartDay = eventStartDay;
    }

    public String getEventEndDay() {
        return eventEndDay;
    }

    public void setEventEndDay(String eventEndDay) {
        this.eventEndDay = eventEndDay;
    }

    public String getEventEndMonth() {
        return eventEndMonth;
    }

    public void setEventEndMonth(String eventEndMonth) {
        this.eventEndMonth = eventEndMonth;
    }

    public void setEventEndDate(String eventEndDate) {

        this.eventEndDate = eventEndDate;
    }
    public String eventStartDay;

    public String eventStartMonth;

    public String eventStartYear;


    public String eventEndDay;

    public String eventEndMonth;

    public String eventEndYear;

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public Datepicker(String strStartDate,String strEndDate){
        initStartDate(strStartDate);
        initEndDate(strEndDate);
    }

    /**
     * With this constructor the end fields stay null.
     */
    public Datepicker(String strStartDate){
        initStartDate(strStartDate);
    }

    private void initEndDate(String strEndDate) {
        try {
            // Parsing uses English while the outputs below use the default locale, so month and
            // weekday names come out in the device language. The parser is lenient, so a month of
            // 13 rolls into the first month of the next year.
            final Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(strEndDate);
            // Parsing and formatting both use the default time zone, so the fields below describe
            // the same day that was parsed.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // "dd" pads to two digits, so day 5 gives "05".
            eventEndDate = new SimpleDateFormat("dd").format(calendar.getTime());
            eventEndMonth = new SimpleDateFormat("MMM").format(calendar.getTime());
            eventEndDay = new SimpleDateFormat("EEEE").format(calendar.getTime());
            eventEndYear = new SimpleDateFormat("yyyy").format(calendar.getTime());

        } catch (ParseException e) {
        }
    }

    private void initStartDate(String strDate) {
        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // eventMonth and eventStartMonth receive the same short month name.
            eventMonth = new SimpleDateFormat("MMM").format(calendar.getTime());
            // "EEEE" gives the full weekday name and "MMM" the short month name, for example
            // "Monday" and "Jan" in English.
            eventStartDay = new SimpleDateFormat("EEEE").format(calendar.getTime());
            eventStartMonth = new SimpleDateFormat("MMM").format(calendar.getTime());
            eventStartDate = new SimpleDateFormat("dd").format(calendar.getTime());
            eventStartYear = new SimpleDateFormat("yyy").format(calendar.getTime());
        } catch (ParseException e) {
        }
    }



    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventMonth() {
        return eventEndMonth;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

}
