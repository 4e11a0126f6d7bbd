package com.torlanix.app.calculatorup.ui.more;

import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.ToolActivity;
import com.torlanix.app.calculatorup.utils.ThemeUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * SpeedConverterActivity provides speed unit conversion functionality.
 * Supports conversion between common speed units including meters per second,
 * kilometers per hour, miles per hour, knots, and feet per second.
 */
public class SpeedConverterActivity extends ToolActivity {
    
    // Conversion factors to meters per second (base unit)
    private final BigDecimal[] unitValues = {
        BigDecimal.ONE,                    // meter per second
        BigDecimal.ONE.divide(new BigDecimal("3.6"), MathContext.DECIMAL128), // kilometer per hour
        new BigDecimal("0.44704"),         // mile per hour
        new BigDecimal("1852").divide(new BigDecimal("3600"), MathContext.DECIMAL128), // knot
        new BigDecimal("0.3048")           // foot per second
    };
    
    // Allowed input: up to 15 integer digits without leading zeros, up to 8 decimal places
    private static final Pattern VALID_INPUT_PATTERN = Pattern.compile("^([1-9]\\d{0,14}|0)(\\.\\d{0,8})?$");
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\.");
    
    private TextInputEditText inputValue;
    private TextInputLayout inputLayout;
    private NumberPicker fromUnitPicker;
    private NumberPicker toUnitPicker;
    private TextView resultText;
    private MaterialButton convertButton;
    
    private String[] units;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_converter);
        
        ThemeUtils.setupToolbar(this, R.id.toolbar, getString(R.string.speed_converter_title));
        
        initViews();
        // initUnits must run before setupUnitPickers, which sizes both pickers from units.length.
        // initViews comes first because every later step uses the views.
        initUnits();
        setupUnitPickers();
        setupConvertButton();
        setupInputValidation();
    }
    
    /**
     * Initializes view references from the layout.
     * Sets up input field, unit pickers, result display, and convert button.
     */
    private void initViews() {
        inputValue = findViewById(R.id.input_value);
        inputLayout = findViewById(R.id.input_layout);
        fromUnitPicker = findViewById(R.id.from_unit_picker);
        toUnitPicker = findViewById(R.id.to_unit_picker);
        resultText = findViewById(R.id.result);
        convertButton = findViewById(R.id.convert_button);
    }
    
    /**
     * Initializes the units array using string resources.
     * Loads localized unit names for display in the pickers.
     */
    private void initUnits() {
        // Keep this order the same as unitValues. One picker index selects both the label here and
        // the factor there.
        units = new String[]{
            getString(R.string.unit_meter_per_second),
            getString(R.string.unit_kilometer_per_hour),
            getString(R.string.unit_mile_per_hour),
            getString(R.string.unit_knot),
            getString(R.string.unit_foot_per_second)
        };
    }
    
    /**
     * Sets up the convert button click listener with speed conversion logic.
     * Validates input, performs conversion, and displays the result with unit labels.
     */
    private void setupConvertButton() {
        convertButton.setOnClickListener(v -> {
            // Hide keyboard
            android.view.inputmethod.InputMethodManager imm = 
                (android.view.inputmethod.InputMethodManager) getSystemService(
                    android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
            }
            
            // An empty field clears the previous result instead of converting.
            String valueStr = inputValue.getText().toString();
            if (valueStr.isEmpty()) {
                resultText.setText("");
                return;
            }
            
            // Converts through metres per second: value × from-factor ÷ to-factor, rounded HALF_UP
            // to 8 decimals. Example: 36 km/h to m/s gives 36 × (1 ÷ 3.6), shown as 10.
            // toPlainString stops a stripped whole number like 100 from printing as 1E+2.
            try {
                // The watcher lets only pattern-matching text stay in the field. That includes a
                // trailing point such as "5.", which BigDecimal accepts; the catch blanks the
                // result for anything else.
                BigDecimal value = new BigDecimal(valueStr);
                int fromIndex = fromUnitPicker.getValue();
                int toIndex = toUnitPicker.getValue();
                
                // Convert to base unit (meters per second)
                BigDecimal valueInMeters = value.multiply(unitValues[fromIndex]);
                
                // Convert from base unit to target unit
                BigDecimal result = valueInMeters.divide(unitValues[toIndex], 8, RoundingMode.HALF_UP);
                
                // Remove trailing zeros
                result = result.stripTrailingZeros();
                
                // Display with unit names
                resultText.setText(String.format("%s %s\n= %s %s", 
                    valueStr, units[fromIndex], result.toPlainString(), units[toIndex]));
            } catch (NumberFormatException e) {
                resultText.setText("");
            }
        });
    }
    
    /**
     * Configures the unit pickers with available unit options.
     * Sets display values, wrap behavior, and default selections.
     */
    private void setupUnitPickers() {
        fromUnitPicker.setMinValue(0);
        // The range 0..units.length-1 keeps every index covered by a displayed label and inside
        // unitValues.
        fromUnitPicker.setMaxValue(units.length - 1);
        fromUnitPicker.setDisplayedValues(units);
        fromUnitPicker.setWrapSelectorWheel(false);
        
        toUnitPicker.setMinValue(0);
        toUnitPicker.setMaxValue(units.length - 1);
        toUnitPicker.setDisplayedValues(units);
        toUnitPicker.setWrapSelectorWheel(false);
        
        // Set default selections
        fromUnitPicker.setValue(0); // Meter per second
        toUnitPicker.setValue(1);   // Kilometer per hour
    }
    
    /**
     * Sets up real-time input validation for the speed value input field.
     * Rejects edits that break the number format by restoring the last valid input.
     */
    private void setupInputValidation() {
        inputValue.addTextChangedListener(new android.text.TextWatcher() {
            // Starts empty, so a rejected first edit resets the field to blank.
            private String lastValidInput = "";
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts text such as "0.", "12.5" and "120". Rejects "01", "-1", a 16th integer
                // digit or a 9th decimal by restoring the previous text.
                String input = s.toString();
                
                // Handle empty input
                if (input.isEmpty()) {
                    lastValidInput = "";
                    return;
                }
                
                // Reject more than one decimal point
                int dotCount = 0;
                for (int i = 0; i < input.length(); i++) {
                    if (input.charAt(i) == '.') dotCount++;
                }
                // setText would call this watcher again, so the watcher is detached around the
                // reset and reattached afterwards.
                if (dotCount > 1) {
                    // Restore last valid input
                    inputValue.removeTextChangedListener(this);
                    inputValue.setText(lastValidInput);
                    // The caret goes to the end, wherever the rejected edit was made.
                    inputValue.setSelection(lastValidInput.length());
                    inputValue.addTextChangedListener(this);
                    return;
                }
                
                // Validate against our pattern (prevents most invalid inputs including leading zeros)
                if (!VALID_INPUT_PATTERN.matcher(input).matches()) {
                    // Restore last valid input
                    inputValue.removeTextChangedListener(this);
                    inputValue.setText(lastValidInput);
                    inputValue.setSelection(lastValidInput.length());
                    inputValue.addTextChangedListener(this);
                    return;
                }
                
                // Update last valid input
                lastValidInput = input;
            }
            
            @Override
            public void afterTextChanged(android.text.Editable s) {
                // No action needed
            }
        });
    }
}
