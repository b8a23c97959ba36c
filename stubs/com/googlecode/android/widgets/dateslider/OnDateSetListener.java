/*
 * Stand-in for the date slider library's date-set listener, which no registry here serves.
 */
package com.googlecode.android.widgets.dateslider;

import java.util.Calendar;

public interface OnDateSetListener {

    void onDateSet(Calendar selected);
}
