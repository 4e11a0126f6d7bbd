package com.torlanix.app.calculatorup.ui.more;

import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.ToolActivity;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * TemperatureConverterActivity provides temperature conversion functionality.
 * Supports conversion between Celsius, Fahrenheit, and Kelvin temperature scales.
 */
public class TemperatureConverterActivity extends ToolActivity {
    
    /**
     * DISPLAY_SCALE rounds only the shown result. Intermediate steps keep CALCULATION_SCALE, so
     * the error from the 5/9 factor is gone before display.
     */
    private static final int DISPLAY_SCALE = 2;
    private static final int CALCULATION_SCALE = 10;
    
    // Maximum allowed characters for input
    private static final int MAX_INPUT_LENGTH = 22;
    
    // Allowed input: optional minus, up to 14 integer digits without leading zeros, up to 8 decimal places
    private static final Pattern VALID_INPUT_PATTERN = Pattern.compile("^-?([1-9]\\d{0,13}|0)(\\.\\d{0,8})?$");
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\.");
    
    // Absolute zero constants for each scale (cached BigDecimal instances)
    private static final BigDecimal ABSOLUTE_ZERO_KELVIN = new BigDecimal("0.0");
    /**
     * Compared with compareTo, so the scale of these constants does not matter.
     */
    private static final BigDecimal ABSOLUTE_ZERO_CELSIUS = new BigDecimal("-273.15");
    private static final BigDecimal ABSOLUTE_ZERO_FAHRENHEIT = new BigDecimal("-459.67");
    
    // Cached conversion constants
    private static final BigDecimal CELSIUS_TO_FAHRENHEIT_MULTIPLIER = new BigDecimal("1.8");
    private static final BigDecimal CELSIUS_TO_FAHRENHEIT_ADDEND = new BigDecimal("32");
    /**
     * Also subtracted for Kelvin to Celsius.
     */
    private static final BigDecimal CELSIUS_TO_KELVIN_ADDEND = new BigDecimal("273.15");
    /**
     * 5/9 to 16 places, not exact. Example: 212 °F gives 180 × 0.5555555555555556 =
     * 100.000000000000008, set to scale 10 as 100.0000000000, shown as 100.
     */
    private static final BigDecimal FAHRENHEIT_TO_CELSIUS_MULTIPLIER = new BigDecimal("0.5555555555555556");
    private static final BigDecimal FAHRENHEIT_TO_CELSIUS_SUBTRAHEND = new BigDecimal("32");
    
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
        setContentView(R.layout.activity_temperature_converter);
        
        ThemeUtils.setupToolbar(this, R.id.toolbar, getString(R.string.temperature_converter_title));
        
