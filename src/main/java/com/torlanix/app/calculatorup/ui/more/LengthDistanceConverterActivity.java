/*
 * Converts a non-negative length between fifteen units chosen on two number pickers and shows the
 * result as a sentence. units holds the localized names and unitValues the size of each unit in
 * metres. Both are indexed by the picker value, so the two arrays must keep the same order. A text
 * watcher keeps the input to a plain decimal form by undoing any edit that breaks it. The convert
 * button multiplies into metres, divides into the target unit at eight decimals and prints the
 * plain string.
 */
package com.torlanix.app.calculatorup.ui.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LengthDistanceConverterActivity extends ToolActivity {

    private TextInputEditText inputValue;
    private TextInputLayout inputLayout;
    private NumberPicker fromUnitPicker;
    private NumberPicker toUnitPicker;
    private TextView resultText;
    private MaterialButton convertButton;

    // 长度/距离单位定义
    private final String[] units = new String[15];
    /**
     * Metres per unit, and index i must be the same unit as units[i]. The two thirds-based values
     * are repeating decimals, so DECIMAL128 cuts them to 34 significant digits.
     */
    private final BigDecimal[] unitValues = new BigDecimal[]{
        new BigDecimal("0.001"),           // 毫米
        new BigDecimal("0.01"),            // 厘米
        new BigDecimal("0.1"),             // 分米
        BigDecimal.ONE,                     // 米（基准单位）
        new BigDecimal("1000.0"),           // 千米
        BigDecimal.ONE.divide(new BigDecimal("30"), MathContext.DECIMAL128), // 寸（1寸 = 1/30米）
        BigDecimal.ONE.divide(new BigDecimal("3"), MathContext.DECIMAL128),  // 尺（1尺 = 10寸 = 1/3米）
        new BigDecimal("0.0254"),           // 英寸
        new BigDecimal("0.3048"),           // 英尺
        new BigDecimal("0.9144"),           // 码
        new BigDecimal("1609.344"),         // 英里
        new BigDecimal("1852.0"),           // 海里
        new BigDecimal("40075000"),         // 地球赤道
        new BigDecimal("384400000"),        // 地月距离
        new BigDecimal("9460730472580800")  // 光年
    };

    // 输入验证：允许非负数，最多15位整数，8位小数
    private static final Pattern VALID_INPUT_PATTERN = 
        Pattern.compile("^([1-9]\\d{0,14}|0)(\\.\\d{0,8})?$");
    
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\.");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_length_distance_converter);
        ThemeUtils.setupToolbar(this, R.id.toolbar, getString(R.string.length_converter_title));

        initViews();
        // Must run before setupUnitPickers, because setDisplayedValues reads the names from this
        // array.
        initUnits();
        setupUnitPickers();
        setupConvertButton();
        setupInputValidation();
    }

    private void initViews() {
        inputValue = findViewById(R.id.input_value);
        inputLayout = findViewById(R.id.input_layout);
        fromUnitPicker = findViewById(R.id.from_unit_picker);
        toUnitPicker = findViewById(R.id.to_unit_picker);
        resultText = findViewById(R.id.result);
        convertButton = findViewById(R.id.convert_button);
    }

    private void initUnits() {
        units[0] = getString(R.string.unit_millimeter);
        units[1] = getString(R.string.unit_centimeter);
        units[2] = getString(R.string.unit_decimeter);
        units[3] = getString(R.string.unit_meter);
        units[4] = getString(R.string.unit_kilometer);
        units[5] = getString(R.string.unit_cun);
        units[6] = getString(R.string.unit_chi);
        units[7] = getString(R.string.unit_inch);
        units[8] = getString(R.string.unit_foot);
        units[9] = getString(R.string.unit_yard);
        units[10] = getString(R.string.unit_mile);
        units[11] = getString(R.string.unit_nautical_mile);
        units[12] = getString(R.string.unit_earth_equator);
        units[13] = getString(R.string.unit_earth_moon_distance);
        units[14] = getString(R.string.unit_light_year);
    }

    private void setupUnitPickers() {
        fromUnitPicker.setMinValue(0);
        // Picker values run from 0 to 14, exactly the valid indexes into both arrays, and without
        // wrapping the wheel stops at both ends.
        fromUnitPicker.setMaxValue(units.length - 1);
        fromUnitPicker.setDisplayedValues(units);
        fromUnitPicker.setWrapSelectorWheel(false);

        toUnitPicker.setMinValue(0);
        toUnitPicker.setMaxValue(units.length - 1);
        toUnitPicker.setDisplayedValues(units);
        toUnitPicker.setWrapSelectorWheel(false);

        // 默认：米 -> 千米
        fromUnitPicker.setValue(3);
        toUnitPicker.setValue(4);
    }

    private void setupConvertButton() {
        convertButton.setOnClickListener(v -> {
            // 隐藏键盘
            InputMethodManager imm = 
                (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the keyboard is hidden only when a manager
            // exists.
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
            }

            // The text is used untrimmed and shown verbatim in the result. The watcher lets
            // through forms like "5.", which BigDecimal parses as 5.
            String inputStr = inputValue.getText().toString();
            if (inputStr.isEmpty()) {
                resultText.setText("");
                return;
            }

            try {
                BigDecimal inputBigDecimal = new BigDecimal(inputStr);
                // With the default pickers, 5 converts as 5 × 1 / 1000 = 0.005 km. From kilometres
                // to miles, 5 gives 5000 / 1609.344 = 3.10685596 after rounding.
                int fromIndex = fromUnitPicker.getValue();
                int toIndex = toUnitPicker.getValue();

                // 转换为基准单位（米），然后转换为目标单位
                BigDecimal resultValue = inputBigDecimal
                    .multiply(unitValues[fromIndex])
                    .divide(unitValues[toIndex], 8, RoundingMode.HALF_UP)
                    .stripTrailingZeros();

                // For 1.5 km to metres, 1.5 × 1000.0 = 1500.00, which divided by 1 at scale 8 is
                // 1500.00000000 and strips to 1.5E+3. toPlainString prints it as 1500 rather than
                // in exponent form.
                String resultStr = resultValue.toPlainString();

                // 显示转换结果：输入 单位 = 输出 单位
                String formattedResult = String.format(
                    getString(R.string.converter_result_format),
                    inputStr,
                    units[fromIndex],
                    resultStr,
                    units[toIndex]
                );
                resultText.setText(formattedResult);
            } catch (NumberFormatException e) {
                // If parsing fails, the result line is cleared instead of showing an error.
                resultText.setText("");
            }
        });
    }

    private void setupInputValidation() {
        inputValue.addTextChangedListener(new TextWatcher() {
            // The last text that passed both checks, restored whenever an edit breaks them. It
            // belongs to this watcher instance alone.
            private String lastValidInput = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                // Clearing the field is always allowed and resets the fallback to empty.
                if (input.isEmpty()) {
                    lastValidInput = "";
                    return;
                }

                // 检查是否有多个小数点
                int decimalCount = 0;
                for (int i = 0; i < input.length(); i++) {
                    if (input.charAt(i) == '.') {
                        decimalCount++;
                    }
                }
                // The listener is removed around setText because setText would call onTextChanged
                // on this same watcher again. The cursor then moves to the end of the restored
                // text.
                if (decimalCount > 1) {
                    // 恢复到之前的有效输入
                    inputValue.removeTextChangedListener(this);
                    inputValue.setText(lastValidInput);
                    inputValue.setSelection(lastValidInput.length());
                    inputValue.addTextChangedListener(this);
                    return;
                }

                // 使用正则表达式验证输入
                Matcher matcher = VALID_INPUT_PATTERN.matcher(input);
                // After "0", typing another 0 gives "00", which neither form of the integer part
                // matches, so "0" is restored. A ninth decimal digit is rejected the same way.
                if (!matcher.matches()) {
                    // 恢复到之前的有效输入
                    inputValue.removeTextChangedListener(this);
                    inputValue.setText(lastValidInput);
                    inputValue.setSelection(lastValidInput.length());
                    inputValue.addTextChangedListener(this);
                    return;
                }

                // 保存当前有效输入
                lastValidInput = input;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
