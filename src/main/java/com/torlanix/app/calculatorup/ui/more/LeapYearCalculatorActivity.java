/*
 * Tells whether a typed year is a leap year under the Gregorian rules and shows the answer in a
 * coloured line. The button's listener runs calculateLeapYear. It validates the text, parses it as
 * an int, asks isLeapYear and passes the year and the verdict to displayResult. Validation errors
 * go to the input layout, and a valid year clears them before the result is shown.
 */
package com.torlanix.app.calculatorup.ui.more;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.ToolActivity;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LeapYearCalculatorActivity extends ToolActivity {

    private TextInputLayout inputLayout;
    private TextInputEditText inputYear;
    private MaterialButton calculateButton;
    private TextView result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leap_year_calculator);

        ThemeUtils.setupToolbar(this, R.id.toolbar, getString(R.string.leap_year_calculator_title));

        initViews();
        setupClickListeners();
    }

    private void initViews() {
        inputLayout = findViewById(R.id.input_layout);
        inputYear = findViewById(R.id.input_year);
        calculateButton = findViewById(R.id.calculate_button);
        result = findViewById(R.id.result);
    }

    private void setupClickListeners() {
        calculateButton.setOnClickListener(v -> calculateLeapYear());
    }

    private void calculateLeapYear() {
        try {
            String yearStr = inputYear.getText().toString().trim();
            
            if (yearStr.isEmpty()) {
                inputLayout.setError(getString(R.string.error_please_enter_year));
                return;
            }

            // Integer.parseInt throws NumberFormatException for letters, decimals or values beyond
            // int range such as 3000000000, and the catch maps that to the valid-number error. A
            // leading plus sign is accepted.
            int year = Integer.parseInt(yearStr);
            
            // Zero and negative years are rejected, so isLeapYear only ever gets positive values.
            if (year <= 0) {
                inputLayout.setError(getString(R.string.error_please_enter_valid_year));
                return;
            }

            // 清除之前的错误
            inputLayout.setError(null);

            // 判断是否为闰年
            boolean isLeapYear = isLeapYear(year);

            displayResult(year, isLeapYear);

        } catch (NumberFormatException e) {
            inputLayout.setError(getString(R.string.error_please_enter_valid_number));
        } catch (Exception e) {
            LogManager.e("LeapYearCalculatorActivity", "Error calculating leap year", e);
        }
    }

    /**
     * For example, 2024 passes the first test, 1900 fails both because it divides by 100 but not
     * by 400, and 2000 passes the second.
     */
    private boolean isLeapYear(int year) {
        // 闰年判断规则：
        // 1. 能被4整除但不能被100整除的年份是闰年
        // 2. 或者能被400整除的年份是闰年
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    private void displayResult(int year, boolean isLeapYear) {
        String resultText;
        String resultColor;
        
        if (isLeapYear) {
            resultText = String.format(getString(R.string.leap_year_result_is), year);
            resultColor = "#4CAF50";
        } else {
            resultText = String.format(getString(R.string.leap_year_result_is_not), year);
            resultColor = "#F44336";
        }

        result.setText(resultText);
        // Each verdict has its own hex colour string, which is parsed into the int that
        // setTextColor takes.
        result.setTextColor(Color.parseColor(resultColor));

        LogManager.i("LeapYearCalculatorActivity", "Leap year calculated: " + year + " is " + (isLeapYear ? "leap year" : "not leap year"));
    }
}