        initViews();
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
        units = new String[]{
            getString(R.string.unit_celsius),
            getString(R.string.unit_fahrenheit),
            getString(R.string.unit_kelvin)
        };
    }
    
    /**
     * Sets up the convert button click listener with conversion logic.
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
            
            String valueStr = inputValue.getText().toString();
            if (valueStr.isEmpty()) {
                resultText.setText("");
                return;
            }
            
            try {
                // Text with a format error can still reach here, because the watcher leaves it in
                // the field. Strings BigDecimal cannot parse, such as "-", fall to the catch. Ones
                // it can parse, such as "007", are converted.
                BigDecimal value = new BigDecimal(valueStr);
                int fromUnit = fromUnitPicker.getValue();
                int toUnit = toUnitPicker.getValue();
                
                // Check absolute zero constraint
                if (isBelowAbsoluteZero(value, fromUnit)) {
                    resultText.setText("");
                    return; // Don't show result if below absolute zero
                }
                
                BigDecimal result = convertTemperature(value, fromUnit, toUnit);
                
                // Round to DISPLAY_SCALE decimal places and remove trailing zeros
                result = result.setScale(DISPLAY_SCALE, RoundingMode.HALF_UP);
                // Strip after rounding, so 10 °C to °F (50.00) shows as 50. toPlainString keeps it
                // from printing as 5E+1.
                result = result.stripTrailingZeros();
                
                // Display with unit names
                resultText.setText(String.format("%s %s\n= %s %s", 
                    valueStr, units[fromUnit], result.toPlainString(), units[toUnit]));
                
                // Log the conversion details
                LogManager.i("TemperatureConverterActivity", 
                    String.format("Temperature converted: %s %s = %s %s", 
                        valueStr, units[fromUnit], result.toPlainString(), units[toUnit]));
            } catch (NumberFormatException e) {
                resultText.setText("");
            }
        });
    }
    
    /**
     * Configures the unit pickers with available temperature unit options.
     * Sets display values, wrap behavior, and default selections.
     */
    private void setupUnitPickers() {
        fromUnitPicker.setMinValue(0);
        fromUnitPicker.setMaxValue(units.length - 1);
        fromUnitPicker.setDisplayedValues(units);
        fromUnitPicker.setWrapSelectorWheel(false);
        
        toUnitPicker.setMinValue(0);
        toUnitPicker.setMaxValue(units.length - 1);
        toUnitPicker.setDisplayedValues(units);
        toUnitPicker.setWrapSelectorWheel(false);
        
        // Set default selections
        fromUnitPicker.setValue(0); // Celsius
        toUnitPicker.setValue(1);   // Fahrenheit
    }
    
    /**
     * Converts a temperature value from one unit to another.
     * Handles conversions between Celsius, Fahrenheit, and Kelvin scales
     * with proper mathematical formulas.
     * 
     * @param value The temperature value to convert
     * @param fromUnit The source unit (0=Celsius, 1=Fahrenheit, 2=Kelvin)
     * @param toUnit The target unit (0=Celsius, 1=Fahrenheit, 2=Kelvin)
     * @return The converted temperature value
     */
    private BigDecimal convertTemperature(BigDecimal value, int fromUnit, int toUnit) {
        // Same unit: no conversion needed
        if (fromUnit == toUnit) {
            // Returned at the input's own scale. The caller's setScale(2) still rounds it, so
            // 1.239 °C to °C shows 1.24.
            return value;
        }
        
        // Convert to Celsius first
        BigDecimal celsius = convertToCelsius(value, fromUnit);
        
        // Convert from Celsius to target unit
        return convertFromCelsius(celsius, toUnit);
    }
    
    /**
     * Converts a temperature from any unit to Celsius (base unit).
     * 
     * @param value The temperature value to convert
     * @param fromUnit The source temperature unit index
     * @return The temperature in Celsius
     */
    private BigDecimal convertToCelsius(BigDecimal value, int fromUnit) {
        switch (fromUnit) {
            case 0: // Celsius
                return value;
            case 1: // Fahrenheit -> Celsius: (F - 32) * 5/9
                // At the boundary, -459.67 °F gives -273.1500000000 here. Converting on to Kelvin
                // gives 0.0000000000, shown as 0.
                return value.subtract(FAHRENHEIT_TO_CELSIUS_SUBTRAHEND)
                    .multiply(FAHRENHEIT_TO_CELSIUS_MULTIPLIER)
                    .setScale(CALCULATION_SCALE, RoundingMode.HALF_UP);
            case 2: // Kelvin -> Celsius: K - 273.15
                return value.subtract(CELSIUS_TO_KELVIN_ADDEND)
                    .setScale(CALCULATION_SCALE, RoundingMode.HALF_UP);
            // An unknown index passes the value through unchanged; convertFromCelsius does the
            // same.
            default:
                return value;
        }
    }
    
    /**
     * Converts a temperature from Celsius to any other unit.
     * 
     * @param celsius The temperature in Celsius
     * @param toUnit The target temperature unit index
     * @return The converted temperature
     */
    private BigDecimal convertFromCelsius(BigDecimal celsius, int toUnit) {
        switch (toUnit) {
            case 0: // Celsius
                return celsius;
            case 1: // Celsius -> Fahrenheit: C * 9/5 + 32
                return celsius.multiply(CELSIUS_TO_FAHRENHEIT_MULTIPLIER)
                    .add(CELSIUS_TO_FAHRENHEIT_ADDEND)
                    .setScale(CALCULATION_SCALE, RoundingMode.HALF_UP);
            case 2: // Celsius -> Kelvin: C + 273.15
                return celsius.add(CELSIUS_TO_KELVIN_ADDEND)
                    .setScale(CALCULATION_SCALE, RoundingMode.HALF_UP);
            default:
                return celsius;
        }
    }
    
    /**
     * Sets up real-time input validation for the temperature value input field.
     * Validates length, decimal format, numeric constraints, and absolute zero limits.
     */
    private void setupInputValidation() {
        // Add real-time validation
        inputValue.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No action needed
            }
            
            @Override
            public void afterTextChanged(android.text.Editable s) {
                String input = s.toString();
                
                // Clear error if input is empty
                if (input.isEmpty()) {
                    // An empty field clears the error, and no value is checked.
                    inputLayout.setError(null);
                    return;
                }
                
                // Validate length
                if (input.length() > MAX_INPUT_LENGTH) {
                    // Checked before the pattern, so any string longer than 22 characters gets the
                    // length message. The pattern alone would allow 24 (sign, 14 digits, point, 8
                    // decimals).
                    inputLayout.setError(getString(R.string.error_input_too_long, MAX_INPUT_LENGTH));
                    return;
                }
                
                // Validate format
                if (!isValidInput(input)) {
                    inputLayout.setError(getString(R.string.error_please_enter_valid_number));
                    return;
                }
                
                // Validate absolute zero constraint
                try {
                    BigDecimal value = new BigDecimal(input);
                    // Uses the from-unit selected while typing. Picking another unit later does
                    // not re-run this check.
                    int fromUnit = fromUnitPicker.getValue();
                    if (isBelowAbsoluteZero(value, fromUnit)) {
                        inputLayout.setError(getString(R.string.error_temperature_below_absolute_zero));
                        return;
                    }
                    
                    // Valid input
                    inputLayout.setError(null);
                } catch (NumberFormatException e) {
                    inputLayout.setError(getString(R.string.error_please_enter_valid_number));
                }
            }
        });
    }
    
    /**
     * Checks if the input string matches valid decimal number format.
     * Allows negative numbers, single decimal point, and proper digit placement.
     * 
     * @param input The input string to validate
     * @return true if the input is a valid number format, false otherwise
     */
    private boolean isValidInput(String input) {
        // Check basic pattern
        if (!VALID_INPUT_PATTERN.matcher(input).matches()) {
            return false;
        }
        
        // Check for multiple decimal points
        int dotCount = 0;
        for (char c : input.toCharArray()) {
            if (c == '.') dotCount++;
        }
        if (dotCount > 1) {
            return false;
        }
        
        // Check decimal places
        if (input.contains(".")) {
            // "5." splits into a single part, so a trailing point passes this check.
            String[] parts = input.split("\\.");
            // CALCULATION_SCALE - 2 is 8, the same decimal limit the pattern enforces.
            if (parts.length > 1 && parts[1].length() > CALCULATION_SCALE - 2) {
                return false; // Limit decimal places
            }
        }
        
        // Check for leading zeros (except for 0.xxx)
        String withoutSign = input.startsWith("-") ? input.substring(1) : input;
        // Rejects "05" and "-05" but keeps "0", "-0" and "0.5".
        if (withoutSign.startsWith("0") && withoutSign.length() > 1 && withoutSign.charAt(1) != '.') {
            return false;
        }
        
        return true;
    }
    
    /**
     * Checks if a temperature value is below absolute zero for the specified unit.
     * Absolute zero represents the lowest possible temperature in each scale.
     * 
     * @param value The temperature value to check
     * @param unit The temperature unit index (0=Celsius, 1=Fahrenheit, 2=Kelvin)
     * @return true if the temperature is below absolute zero, false otherwise
     */
    private boolean isBelowAbsoluteZero(BigDecimal value, int unit) {
        switch (unit) {
            case 0: // Celsius
                // Strictly below, so the absolute-zero value itself is accepted.
                return value.compareTo(ABSOLUTE_ZERO_CELSIUS) < 0;
            case 1: // Fahrenheit
                return value.compareTo(ABSOLUTE_ZERO_FAHRENHEIT) < 0;
            case 2: // Kelvin
                return value.compareTo(ABSOLUTE_ZERO_KELVIN) < 0;
            default:
                // An unknown unit never counts as below absolute zero.
                return false;
        }
    }
}
