package com.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DatepickerTest {

    @Test
    public void startAndEndDatesAreSplitForDisplay() {
        Locale.setDefault(Locale.ENGLISH);
        Datepicker dates = new Datepicker("2026-12-04", "2027-01-06");

        assertEquals("04", dates.getEventStartDate());
        assertEquals("Dec", dates.getEventStartMonth());
        assertEquals("Friday", dates.getEventStartDay());
        assertEquals("2026", dates.getEventStartYear());
        assertEquals("06", dates.getEventEndDate());
        assertEquals("Jan", dates.getEventMonth());
        assertEquals("Wednesday", dates.getEventEndDay());
        assertEquals("2027", dates.getEventEndYear());
    }

    @Test
    public void startOnlyOrUnparsableDatesLeaveFieldsEmpty() {
        Datepicker startOnly = new Datepicker("2026-12-04");
        assertNull(startOnly.getEventEndDate());
        assertNull(startOnly.getEventMonth());

        Datepicker unparsable = new Datepicker("04/12/2026", "soon");
        assertNull(unparsable.getEventStartDate());
        assertNull(unparsable.getEventEndYear());
    }
}
