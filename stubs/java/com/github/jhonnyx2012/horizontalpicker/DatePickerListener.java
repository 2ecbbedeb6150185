// Stand-in for the jhonnyx2012 horizontal date picker, which no registry serves: told which day was picked.
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
