/*
 * Computes the number of whole days between two dates picked in date picker dialogs. Each button
 * opens a picker set to today's date. Its callback stores a midnight Calendar in startDate or
 * endDate, shows the formatted date on the button and calls calculateDateDifference. That method
 * asks for both dates until each is set, then passes the day count to displayResult, which writes
 * the count and a sentence with the earlier date first. The shared SimpleDateFormat is built in
 * onCreate, before any picker callback can use it.
 */
package com.torlanix.app.calculatorup.ui.more;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.ToolActivity;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateCalculatorActivity extends ToolActivity {

    private MaterialButton startDateButton;
    private MaterialButton endDateButton;
    private TextView daysResult;
    private TextView daysDetail;
    private MaterialCardView resultCard;
    
    /**
     * Both stay null until their picker is confirmed, and calculateDateDifference checks for null
     * before anything reads them.
     */
    private Calendar startDate;
    private Calendar endDate;
    private SimpleDateFormat dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_calculator);

        ThemeUtils.setupToolbar(this, R.id.toolbar, getString(R.string.date_calculator_title));
        // The pattern comes from a string resource and follows the device locale. It is built
        // before the listeners are wired, so any picker callback finds it set.
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());

        initViews();
        setupClickListeners();
    }

    private void initViews() {
        startDateButton = findViewById(R.id.startDateButton);
        endDateButton = findViewById(R.id.endDateButton);
        daysResult = findViewById(R.id.daysResult);
        daysDetail = findViewById(R.id.daysDetail);
    }

    private void setupClickListeners() {
        startDateButton.setOnClickListener(v -> showStartDatePicker());
        endDateButton.setOnClickListener(v -> showEndDatePicker());
    }

    private void showStartDatePicker() {
        // Used only for the picker's starting year, month and day, so each dialog opens at today
        // rather than at the previous choice.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
            this,
            (view, year, month, dayOfMonth) -> {
                // The time of day is cleared, so both dates stand at midnight. The picker's month
                // is zero-based, matching Calendar.
                startDate = Calendar.getInstance();
                startDate.clear();
                startDate.set(year, month, dayOfMonth);
                startDateButton.setText(dateFormat.format(startDate.getTime()));
                LogManager.i("DateCalculatorActivity", "Start date selected: " + dateFormat.format(startDate.getTime()));
                // Runs after every pick, so choosing the first date shows the select-both prompt
                // and choosing the second shows the result.
                calculateDateDifference();
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }

    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
            this,
            (view, year, month, dayOfMonth) -> {
                endDate = Calendar.getInstance();
                endDate.clear();
                endDate.set(year, month, dayOfMonth);
                endDateButton.setText(dateFormat.format(endDate.getTime()));
                LogManager.i("DateCalculatorActivity", "End date selected: " + dateFormat.format(endDate.getTime()));
                calculateDateDifference();
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }

    private void calculateDateDifference() {
        if (startDate == null || endDate == null) {
            daysDetail.setText(getString(R.string.date_calculator_please_select_dates));
            return;
        }

        try {
            // 计算天数差
            long diffInMillis = Math.abs(endDate.getTimeInMillis() - startDate.getTimeInMillis());
            // One day is 86,400,000 ms, which still fits in an int. Math.abs makes the order of
            // the dates irrelevant, and rounding absorbs a daylight-saving hour between midnights.
            long days = Math.round(diffInMillis / (double) (1000 * 60 * 60 * 24));

            // For example, 10 March and 13 March at midnight differ by 259,200,000 ms, which
            // divides to 3.0 and rounds to 3.
            displayResult(days);
        } catch (Exception e) {
            LogManager.e("DateCalculatorActivity", "Error calculating date difference", e);
        }
    }

    private void displayResult(long days) {
        daysResult.setText(String.valueOf(days));

        // 格式化日期范围详情
        String startStr = dateFormat.format(startDate.getTime());
        String endStr = dateFormat.format(endDate.getTime());
        
        String detail;
        // Equal dates are not before each other, so they take the second format with two identical
        // date strings and a count of 0.
        if (startDate.before(endDate)) {
            detail = String.format(getString(R.string.date_difference_from_to), startStr, endStr, days);
        } else {
            detail = String.format(getString(R.string.date_difference_to_from), endStr, startStr, days);
        }
        
        daysDetail.setText(detail);

        LogManager.i("DateCalculatorActivity", "Date difference calculated: " + days + " days");
    }
}
