/*
 * Stand-in for Android-PickerView's listener, which no registry here serves (see TimePickerBuilder).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
