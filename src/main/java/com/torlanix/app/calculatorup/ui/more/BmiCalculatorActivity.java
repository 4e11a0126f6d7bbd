/*
 * Computes body mass index from a height in centimetres and a weight in kilograms typed into two
 * text fields, then shows the value and a colour-coded category in a result card. onCreate
 * inflates the layout, sets the toolbar, binds the views and wires the button. The calculation
 * runs only on a button tap: it validates both fields, converts height to metres and passes the
 * number to displayBMIResult. Input problems show as errors on the text input layouts, and any
 * other exception is only logged.
 */
package com.torlanix.app.calculatorup.ui.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.ToolActivity;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class BmiCalculatorActivity extends ToolActivity {

    /**
     * The layouts carry the error messages, while the edit texts inside them hold the typed
     * values.
     */
    private TextInputLayout heightInputLayout;
    private TextInputLayout weightInputLayout;
    private TextInputEditText heightInput;
    private TextInputEditText weightInput;
    private MaterialButton calculateButton;
    private MaterialCardView resultCard;
    private TextView bmiResult;
    private TextView bmiCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_calculator);

        ThemeUtils.setupToolbar(this, R.id.toolbar, getString(R.string.bmi_calculator_title));

        // The layout must be inflated first, since findViewById finds nothing before
        // setContentView, and the listener needs calculateButton already bound.
        initViews();
        setupClickListeners();
    }

    private void initViews() {
        heightInputLayout = findViewById(R.id.heightInputLayout);
        weightInputLayout = findViewById(R.id.weightInputLayout);
        heightInput = findViewById(R.id.heightInput);
        weightInput = findViewById(R.id.weightInput);
        calculateButton = findViewById(R.id.calculateButton);
        resultCard = findViewById(R.id.resultCard);
        bmiResult = findViewById(R.id.bmiResult);
        bmiCategory = findViewById(R.id.bmiCategory);
    }

    private void setupClickListeners() {
        calculateButton.setOnClickListener(v -> calculateBMI());
    }

    private void calculateBMI() {
        try {
            String heightStr = heightInput.getText().toString().trim();
            String weightStr = weightInput.getText().toString().trim();

            // If either field is blank, errors go on both layouts and nothing is computed, so the
            // result card keeps whatever it showed before.
            if (heightStr.isEmpty() || weightStr.isEmpty()) {
                heightInputLayout.setError(getString(R.string.error_please_enter_height));
                weightInputLayout.setError(getString(R.string.error_please_enter_weight));
                return;
            }

            // Text such as "1.7.2" or "abc" throws NumberFormatException, which the catch below
            // turns into a valid-number error on both fields.
            float height = Float.parseFloat(heightStr);
            float weight = Float.parseFloat(weightStr);

            // Zero and negative values are rejected here, which also keeps the divisor below from
            // being zero.
            if (height <= 0 || weight <= 0) {
                heightInputLayout.setError(getString(R.string.error_please_enter_valid_height));
                weightInputLayout.setError(getString(R.string.error_please_enter_valid_weight));
                return;
            }

            // 清除之前的错误
            heightInputLayout.setError(null);
            weightInputLayout.setError(null);

            // 计算BMI（公式：体重(kg) / 身高(m)²）
            float heightInMeters = height / 100f;
            // Height is read as centimetres, so 170 and 65 give 1.7 m, then 1.7 × 1.7 = 2.89, and
            // 65 / 2.89 ≈ 22.49.
            float bmi = weight / (heightInMeters * heightInMeters);

            displayBMIResult(bmi);

        } catch (NumberFormatException e) {
            heightInputLayout.setError(getString(R.string.error_please_enter_valid_number));
            weightInputLayout.setError(getString(R.string.error_please_enter_valid_number));
        } catch (Exception e) {
            LogManager.e("BmiCalculatorActivity", "Error calculating BMI", e);
        }
    }

    private void displayBMIResult(float bmi) {
        resultCard.setVisibility(View.VISIBLE);
        
        // The string resource is a format pattern that takes the float bmi as its only argument.
        String formattedBMI = String.format(getString(R.string.bmi_result_format_simple), bmi);
        bmiResult.setText(formattedBMI);

        // 设置BMI分类和对应的简化提示
        String category;
        String categoryColor;
        // The bands are half-open, so 18.5 falls into the second band and 24.0 into the third, and
        // 22.49 from the example above lands in the normal category.
        if (bmi < 18.5) {
            category = getString(R.string.bmi_category_underweight_simple);
            categoryColor = "#2196F3";
        } else if (bmi < 24.0) {
            category = getString(R.string.bmi_category_normal_simple);
            categoryColor = "#4CAF50";
        } else if (bmi < 28.0) {
            category = getString(R.string.bmi_category_overweight_simple);
            categoryColor = "#FF9800";
        } else {
            category = getString(R.string.bmi_category_obese_simple);
            categoryColor = "#F44336";
        }

        bmiCategory.setText(category);
        // Color.parseColor turns the chosen band's hex string into the int that setTextColor
        // needs.
        bmiCategory.setTextColor(Color.parseColor(categoryColor));

        LogManager.i("BmiCalculatorActivity", "BMI calculated: " + bmi + " (" + category + ")");
    }
}
