/*
 * Stand-in for Android-PickerView's time picker, which no registry here serves: a dialog of
 * platform NumberPickers, one for each field that setType turns on, with the title, the labels and
 * the cancel and submit words. It opens on setDate's day, allows no day before setRangDate's start,
 * and submit hands the chosen Date to the OnTimeSelectListener. Only what the app calls is here;
 * build() gives the builder itself, which show() shows.
 */
package com.bigkoo.pickerview.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerBuilder {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private boolean[] mType = {true, true, true, false, false, false};
    private String mCancelText = "取消";
    private String mSubmitText = "确定";
    private String mTitleText = "";
    private int mTitleSize = 18;
    private boolean mOutSideCancelable = true;
    private int mBgColor = Color.WHITE;
    private Calendar mDate = Calendar.getInstance();
    private Calendar mStartDate;
    private Calendar mEndDate;
    private String[] mLabels = new String[6];
    private boolean mIsDialog;
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private Dialog mDialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Year, month, day, hour, minute and second: which of them the picker shows. */
    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        mSubmitText = text;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        mTitleSize = size;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        mBgColor = color;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    /** The first and last days that can be chosen; null leaves that end open. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Each platform picker shows its label once, beside its selected value, whatever is asked. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        // In the library, true shows the label only beside the selected row and false beside every
        // row; this stub ignores the argument.
        return this;
    }

    /** false puts the picker at the bottom of the screen, true in its middle. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    public TimePickerBuilder build() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mBgColor);

        LinearLayout bar = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView title = new TextView(mContext);
        title.setText(mTitleText);
        title.setTextSize(mTitleSize);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(mContext);
        submit.setText(mSubmitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTimeSelect(chosen().getTime(), v);
                mDialog.dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            mPickers[i] = new NumberPicker(mContext);
            mPickers[i].setMinValue(MIN[i]);
            mPickers[i].setMaxValue(MAX[i]);
            mPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    chosen();
                }
            });
            if (mType[i]) {
                wheels.addView(mPickers[i]);
                TextView label = new TextView(mContext);
                label.setText(mLabels[i]);
                wheels.addView(label);
            }
        }
        if (mStartDate != null) {
            mPickers[0].setMinValue(mStartDate.get(Calendar.YEAR));
        }
        // Here the end date only caps the year wheel, so later months and days of that year can
        // still be chosen; the library's picker also limits the month and day to the range's end.
        if (mEndDate != null) {
            mPickers[0].setMaxValue(mEndDate.get(Calendar.YEAR));
        }
        root.addView(wheels);
        showDate(mDate);
        chosen();

        mDialog = new Dialog(mContext);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(mOutSideCancelable);
        if (!mIsDialog) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /** The date that the pickers show, moved to the range's first day where it lies before it. */
    private Calendar chosen() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, 1, mPickers[3].getValue(),
                mPickers[4].getValue(), mPickers[5].getValue());
        date.set(Calendar.DAY_OF_MONTH, Math.min(mPickers[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mStartDate != null && dayOf(date).before(dayOf(mStartDate))) {
            date.set(mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH), mStartDate.get(Calendar.DAY_OF_MONTH));
        }
        showDate(date);
        return date;
    }

    private void showDate(Calendar date) {
        mPickers[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < FIELDS.length; i++) {
            mPickers[i].setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }

    private static Calendar dayOf(Calendar date) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
