/*
 * Drives an integer calculator that works in base 16, 10, 8 or 2. It keeps one expression in five
 * parallel strings in the ViewModel's model: one per base for display and ANTLR validation, and
 * one for Aviator with hex literals. A digit key is checked against the current base and the lexer
 * and parser, then shown converted in the four base rows. An operator, parenthesis or equals key
 * first commits any pending number from those rows into all five strings. Equals evaluates the
 * Aviator string and shows the 64-bit result in every base, and the model carries state across
 * view recreation.
 */
package com.torlanix.app.calculatorup.ui.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.constants.Constants;
import com.torlanix.app.calculatorup.model.ProgrammerCalculatorModel;
import com.torlanix.app.calculatorup.model.viewmodel.ProgrammerCalculatorViewModel;
import com.torlanix.app.calculatorup.parser.ProgrammerCalculatorCustomLexer;
import com.torlanix.app.calculatorup.parser.ProgrammerCalculatorLexerListener;
import com.torlanix.app.calculatorup.parser.ProgrammerCalculatorParser;
import com.torlanix.app.calculatorup.parser.ProgrammerCalculatorParserListener;
import com.torlanix.app.calculatorup.ui.base.BaseFragment;
import com.torlanix.app.calculatorup.utils.ButtonClickHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.AviatorEvaluatorInstance;
import com.googlecode.aviator.Expression;
import com.hjq.toast.Toaster;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.misc.ParseCancellationException;

public class ProgrammerCalcFragment extends BaseFragment {
    private static String TAG = "ProgrammerCalcFragment";
    /**
     * Created in onCreate and scoped to this fragment. The handlers read and write calculator
     * state through its model, so the typed input and expression strings outlive a recreated view,
     * while the view fields below do not.
     */
    private ProgrammerCalculatorViewModel programmerViewModel;
    /**
     * One Aviator instance per fragment object, made in onCreate. calculateResult compiles the
     * model's Aviator string with it on each equals press that is not ignored.
     */
    private AviatorEvaluatorInstance engine;
    // 底部双行显示框
    private ConstraintLayout cardRootLayout;
    /**
     * expressionText shows the current base's expression string. numberTextView shows the pending
     * number or the result in the current base, copied from the matching base row so it carries
     * the same digit grouping.
     */
    private TextView expressionText, numberTextView;
    // number layout
    private ScrollView baseScrollView;
    private ImageButton expandButton;
    /**
     * Each layout is a selectable base row whose first child is its label TextView.
     * clearBaseSelection, setBase and onViewCreated cast getChildAt(0) to TextView and rely on
     * that order.
     */
    private LinearLayout hexLayout, decLayout, octLayout, binLayout;
    /**
     * Hold the grouped digits written by setBaseValues. Code that reuses them as numbers strips
     * Constants.NUMBER_SPACE_CHARACTER first, and these views are where a pending number is read
     * from when it is committed.
     */
    private TextView hexValueView, decValueView, octValueView, binValueView;
    /**
     * Shown after a failed evaluation and hidden again by later digit, operator, parenthesis and
     * clear keys. It is assigned late in onViewCreated, so restoreStateFromModel checks it for
     * null.
     */
    private FloatingActionButton errorButton;

    /**
     * Parses the typed number in currentBase and writes its value to the four base rows and the
     * main display. Hex, octal and binary go through BigInteger.longValue, which keeps the low 64
     * bits, so an over-long input wraps instead of failing. Decimal uses Long.parseLong, which
     * throws on overflow and lands in the reset. Example in base 16: FF is 255, giving dec 255,
     * oct 377 and bin 11111111 split into two groups of four.
     */
    private void setBaseValues(String input) {
        // 从字符串解析值，只在显示时根据当前进制处理
        long decimalValue = 0;
        try {
            // 移除空白字符
            input = input.replaceAll("\\s+", "");

            // 根据当前进制解析
            if (currentBase == 16) {
                // 十六进制输入
                decimalValue = new BigInteger(input, 16).longValue();
            } else if (currentBase == 8) {
                // 八进制输入
                decimalValue = new BigInteger(input, 8).longValue();
            } else if (currentBase == 2) {
                // 二进制输入
                decimalValue = new BigInteger(input, 2).longValue();
            } else if(currentBase == 10){
                // 十进制输入
                decimalValue = Long.parseLong(input,currentBase);
            }

            // 直接进行进制转换显示
            decValueView.setText(formatWithSpace(Long.toString(decimalValue)));
            // Long.toHexString returns lower-case digits, and upper case matches what the A–F keys
            // type. A negative value shows as its 64-bit two's complement, for example -1 as
            // sixteen F digits.
            hexValueView.setText(formatWithSpace(Long.toHexString(decimalValue).toUpperCase()));
            binValueView.setText(formatWithSpace(Long.toBinaryString(decimalValue)));
            octValueView.setText(formatWithSpace(Long.toOctalString(decimalValue)));

            // 同步更新主显示区域（根据当前进制）
            switch (currentBase) {
                // The main display takes the already grouped text of the row for the current base.
                // A base outside 2, 8, 10 and 16 leaves it unchanged.
                case 2:
                    numberTextView.setText(binValueView.getText());
                    break;
                case 8:
                    numberTextView.setText(octValueView.getText());
                    break;
                case 10:
                    numberTextView.setText(decValueView.getText());
                    break;
                case 16:
                    numberTextView.setText(hexValueView.getText());
                    break;
            }
        } catch (Exception e) {
            // An empty string, a digit outside the base or a decimal overflow throws above. The
            // rows and main display are then set from the model through resetBaseValues.
            resetBaseValues();
            return;
        }
    }

    /**
     * Shows an evaluation result in every base. longValue keeps the low 64 bits, so a result of
     * 2^63 appears as -9223372036854775808 in decimal and 2^64 appears as 0. Within range, for
     * example 26, the rows read 1A, 26, 32 and 11010.
     */
    private void setBaseValues(BigInteger decimalValue){
        try{
            long decimalLongValue = decimalValue.longValue();
            decValueView.setText(formatWithSpace(Long.toString(decimalLongValue)));
            hexValueView.setText(formatWithSpace(Long.toHexString(decimalLongValue).toUpperCase()));
            binValueView.setText(formatWithSpace(Long.toBinaryString(decimalLongValue)));
            octValueView.setText(formatWithSpace(Long.toOctalString(decimalLongValue)));

            // 同步更新主显示区域（根据当前进制）
            switch (currentBase) {
                case 2:
                    numberTextView.setText(binValueView.getText());
                    break;
                case 8:
                    numberTextView.setText(octValueView.getText());
                    break;
                case 10:
                    numberTextView.setText(decValueView.getText());
                    break;
                case 16:
                    numberTextView.setText(hexValueView.getText());
                    break;
            }
        }catch (Exception e){
            resetBaseValues();
            return;
        }
    }
    /**
     * Height of the base rows area on its first layout, recorded by the listener set in
     * onViewCreated. toggleBaseArea returns to it on collapse.
     */
    private int initialScrollViewHeight = 0;
    /**
     * Kept as a field so onDestroyView can detach it from baseScrollView's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * True while the base rows area is at WRAP_CONTENT height. Flipped by toggleBaseArea and
     * carried through the model by saveStateToModel and restoreStateFromModel.
     */
    private boolean isBaseExpanded = false;

    /**
     * Base used for digit checks, lexing and the main display. restoreStateFromModel replaces it
     * from the model before onViewCreated highlights a row, and setBase mirrors it into the model.
     */
    private int currentBase = 16; // default hex


    /**
     * Sizes the keypad buttons so eight rows fill the keyboard area, with a floor of 53dp per
     * button. The listener stays attached until a layout pass finds the same available height as
     * the last one it handled. Changing the button params triggers another pass, which then
     * detaches it. Example at density 2, no padding and a 1000 px keyboard: 990 available, margins
     * 8 × 6 = 48, leaving 942, so each button gets 117 px, above the 106 px floor.
     */
    private void adjustButtonHeights() {
        GridLayout gridLayout = getView().findViewById(R.id.calculator_grid);
        ScrollView keyboard = getView().findViewById(R.id.keyboard);

        if (gridLayout == null || keyboard == null) {
            return;
        }
        // 新的视图（如重建后）要重新计算按键高度，ViewModel 里记下的高度属于旧视图
        programmerViewModel.getModel().lastKeyboardHeight = -1;
        // 监听父容器变化
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取可用空间高度（父容器高度减去内边距）
                int availableHeight = keyboard.getHeight() -
                        keyboard.getPaddingTop() -
                        keyboard.getPaddingBottom();
                // A fixed 10 pixels, not scaled by density, unlike the row margin and the minimum
                // height below.
                availableHeight -= 10; // 减去顶部间距

                // 如果高度没有变化，不再重复处理
                if (programmerViewModel.getModel().lastKeyboardHeight == availableHeight) {
                    // Removal happens only on an unchanged height. A keyboard that keeps changing
                    // size keeps the listener attached and is resized on each change.
                    keyboard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // Stored in the model before the buttons change, so the relayout they cause is
                // seen as unchanged on the next pass.
                programmerViewModel.getModel().lastKeyboardHeight = availableHeight;

                // 获取 GridLayout 的可用高度（减去 GridLayout 的内边距）
                int gridAvailableHeight = availableHeight -
                        gridLayout.getPaddingTop() -
                        gridLayout.getPaddingBottom();

                // 计算每个按钮的理想高度（共8行，加上间距）
                int rowCount = 8; // 8行
                // Margin in dp per row. It is multiplied by density below so the reserved space is
                // in pixels, like the heights it is subtracted from.
                int verticalMargin = 3; // 每行按钮预留3dp的间距
                float density = getResources().getDisplayMetrics().density;

                // 按钮总高度 = 按钮高度 * 按钮数量
                // 间距总高度 = 上下外边距 * 按钮数量
                int totalButtonHeight = (int)(gridAvailableHeight - (rowCount * (verticalMargin * 1.0f * density)));
                // Integer division drops the remainder, so up to seven pixels of the grid height
                // can be left unused.
                int targetButtonHeight = totalButtonHeight / rowCount;

                // 设置最小按钮高度限制（以dp为单位转换为px）
                int minButtonHeight = (int)(53 * getResources().getDisplayMetrics().density); // 53dp 转换为 px

                // 确保按钮高度不小于最小值
                if (targetButtonHeight < minButtonHeight) {
                    // With the floor applied, the eight rows are taller than the available height,
                    // and the grid extends past the visible area of the keyboard ScrollView.
                    targetButtonHeight = minButtonHeight;
                }

                // 设置按钮高度
                for (int i = 0; i < gridLayout.getChildCount(); i++) {
                    View child = gridLayout.getChildAt(i);
                    // Non-button children keep their size. A button whose params are not
                    // GridLayout.LayoutParams is skipped as well.
                    if (child instanceof Button || child instanceof MaterialButton) {
                        ViewGroup.LayoutParams params = child.getLayoutParams();
                        if (params instanceof GridLayout.LayoutParams) {
                            GridLayout.LayoutParams childParams = (GridLayout.LayoutParams) params;
                            childParams.height = targetButtonHeight;
                            child.setLayoutParams(childParams);
                        }
                    }
                }
            }
        };

        // 设置监听器
        keyboard.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    // 在当前进制表达式后追加新内容
    private String  buildNewAntlrStringForCurrentBase(String newValue){
        // Builds a candidate string for validation only, leaving the stored strings unchanged. The
        // handlers call it after any pending number has been committed, so the candidate includes
        // that number.
        return programmerViewModel.getModel().getCurrentBaseExpression() + newValue;
    }
    // 计算逻辑 - 用在按下等号后
    private boolean calculateResult() {
        // Evaluates the committed Aviator expression and shows the result in every base. If
        // compiling, executing or converting fails, it returns false after showing the error text
        // and a toast.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        try {
            // 使用Aviator计算结果
            Expression expr = engine.compile(model.aviatorEvalString);
            // The environment supplies the variable lastResult to the expression. It is bound only
            // when the model holds a previous result string.
            Map<String, Object> env = new HashMap<>();

            // 如果有上次结果，放入Map
            if (!model.lastCalculateResult.isEmpty()) {
                // new BigInteger(String) expects decimal digits. A string in another form throws
                // and is handled as a calculation error.
                env.put("lastResult", new BigInteger(model.lastCalculateResult));
            }

            Object result = expr.execute(env);

            // 确保结果是 BigInteger 类型
            BigInteger bigIntResult;
            if (result instanceof BigInteger) {
                bigIntResult = (BigInteger) result;
            } else if (result instanceof Number) {
                // 转换为 BigInteger
                bigIntResult = new BigInteger(result.toString());
            } else {
                // A non-numeric result, such as a boolean or null, reaches the error path through
                // this exception. A fractional Number such as 2.5 becomes the string 2.5, which
                // BigInteger rejects, so it also ends as an error. A whole Long such as 42
                // converts to 42.
                throw new IllegalArgumentException("计算结果必须是整数");
            }

            // 更新所有进制的值
            setBaseValues(bigIntResult);

            return true;

        } catch (Exception e) {
            resetBaseValues();
            numberTextView.setText(getString(R.string.calculator_error));
            Toaster.show(getString(R.string.calculation_error));
            return false;
        }
    }
    /**
     * Delete works only on the number still being typed: there must be a pending number string,
     * and the newest input record must be a NUMBER. After an operator, parenthesis or equals
     * record, or after a base switch empties the records, this check fails. Committed parts of the
     * expression therefore cannot be deleted.
     */
    private boolean canDeleteCurrentNumber() {
        // 如果当前没有数字，不允许删除
        if (programmerViewModel.getModel().lastNumberString.isEmpty()) {
            return false;
        }

        // 如果没有输入记录，不允许删除
        if (programmerViewModel.getModel().inputRecords.isEmpty()) {
            return false;
        }

        // 获取最后一条记录
        ProgrammerCalculatorModel.InputRecord lastRecord =
                programmerViewModel.getModel().inputRecords.get(programmerViewModel.getModel().inputRecords.size() - 1);

        // 确保最后一条记录是数字类型
        return lastRecord.type == ProgrammerCalculatorModel.ButtonType.NUMBER;
    }
    /**
     * Returns the four base rows to the unselected look. setBase and onViewCreated call it before
     * styling the selected row, so a single row ends up highlighted.
     */
    private void clearBaseSelection() {
        // 清除所有底部进制区域的背景色
        hexLayout.setBackgroundColor(Color.TRANSPARENT);
        decLayout.setBackgroundColor(Color.TRANSPARENT);
        octLayout.setBackgroundColor(Color.TRANSPARENT);
        binLayout.setBackgroundColor(Color.TRANSPARENT);

        // 通过getChildAt获取各进制的标签TextView
        TextView hexLabelView = (TextView) hexLayout.getChildAt(0);
        TextView decLabelView = (TextView) decLayout.getChildAt(0);
        TextView octLabelView = (TextView) octLayout.getChildAt(0);
        TextView binLabelView = (TextView) binLayout.getChildAt(0);

        // 设置为未选中状态的文字样式
        int inactiveColor = getResources().getColor(R.color.base_label_inactive);
        hexLabelView.setTextColor(inactiveColor);
        decLabelView.setTextColor(inactiveColor);
        octLabelView.setTextColor(inactiveColor);
        binLabelView.setTextColor(inactiveColor);

        // 取消加粗
        hexLabelView.setTypeface(null, Typeface.NORMAL);
        decLabelView.setTypeface(null, Typeface.NORMAL);
        octLabelView.setTypeface(null, Typeface.NORMAL);
        binLabelView.setTypeface(null, Typeface.NORMAL);
    }
    /**
     * Does nothing once the fragment is detached. The copied text is the displayed text, so it
     * includes the grouping characters added by formatWithSpace.
     */
    private void copyToClipboard(String text) {
        if (getContext() != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Calculator Result", text);
            clipboard.setPrimaryClip(clip);
        }
    }
    // 删除当前数字中的最后一个字符
    private void deleteLastDigitFromCurrentNumber() {
        // 如果lastNumberString为空时，del不响应
        if (programmerViewModel.getModel().lastNumberString.isEmpty()) {
            // Deletes one character from the pending number only, and with no pending number the
            // key does nothing. handleDeleteInput has already checked canDeleteCurrentNumber
            // before calling this.
            return;
        }

        // 正常执行删除功能
        String newNumber = programmerViewModel.getModel().lastNumberString.substring(0, programmerViewModel.getModel().lastNumberString.length() - 1);

        // 如果删除后为空字符串，则需要将当前成分的NUMBER数据整体删除
        if (newNumber.isEmpty()) {
            // 删除对应的输入记录
            while (!programmerViewModel.getModel().inputRecords.isEmpty() && programmerViewModel.getModel().inputRecords.get(programmerViewModel.getModel().inputRecords.size() - 1).type == ProgrammerCalculatorModel.ButtonType.NUMBER) {
                // The number has not been committed to the expression strings yet, so only the
                // records and lastNumberString change. Example: "1A3" becomes "1A". Deleting the
                // last digit removes the number's records, one per digit key, so the state goes
                // back to the key before the number.
                programmerViewModel.getModel().inputRecords.remove(programmerViewModel.getModel().inputRecords.size() - 1);
            }
            // With the number gone, the rows show cleared values, and the state is taken from
            // whatever key came before the number.
            programmerViewModel.getModel().lastNumberString = "";
            resetBaseValues();

            // 如果此时没有任何其他输入记录，重置为第一次输入状态
            if (programmerViewModel.getModel().inputRecords.isEmpty()) {
                // No records remain, so the calculator returns to its fresh state and the next
                // digit starts a new number. The expression strings, which the pending number was
                // never added to, stay as they are.
                programmerViewModel.getModel().isNewCalculationInitState = true;
                programmerViewModel.getModel().isJustCalculated = false;
                programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.INIT;
            } else {
                // Records from before the number remain, so lastValidClickedButtonType follows the
                // type of the newest remaining record.
                updateStateAfterDelete();
            }
        } else {
            // 如果新数字不为空，只需要更新存储的数字值
            if (!programmerViewModel.getModel().inputRecords.isEmpty()) {
                // Only the newest NUMBER record is shortened. handleNumberInput stores the
                // cumulative typed value in each digit's record, so this record carries the whole
                // shortened number. Example: records 1, 1A, 1A3 become 1, 1A, 1A.
                ProgrammerCalculatorModel.InputRecord lastRecord = programmerViewModel.getModel().inputRecords.get(programmerViewModel.getModel().inputRecords.size() - 1);
                if (lastRecord.type == ProgrammerCalculatorModel.ButtonType.NUMBER) {
                    lastRecord.value = newNumber;
                    lastRecord.displayValue = newNumber;
                }
            }
            // The shortened string is re-parsed in the current base. setBaseValues then replaces
            // the main display text set just before with the grouped form.
            programmerViewModel.getModel().lastNumberString = newNumber;

            // 更新显示
            numberTextView.setText(newNumber);

            // 重新计算各进制表示
            setBaseValues(newNumber);
        }
    }

    /**
     * 将baseScrollView高度固定为内部布局的高度
     */
    private void fixBaseScrollViewHeight() {
        // 获取内部布局的实际高度
        View baseContent= baseScrollView.getChildAt(0);
        // Read after layout through the post in initViews. The ScrollView is pinned to its
        // content's laid-out height until toggleBaseArea changes it.
        int neededHeight = baseContent.getHeight();

        // 设置ScrollView高度为固定值
        ViewGroup.LayoutParams params = baseScrollView.getLayoutParams();
        params.height = neededHeight;
        baseScrollView.setLayoutParams(params);
    }

    // 辅助方法用于格式化输出，从右往左每四位添加细空格分隔符
    private String formatWithSpace(String value) {
        // Inserts Constants.NUMBER_SPACE_CHARACTER before each position whose distance from the
        // end is a multiple of four, except right after a leading minus. Example: 11111111 becomes
        // 1111 1111, 12345 becomes 1 2345, and -1234 stays ungrouped because the break would
        // follow the sign.
        StringBuilder formatted = new StringBuilder();
        int length = value.length();

        for (int i = 0; i < length; i++) {
            if (i > 0 && (length - i) % 4 == 0 && value.charAt(i - 1) != '-') {
                formatted.append(Constants.NUMBER_SPACE_CHARACTER); // 细空格
            }
            formatted.append(value.charAt(i));
        }

        return formatted.toString();
    }

    // 获取当前antlr字符串（用于底部显示）
    private String getCurrentBaseAntlrString() {
        // Used by updateExpressionDisplay for the text above the number and by the handlers to
        // build candidates.
        return programmerViewModel.getModel().getCurrentBaseExpression();
    }
    // 获取当前进制的数值字符串（不带0x前缀）
    private String getCurrentBaseNumberString() {
        // 移除格式化的空格
        switch (currentBase) {
            // Reads the pending number back from the row of the current base with the grouping
            // removed, so 1111 1111 gives 11111111. A base outside the four gives an empty string.
            case 16:
                return hexValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            case 10:
                return decValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            case 8:
                return octValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            case 2:
                return binValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            default:
                return "";
        }
    }

    // 清除输入
    private void handleClearInput() {
        // Clear behaves by state. After a successful equals it wipes the expression, the records
        // and the rows. After a failed one it shows 0 and drops the records but keeps the
        // expression strings. Otherwise the first press clears only the rows, and a second
        // consecutive press, seen through lastValidClickedButtonType being CLEAR, clears the
        // expression and records too.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        if (model.isJustCalculated) {
            // 如果刚完成计算
            if (model.isLastCalculateSuccess) {
                // 计算成功，完全重置
                model.aviatorEvalString = "";
                resetExpressions();
                resetBaseValues();
                model.inputRecords.clear();
                model.isNewCalculationInitState = true;
            } else {
                // 计算失败，保持与初始化状态一致
                numberTextView.setText("0");
                model.isJustCalculated = false;
                model.isLastCalculateSuccess = true;
                model.inputRecords.clear();
                // Unlike the success branch, the next key does not start over. With
                // isJustCalculated false, the number, operator and parenthesis handlers keep
                // appending to the stored strings.
                model.isNewCalculationInitState = false;
            }
        } else {
            // 正常状态下的clear处理
            if (programmerViewModel.getModel().lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.CLEAR) {
                programmerViewModel.getModel().aviatorEvalString = "";
                resetExpressions();
                programmerViewModel.getModel().inputRecords.clear();
            } else {
                // The pending number's rows go back to cleared values while the committed
                // expression stays.
                resetBaseValues();
            }
        }
        errorButton.setVisibility(View.GONE);
        // 更新状态
        programmerViewModel.getModel().lastClickedButtonType = ProgrammerCalculatorModel.ButtonType.CLEAR;
        // With CLEAR as the last valid key, the next digit starts a new number instead of
        // extending the old one, and a second press reaches the full reset branch.
        programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.CLEAR;
    }
    // 处理删除输入
    private void handleDeleteInput() {
        // The click is recorded as DELETE, but lastValidClickedButtonType is left alone. After a
        // partial delete, the next digit therefore extends the shortened number.
        programmerViewModel.getModel().lastClickedButtonType = ProgrammerCalculatorModel.ButtonType.DELETE;
        // 如果刚切换了进制或完成了计算，不响应del操作
        if(programmerViewModel.getModel().isJustBaseSwitched || programmerViewModel.getModel().isJustCalculated){
            // Right after a base switch or an equals press, the records no longer describe a
            // pending number. Delete is ignored, and the error button stays as it is.
            return;
        }
        errorButton.setVisibility(View.GONE);
        if (!canDeleteCurrentNumber()) {
            return;
        }

        deleteLastDigitFromCurrentNumber();
    }
    // 处理=逻辑
    private void handleEqualButtonClicked() {
        // Commits the pending number, evaluates, and leaves the model in the just-calculated state
        // whatever the outcome, so the next digit, operator or parenthesis starts a new
        // expression. A second equals before any other key is ignored.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        model.lastClickedButtonType = ProgrammerCalculatorModel.ButtonType.EQUALS;

        // 如果刚完成计算就不再计算
        if (model.isJustCalculated) {
            return;
        }

        // 添加等号到输入记录中
        model.inputRecords.add(new ProgrammerCalculatorModel.InputRecord(ProgrammerCalculatorModel.ButtonType.EQUALS, "=", "="));
        // 将底部进制显示框中的最后一个数字追加到表达式
        if (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.NUMBER) {
            // The rows hold the pending number in every base, so it is appended converted rather
            // than as typed. Example: 1A typed in hex adds 0x1A to the Aviator string, 1A to hex,
            // 26 to dec, 32 to oct and 11010 to bin.
            String hexVal = hexValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            //更新当前字符串
            model.aviatorEvalString += "0x"+ hexVal;
            model.hexAntlrString += hexVal;
            model.decAntlrString += decValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.octAntlrString += octValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.binAntlrString +=binValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
        }

        // 更新表达式显示（底部屏幕展示）
        updateExpressionDisplay();
        // 计算结果
        boolean success = calculateResult();
        // Stored for handleClearInput, which resets fully only after a success.
        model.isLastCalculateSuccess = success;

        // 显示计算结果
        if (!success) {
            errorButton.setVisibility(View.VISIBLE);
            // The failed expression text and Aviator string are kept in the model before the state
            // flags below change.
            model.errorExpression = expressionText.getText().toString();
            model.errorCalculateExpression = model.aviatorEvalString;
            // 错误按钮的反馈效果
            ButtonClickHelper.addErrorFeedback(errorButton);
        } else {
            // 计算成功后添加反馈到等号按钮
            View equalsButton = getView().findViewById(R.id.btnEquals);
            if (equalsButton != null) {
                ButtonClickHelper.addSuccessFeedback(equalsButton);
            }
        }

        // 重置状态，但保持lastValidClickedButtonType为EQUALS
        // 这样下次输入时，isNewCalculationInitState为true，会重新开始计算
        programmerViewModel.getModel().isJustCalculated = true;
        programmerViewModel.getModel().isNewCalculationInitState = true;
        programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.EQUALS;
    }

    // 处理数字输入
    private void handleNumberInput(String value) {
        // Adds one digit key. The record is added before the checks and removed again if the
        // candidate is too long or rejected, so a refused digit leaves nothing behind but a
        // possible toast. The candidate is the stored string for the current base, then the
        // pending number as shown in that base, then the new digit. Only the pending number
        // changes on success, because later keys commit numbers to the expression strings.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        model.lastClickedButtonType = ProgrammerCalculatorModel.ButtonType.NUMBER;

        // 如果刚完成计算且处于新计算初始化状态，先重置表达式和进制值
        if (model.isJustCalculated && model.isNewCalculationInitState) {
            // After an equals, a digit starts a new expression, so the stored strings, rows and
            // records are cleared first.
            resetExpressions();
            resetBaseValues();
            model.inputRecords.clear();
        }
        errorButton.setVisibility(View.GONE);

        // 检查数字是否适合当前进制
        if (!isValidNumberForBase(value, currentBase)) {
            // updateButtonStates disables A–F outside base 16, but 8 and 9 stay enabled in base 8.
            // This check and toast catch them: for 9 in base 8, the digit value 9 is not below 8.
            Toaster.show(getString(R.string.invalid_number_for_base));
            return;
        }

        // 当lastValidClickedButtonType是NUMBER时，认为这是连续输入数字
        boolean isContinuousInput = (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.NUMBER);

        // 构建当前输入值
        String currentInputValue = isContinuousInput ? model.lastNumberString + value : value;

        // 添加数字记录
        model.inputRecords.add(new ProgrammerCalculatorModel.InputRecord(ProgrammerCalculatorModel.ButtonType.NUMBER, currentInputValue, currentInputValue));

        // 渲染过程输出
        String digitAntlrString;
        // Example in hex with 1+ stored and 2 pending: pressing F is continuous input and the hex
        // row reads 2, so the candidate is 1+2F and the pending number becomes 2F. After a base
        // switch, setBase rewrote the pending number in the new base, so typing goes on from those
        // digits. Decimal 10 switched to hex becomes A, and a 1 then makes it A1.
        switch (currentBase) {
            case 16:
                // Right after a base switch, a number still being typed goes on from its digits as
                // shown in the new base; otherwise the new digit starts a fresh number.
                if(model.isJustBaseSwitched && !isContinuousInput){
                    digitAntlrString = model.hexAntlrString+value;
                }else if(isContinuousInput){
                    String currentHexString = hexValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
                    digitAntlrString = model.hexAntlrString + currentHexString+value;
                }else{
                    digitAntlrString = model.hexAntlrString+value;
                }
                break;
            case 10:
                if(model.isJustBaseSwitched && !isContinuousInput){
                    digitAntlrString = model.decAntlrString+value;
                }else if(isContinuousInput){
                    String currentDecString = decValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
                    digitAntlrString = model.decAntlrString + currentDecString+value;
                }else{
                    digitAntlrString = model.decAntlrString+value;
                }
                break;
            case 8:
                if(model.isJustBaseSwitched && !isContinuousInput){
                    digitAntlrString = model.octAntlrString+value;
                }else if(isContinuousInput){
                    String currentOctString = octValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
                    digitAntlrString = model.octAntlrString+ currentOctString+value;
                }else{
                    digitAntlrString = model.octAntlrString+value;
                }
                break;
            case 2:
                if(model.isJustBaseSwitched && !isContinuousInput){
                    digitAntlrString = model.binAntlrString+value;
                }else if(isContinuousInput){
                    String currentBinString = binValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
                    digitAntlrString = model.binAntlrString+currentBinString+value;
                }else{
                    digitAntlrString = model.binAntlrString+value;
                }
                break;
            default:
                digitAntlrString = "";
                break;
        }

        // 检查长度和合法性
        if (isInputTooLong(digitAntlrString)){
            // The length check covers the whole candidate string, not only the number.
            Toaster.show(getString(R.string.expression_too_long));
            // 移除这次添加的数字记录
            model.inputRecords.remove(model.inputRecords.size()-1);
            // Nothing else has changed yet, so dropping the record restores the state from before
            // the key.
            return;
        }
        // isValidExpression also overwrites the model's last number from the lexer. On success,
        // the typed string replaces it just below.
        if (isValidExpression(digitAntlrString)) {
            // 成功
            // 实时更新各进制显示
            model.lastNumberString = currentInputValue;
            numberTextView.setText(currentInputValue);
            // Re-parses the whole pending number so the rows and main display show it in every
            // base.
            setBaseValues(currentInputValue);
            // 重置状态
            model.isJustBaseSwitched = false;
            // The line above is the only place isJustBaseSwitched is cleared. After a base switch,
            // delete stays blocked until a digit is accepted.
            model.isNewCalculationInitState = false;
            model.isJustCalculated = false;
            model.isLastCalculateSuccess = true;
            model.lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.NUMBER;
        } else {
            // 合法性验证失败
            // 移除这次添加的数字记录
            model.inputRecords.remove(model.inputRecords.size()-1);
            return;
        }
    }
    // 处理运算符 + - * / << >> ~ ^ % & |输入
    private void handleOperatorInput(String operator) {
        // Appends an operator. A pending number is first committed from the base rows into all
        // five strings, and a snapshot taken just before lets a rejected operator undo that
        // commit. If the previous valid key was also an operator, the new one replaces it instead
        // of following it. Example in hex with FF pending and nothing stored: + leaves hex FF+,
        // dec 255+, oct 377+ and bin 11111111+.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        errorButton.setVisibility(View.GONE);
        model.lastClickedButtonType = ProgrammerCalculatorModel.ButtonType.OPERATOR;

        // 如果刚完成计算且处于新计算初始化状态，先重置表达式
        if (model.isJustCalculated && model.isNewCalculationInitState) {
            // After an equals, the operator begins a new expression. The rows are cleared here
            // before any number could be committed, so the result still on screen is not carried
            // in.
            resetExpressions();
            resetBaseValues();
            model.inputRecords.clear();
        }

        // 添加运算符到输入记录中
        model.inputRecords.add(new ProgrammerCalculatorModel.InputRecord(ProgrammerCalculatorModel.ButtonType.OPERATOR, operator, operator));
        // Cleared before validation. If validation succeeds, isValidExpression may fill it again
        // from the lexer; if it fails, restoreExpressions puts back the number being typed.
        model.lastNumberString = "";
        String antlrInputString;
        // The length check runs on the stored strings plus the operator, before the pending number
        // is appended.
        if(isInputTooLong(model.hexAntlrString+operator) || isInputTooLong(model.decAntlrString+operator) || isInputTooLong(model.octAntlrString+operator) || isInputTooLong(model.binAntlrString+operator)){
            Toaster.show(getString(R.string.expression_too_long));
            model.inputRecords.remove(model.inputRecords.size()-1);
            return;
        }
        // 渲染过程输出 ，在显示底部进制数字后跟操作符后，应该更新完整表达式
        // 如果上一次是数字输入
        String[] uncommitted = {model.aviatorEvalString, model.hexAntlrString, model.decAntlrString, model.octAntlrString, model.binAntlrString};
        // The snapshot above is taken first so that restoreExpressions can undo this commit if
        // validation fails.
        if (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.NUMBER) {
            // 只处理底部进制显示区域的输入情形
            String hexStandardString = hexValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            //更新当前字符串
            model.aviatorEvalString += "0x"+ hexStandardString;
            model.hexAntlrString += hexStandardString;
            model.decAntlrString += decValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.octAntlrString += octValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.binAntlrString +=binValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
        }
        // 如果上次一输入也是操作符，则应该删除上一次输入的操作符字符串
        if (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.OPERATOR) {
            // 删除上一次输入的操作符字符串
            switch (currentBase) {
                case 16:
                    // No number was committed after the previous operator, so the current base
                    // string still ends with it. cutLastOperator removes one character, or two for
                    // << and >>.
                    antlrInputString = cutLastOperator(model.hexAntlrString) + operator;
                    break;
                case 10:
                    antlrInputString = cutLastOperator(model.decAntlrString) + operator;
                    break;
                case 8:
                    antlrInputString = cutLastOperator(model.octAntlrString) + operator;
                    break;
                case 2:
                    antlrInputString = cutLastOperator(model.binAntlrString) + operator;
                    break;
                default:
                    antlrInputString = "";
                    break;
            }

        } else {
            // 上一次不是操作符，直接定位到尾部，在antlrString的基础上加当前新的字符，此时的antlrString应该是当前base进制的
            antlrInputString = buildNewAntlrStringForCurrentBase(operator);
        }

        // 合法性校验
        if (isValidExpression(antlrInputString)) {
            // 处理手机端antlr字符串
            if (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.OPERATOR) {
                // A repeated operator replaces the previous one. The previous operator, one character
                // or two for << and >>, is cut from each string before the new operator is appended.
                model.hexAntlrString = cutLastOperator(model.hexAntlrString) + operator;
                model.octAntlrString = cutLastOperator(model.octAntlrString) + operator;
                model.decAntlrString = cutLastOperator(model.decAntlrString) + operator;
                model.binAntlrString = cutLastOperator(model.binAntlrString) + operator;

                // 处理aviator字符串
                model.aviatorEvalString = cutLastOperator(model.aviatorEvalString) + transSymbolAntlr2Aviator(operator);
                // 更新上一条运算符记录
                if (!model.inputRecords.isEmpty()) {
                    // The new record is last, so the replaced operator's record sits at size - 2
                    // and takes the new symbol.
                    model.inputRecords.get(model.inputRecords.size() - 2).value = operator;
                    model.inputRecords.get(model.inputRecords.size() - 2).displayValue = operator;
                }
            } else {
                // The same symbol goes into the four base strings unchanged. Only the Aviator
                // string gets the model's translation.
                model.hexAntlrString += operator;
                model.decAntlrString += operator;
                model.octAntlrString += operator;
                model.binAntlrString += operator;

                // 实时更新
                model.aviatorEvalString += transSymbolAntlr2Aviator(operator);

            }
            updateExpressionDisplay();
            // 重置状态
            // 处理更新的状态
            model.isJustCalculated = false;
            model.isLastCalculateSuccess = true;
            model.isNewCalculationInitState = false;
            model.lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.OPERATOR;
        } else {
            // 校验失败，移除这个操作符记录，并撤回刚提交的数字
            model.inputRecords.remove(model.inputRecords.size()-1);
            // Undoes the number commit and refills the pending number from the current base row.
            // The rejected operator leaves the expression as it was before the key.
            restoreExpressions(uncommitted);
            return;
        }
    }
    //处理括号输入
    private void handleParenthesisInput(String parenthesis) {
        // Appends ( or ) with the same commit, snapshot and rollback steps as handleOperatorInput.
        // A parenthesis has no branch that replaces a previous symbol.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        errorButton.setVisibility(View.GONE);
        model.lastClickedButtonType = ProgrammerCalculatorModel.ButtonType.PARENTHESIS;

        // 如果刚完成计算且处于新计算初始化状态，先重置表达式
        if (model.isJustCalculated && model.isNewCalculationInitState) {
            resetExpressions();
            resetBaseValues();
            model.inputRecords.clear();
        }

        // 添加括号到输入记录中
        model.inputRecords.add(new ProgrammerCalculatorModel.InputRecord(ProgrammerCalculatorModel.ButtonType.PARENTHESIS, parenthesis, parenthesis));

        // On a rejected parenthesis, restoreExpressions refills the pending number when one was
        // being typed. On success, isValidExpression may set it from the lexer.
        model.lastNumberString = "";
        // 渲染过程输出 ，在显示底部进制数字后跟括号，应该更新完整表达式
        // 如果上一次是数字输入
        if(isInputTooLong(model.hexAntlrString+parenthesis) || isInputTooLong(model.decAntlrString+parenthesis) || isInputTooLong(model.octAntlrString+parenthesis) || isInputTooLong(model.binAntlrString+parenthesis)){
            Toaster.show(getString(R.string.expression_too_long));
            model.inputRecords.remove(model.inputRecords.size()-1);
            return;
        }
        String[] uncommitted = {model.aviatorEvalString, model.hexAntlrString, model.decAntlrString, model.octAntlrString, model.binAntlrString};
        // Example: with 7 pending in decimal and 3* stored, ) commits 7 into the strings first, so
        // the candidate is 3*7).
        if (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.NUMBER) {
            String hexStandardString = hexValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.aviatorEvalString += "0x"+ hexStandardString;
            model.hexAntlrString += hexStandardString;
            model.decAntlrString += decValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.octAntlrString += octValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
            model.binAntlrString +=binValueView.getText().toString().replaceAll(Constants.NUMBER_SPACE_CHARACTER, "");
        }
        String currentBaseAntlrString = buildNewAntlrStringForCurrentBase(parenthesis);
        // 直接定位到尾部添加括号，此时的antlrString应该是当前base进制的
        if (isValidExpression(currentBaseAntlrString)) {
            // 处理antlr字符串,添加括号
            model.hexAntlrString += parenthesis;
            model.decAntlrString += parenthesis;
            model.octAntlrString += parenthesis;
            model.binAntlrString += parenthesis;
            model.aviatorEvalString += transSymbolAntlr2Aviator(parenthesis);
            //底部显示逻辑
            if(Objects.equals(parenthesis, "(")){
                //左括号底部显示为空
                resetBaseValues();
            }else if(Objects.equals(parenthesis, ")")){
                // 右括号，底部显示保持不变
            }

            updateExpressionDisplay();
            model.isJustCalculated = false;
            model.isLastCalculateSuccess = true;
            model.isNewCalculationInitState = false;
            // A closing parenthesis leaves lastValidClickedButtonType at PARENTHESIS. A following
            // operator therefore does not commit the value still shown in the rows a second time.
            model.lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.PARENTHESIS;
        } else {
            // 校验失败，移除这个括号记录，并撤回刚提交的数字
            programmerViewModel.getModel().inputRecords.remove(programmerViewModel.getModel().inputRecords.size()-1);
            restoreExpressions(uncommitted);
        }
    }

    // 初始化UI组件
    private void initViews(View view) {
        // Binds the display views and shows 0 everywhere. onViewCreated calls it after the first
        // restoreStateFromModel, so these defaults replace any restored text until
        // onViewStateRestored restores it again.
        expressionText = view.findViewById(R.id.expressionText);
        numberTextView = view.findViewById(R.id.numberText);
        baseScrollView = view.findViewById(R.id.baseScrollView);
        expandButton = view.findViewById(R.id.expand_button);
        expandButton.setVisibility(View.VISIBLE);

        hexLayout = view.findViewById(R.id.hexLayout);
        decLayout = view.findViewById(R.id.decLayout);
        octLayout = view.findViewById(R.id.octLayout);
        binLayout = view.findViewById(R.id.binLayout);
        hexValueView = view.findViewById(R.id.hexValue);
        decValueView = view.findViewById(R.id.decValue);
        octValueView = view.findViewById(R.id.octValue);
        binValueView = view.findViewById(R.id.binValue);

        numberTextView.setText("0");
        hexValueView.setText("0");
        decValueView.setText("0");
        octValueView.setText("0");
        binValueView.setText("0");
        // A long press copies the main display unless it is empty or 0. In that case it returns
        // false and leaves the long click unconsumed.
        numberTextView.setOnLongClickListener(v -> {
            String textToCopy = numberTextView.getText().toString();
            if (!textToCopy.isEmpty() && !textToCopy.equals("0")) {
                copyToClipboard(textToCopy);
                showCopySuccessToast();
                return true;
            }
            return false;
        });
        // 在layout布局完成后立即修复高度
        baseScrollView.post(this::fixBaseScrollViewHeight);

        // Registers the keypad sizing listener for this view instance.
        adjustButtonHeights();

    }

    //验证字符是否是运算符
    private boolean isBinaryOperator(String expression) {
        return programmerViewModel.getModel().isBinaryOperator(expression);
    }

    // 辅助方法，检查输入长度
    private boolean isInputTooLong(String antl){
        // Only a string strictly longer than Constants.MAX_EXPRESSION_LENGTH is too long, so a
        // string of exactly that length is accepted.
        return antl.length() > Constants.MAX_EXPRESSION_LENGTH;
    }

    /**
     * 验证表达式是否合法
     */
    private boolean isValidExpression(String expression) {
        // Checks a candidate written in the current base's notation. The custom lexer reads digits
        // in currentBase, and the parser runs its program rule with custom error listeners in
        // place of the defaults. A valid result also copies the lexer's last number into the
        // model, which the handlers rely on. The token stream is stored in the model on every
        // call, valid or not.
        try {
            // 使用CustomLexer验证词法正确性
            ProgrammerCalculatorCustomLexer customLexer = new ProgrammerCalculatorCustomLexer(CharStreams.fromString(expression));
            // 设置Lexer的数字识别基数
            customLexer.setBase(currentBase);
            ProgrammerCalculatorLexerListener customLexerErrorListener = new ProgrammerCalculatorLexerListener();
            customLexer.removeErrorListeners();
            customLexer.addErrorListener(customLexerErrorListener);

            programmerViewModel.getModel().currentTokens = new CommonTokenStream(customLexer);
            // 使用语法分析器验证语法正确性
            ProgrammerCalculatorParser parser = new ProgrammerCalculatorParser(programmerViewModel.getModel().currentTokens);
            ProgrammerCalculatorParserListener parserErrorListener = new ProgrammerCalculatorParserListener();
            parser.removeErrorListeners(); // remove default listener
            parser.addErrorListener(parserErrorListener);
            try {
                // Errors that the listeners record without throwing are checked after parsing
                // returns.
                parser.program();
            } catch (ParseCancellationException e) {
                // 解析被取消，视为合法的中间状态
                return true;
            } catch (RecognitionException re) {
                // 识别错误，视为非法表达式
                return false;
            }

            // 如果词法或语法监听器记录了错误则返回 false
            if (customLexerErrorListener.hasError() || parserErrorListener.hasError()) {
                return false;
            }
            // 记录最后一个数字
            programmerViewModel.getModel().lastNumber = customLexer.getLastNumber();
            // The model's lastNumberString now comes from the lexer. handleNumberInput overwrites
            // it right after, while the operator and parenthesis handlers keep this value.
            programmerViewModel.getModel().lastNumberString = customLexer.getLastNumberString();
            return true;

        } catch (Exception ex) {
            // 词法分析或其他错误
            // Lexer or runtime failures show their own message and count as invalid input.
            Toaster.show(ex.getMessage());
            return false;
        }
    }

    // 检查数字是否适合当前进制
    private boolean isValidNumberForBase(String number, int base) {
        // Accepts upper- or lower-case 0–9 and A–F and rejects any other character, including a
        // sign or a space. Example: A in base 10 has value 10, which is not below 10, so it fails;
        // 7 in base 8 passes.
        if (number == null || number.isEmpty()) {
            return false;
        }

        try {
            // 验证每个字符是否适合当前进制
            char[] chars = number.toUpperCase().toCharArray();
            for (char c : chars) {
                int digitValue;

                // 转换字符为数值
                if (c >= '0' && c <= '9') {
                    digitValue = c - '0';
                } else if (c >= 'A' && c <= 'F') {
                    digitValue = c - 'A' + 10;
                } else {
                    return false; // 非法字符
                }

                // 检查数字是否超出当前进制范围
                if (digitValue >= base) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 设置进制并更新界面
    private void setBase(int newBase) {
        // 如果进制相同，直接返回
        if (currentBase == newBase) {
            return; // 切换到同一进制，直接返回
        }
        // 更新底部标签样式
        clearBaseSelection();
        // A base change drops the input records and marks the switch, which blocks delete until
        // the next accepted digit. The expression strings need no conversion here because the
        // handlers write all five at each commit.
        if (currentBase != newBase) {
            // 进制发生变化，清空输入记录
            currentBase = newBase;
            programmerViewModel.getModel().currentBase = newBase;
            programmerViewModel.getModel().isJustBaseSwitched = true; // 标记刚刚切换了进制
            programmerViewModel.getModel().inputRecords.clear();
        }

        // 根据底部选中的进制，显示对应的表达式
        switch (newBase) {
            case 16:// 十六进制
                // 设置hexLayout的选中背景
                hexLayout.setBackgroundResource(R.drawable.base_selection_background);
                TextView hexLabelView = (TextView) hexLayout.getChildAt(0); // 获取hex标签TextView
                hexLabelView.setTextColor(getResources().getColor(R.color.base_label_color));
                hexLabelView.setTypeface(null, Typeface.BOLD);
                // Each base keeps its own copy of the expression, so the text above the number
                // just switches strings.
                expressionText.setText(programmerViewModel.getModel().hexAntlrString);
                break;
            case 10:// 十进制
                decLayout.setBackgroundResource(R.drawable.base_selection_background);
                TextView decLabelView = (TextView) decLayout.getChildAt(0); // 获取dec标签TextView
                decLabelView.setTextColor(getResources().getColor(R.color.base_label_color));
                decLabelView.setTypeface(null, Typeface.BOLD);
                expressionText.setText(programmerViewModel.getModel().decAntlrString);
                break;
            case 2:
                binLayout.setBackgroundResource(R.drawable.base_selection_background);
                TextView binLabelView = (TextView) binLayout.getChildAt(0); // 获取bin标签TextView
                binLabelView.setTextColor(getResources().getColor(R.color.base_label_color));
                binLabelView.setTypeface(null, Typeface.BOLD);
                expressionText.setText(programmerViewModel.getModel().binAntlrString);
                break;
            case 8:
                octLayout.setBackgroundResource(R.drawable.base_selection_background);
                TextView octLabelView = (TextView) octLayout.getChildAt(0); // 获取oct标签TextView
                octLabelView.setTextColor(getResources().getColor(R.color.base_label_color));
                octLabelView.setTypeface(null, Typeface.BOLD);
                expressionText.setText(programmerViewModel.getModel().octAntlrString);
                break;
            default:
                break;
        }
        // 同步更新数字显示区域，显示对应的值
        switch (currentBase) {
            case 10:
                // currentBase already equals newBase here, so the main display takes the row of
                // the new base, whose value did not change.
                numberTextView.setText(decValueView.getText());
                break;
            case 2:
                numberTextView.setText(binValueView.getText());
                break;
            case 8:
                numberTextView.setText(octValueView.getText());
                break;
            case 16:
                numberTextView.setText(hexValueView.getText());
                break;
        }
        // The main display is refreshed from the base views, which already hold all four formats
        // of the same value.
        // 正在输入的数字改用新进制的写法，之后输入的数字接在它后面
        if (programmerViewModel.getModel().lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.NUMBER) {
            // Example: 255 typed in decimal and switched to hex makes the pending number FF, so a
            // following digit extends FF.
            programmerViewModel.getModel().lastNumberString = getCurrentBaseNumberString();
        }
        // Enables and dims the digit keys to match the new base.
        updateButtonStates();
    }
    // 显示成功复制的Toast
    private void showCopySuccessToast() {
        Toaster.show(getString(R.string.copied_to_clipboard));
    }
    // 展开折叠底部区域
    private void toggleBaseArea() {
        // Collapsing sets the height recorded on the first layout, and expanding uses
        // WRAP_CONTENT. The flag flips after the change, so it describes the new state.
        ViewGroup.LayoutParams params = baseScrollView.getLayoutParams();

        if (isBaseExpanded) {
            // 收起：恢复到初始高度
            params.height = initialScrollViewHeight;
            baseScrollView.setLayoutParams(params);
            expandButton.setImageResource(R.drawable.ic_expand_more);
            expandButton.setContentDescription(getString(R.string.expand_button));
        } else {
            // 展开：使用WRAP_CONTENT显示全部内容
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            baseScrollView.setLayoutParams(params);
            expandButton.setImageResource(R.drawable.ic_expand_less);
            expandButton.setContentDescription(getString(R.string.collapse_button));
        }

        isBaseExpanded = !isBaseExpanded;
    }

    // 去掉末尾的运算符（<< 和 >> 是两个字符）
    private String cutLastOperator(String expression) {
        // Removes two characters when the string ends with << or >>, and one otherwise: 12<<
        // becomes 12 and 12+ becomes 12. An empty string makes substring throw, so the handlers
        // call it only right after an operator.
        return expression.substring(0, expression.length() - (expression.endsWith("<<") || expression.endsWith(">>") ? 2 : 1));
    }

    private String transSymbolAntlr2Aviator(String symbl){
        return programmerViewModel.getModel().transformAntlrToAviator(symbl);
    }
    private String transSymbolInput2Antlr(String symbl){
        return programmerViewModel.getModel().transformInputToAntlr(symbl);
    }

    //重新构建, 基于当前的处理逻辑不会触发
    private void rebuildExpressionsFromHistory(){
        // Replays the input records into fresh strings. A NUMBER record's value is appended
        // unchanged to the four base strings and with a 0x prefix to the Aviator string; operators
        // and parentheses are appended as typed and translated. EQUALS records add nothing. The
        // pending number and main display are then rebuilt from the trailing NUMBER records.
        programmerViewModel.getModel().aviatorEvalString = "";
        programmerViewModel.getModel().hexAntlrString = "";
        programmerViewModel.getModel().decAntlrString = "";
        programmerViewModel.getModel().octAntlrString = "";
        programmerViewModel.getModel().binAntlrString = "";

        for (ProgrammerCalculatorModel.InputRecord record : programmerViewModel.getModel().inputRecords) {
            switch (record.type) {
                case NUMBER:
                    // 当按下输入数字
                    String number = record.value;
                    // A value whose digits do not fit currentBase is skipped entirely.
                    if (isValidNumberForBase(number, currentBase)) {
                        programmerViewModel.getModel().hexAntlrString += number;
                        programmerViewModel.getModel().decAntlrString += number;
                        programmerViewModel.getModel().octAntlrString += number;
                        programmerViewModel.getModel().binAntlrString += number;
                        programmerViewModel.getModel().aviatorEvalString += "0x" + number;
                    }
                    break;
                case OPERATOR:
                    // 当按下运算符，更新表达式
                    String operator = record.value;
                    programmerViewModel.getModel().hexAntlrString += operator;
                    programmerViewModel.getModel().decAntlrString += operator;
                    programmerViewModel.getModel().octAntlrString += operator;
                    programmerViewModel.getModel().binAntlrString += operator;
                    programmerViewModel.getModel().aviatorEvalString += transSymbolAntlr2Aviator(operator);
                    break;
                case PARENTHESIS:
                    String parenthesis = record.value;
                     programmerViewModel.getModel().hexAntlrString += parenthesis;
                     programmerViewModel.getModel().decAntlrString += parenthesis;
                     programmerViewModel.getModel().octAntlrString += parenthesis;
                     programmerViewModel.getModel().binAntlrString += parenthesis;
                     programmerViewModel.getModel().aviatorEvalString += transSymbolAntlr2Aviator(parenthesis);
                    break;
            }
        }

        // 更新显示
        updateLastNumberString();
        updateNumberDisplay();
    }
    // 恢复提交数字之前的表达式（aviator, hex, dec, oct, bin）和正在输入的数字
    private void restoreExpressions(String[] expressions) {
        // The array order is Aviator, hex, dec, oct, bin, matching the snapshots taken in the
        // operator and parenthesis handlers. The pending number is read back from the rows before
        // the strings are replaced, which works because the rows still show it.
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        if (model.lastValidClickedButtonType == ProgrammerCalculatorModel.ButtonType.NUMBER) {
            model.lastNumberString = getCurrentBaseNumberString();
        }
        model.aviatorEvalString = expressions[0];
        model.hexAntlrString = expressions[1];
        model.decAntlrString = expressions[2];
        model.octAntlrString = expressions[3];
        model.binAntlrString = expressions[4];
    }
    //重置底部的进制转换显示
    private void resetBaseValues() {
        // Calls the model's clearBaseValues, then copies the model's row and display fields into
        // the views. The views show whatever the model holds after that call.
        programmerViewModel.getModel().clearBaseValues();
        hexValueView.setText(programmerViewModel.getModel().hexValue);
        decValueView.setText(programmerViewModel.getModel().decValue);
        octValueView.setText(programmerViewModel.getModel().octValue);
        binValueView.setText(programmerViewModel.getModel().binValue);
        numberTextView.setText(programmerViewModel.getModel().mainDisplayValue);
    }
    //底部表达式显示
    private void resetExpressions(){
        // Lets the model reset its expressions, clears the input records, and refreshes the
        // expression text from the current base string.
        programmerViewModel.getModel().resetExpressions();
        programmerViewModel.getModel().inputRecords.clear();
        updateExpressionDisplay();
    }

    /**
     * Copies saved display text back into the views. It runs twice on view creation. From
     * onViewCreated the view fields may still be null or point at the previous view, which the
     * null checks cover. From onViewStateRestored, after initViews, it overrides the 0 defaults.
     * currentBase is restored regardless of the views.
     */
    private void restoreStateFromModel() {
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        if (model == null) return;


        // 恢复进制
        currentBase = model.currentBase;

        // 恢复显示
        if (hexValueView != null) hexValueView.setText(model.hexValue);
        if (decValueView != null) decValueView.setText(model.decValue);
        if (octValueView != null) octValueView.setText(model.octValue);
        if (binValueView != null) binValueView.setText(model.binValue);
        if (numberTextView != null) numberTextView.setText(model.mainDisplayValue);
        if (expressionText != null) expressionText.setText(model.expressionText);

        // 恢复UI状态
        if (errorButton != null) errorButton.setVisibility(model.errorButtonVisible ? View.VISIBLE : View.GONE);
        if (expandButton != null) expandButton.setVisibility(model.expandButtonVisibility);
        isBaseExpanded = model.isBaseExpanded;
    }

    /**
     * Copies the views' text, including grouping characters, and the UI flags into the model;
     * onDestroyView and onSaveInstanceState call it. The expression strings and records already
     * live in the model and need no copy.
     */
    private void saveStateToModel() {
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        if (model == null) return;


        // 保存进制
        model.currentBase = currentBase;

        // 保存显示
        if (hexValueView != null) model.hexValue = hexValueView.getText().toString();
        if (decValueView != null) model.decValue = decValueView.getText().toString();
        if (octValueView != null) model.octValue = octValueView.getText().toString();
        if (binValueView != null) model.binValue = binValueView.getText().toString();
        if (numberTextView != null) model.mainDisplayValue = numberTextView.getText().toString();
        if (expressionText != null) model.expressionText = expressionText.getText().toString();

        // 保存UI状态
        if (errorButton != null) model.errorButtonVisible = errorButton.getVisibility() == View.VISIBLE;
        if (expandButton != null) model.expandButtonVisibility = expandButton.getVisibility();
        model.isBaseExpanded = isBaseExpanded;
    }

    // 设置当前进制的表达式
    private void setAntlrStringForCurrentBasse(String antlrString){
        programmerViewModel.getModel().setCurrentBaseExpression(antlrString);
    }
    /**
     * Shows the model's stored row and display values. Unlike restoreStateFromModel, it assumes
     * the views are bound.
     */
    private void updateBaseDisplayFromModel() {
        ProgrammerCalculatorModel model = programmerViewModel.getModel();
        if (model == null) return;

        hexValueView.setText(model.hexValue);
        decValueView.setText(model.decValue);
        octValueView.setText(model.octValue);
        binValueView.setText(model.binValue);
        numberTextView.setText(model.mainDisplayValue);
    }
    // 更新按钮状态（启用/禁用）
    private void updateButtonStates() {
        // isHex is true only in base 16, so A–F are enabled only there.
        boolean isHex = (currentBase == 16);
        // Bases 8 and 10 both enable 2–9, so in base 8 the 8 and 9 keys stay active and are
        // refused by isValidNumberForBase. Base 2 disables 2–9 and A–F. Disabled keys are drawn at
        // half opacity.
        boolean isBinary = (currentBase == 2);

        // 更新A-F按钮的启用状态（仅十六进制可用）
        int[] hexButtonIds = {
                R.id.btnA, R.id.btnB, R.id.btnC,
                R.id.btnD, R.id.btnE, R.id.btnF
        };

        for (int id : hexButtonIds) {
            requireView().findViewById(id).setEnabled(isHex);
        }

        // 更新数字按钮状态 8, 9
        int[] numberButtonIds = {
                R.id.btn8, R.id.btn9
        };

        for (int id : numberButtonIds) {
            requireView().findViewById(id).setEnabled(!isBinary);
        }
        // 更新数字按钮状态 2-7
        int[] numberButtonHexIds = {
                R.id.btn2, R.id.btn3,R.id.btn4,R.id.btn5,R.id.btn6,R.id.btn7
        };
        for (int id : numberButtonHexIds) {
            requireView().findViewById(id).setEnabled(!isBinary);
        }

        // 更新按钮视觉效果（透明度）
        for (int id : hexButtonIds) {
            View button = requireView().findViewById(id);
            button.setAlpha(isHex ? 1.0f : 0.5f);
        }

        for (int id : numberButtonIds) {
            View button = requireView().findViewById(id);
            button.setAlpha(!isBinary ? 1.0f : 0.5f);
        }

        for (int id : numberButtonHexIds) {
            View button = requireView().findViewById(id);
            button.setAlpha(!isBinary ? 1.0f : 0.5f);
        }

    }
    // 更新表达式显示
    private void updateExpressionDisplay() {
        String expressionText = getCurrentBaseAntlrString();
        this.expressionText.setText(expressionText);
    }
    private void updateHistoryDisplay(String historyText, String resultText) {

    }
    // 更新最后一个数字字符串
    private void updateLastNumberString() {
        // Walks the records from the newest and joins the values of the trailing run of NUMBER
        // records in their original order, stopping at the first other record. Example: records +
        // then A give A; with no trailing number the result is empty.
        StringBuilder lastNumberBuilder = new StringBuilder();
        for (int i = programmerViewModel.getModel().inputRecords.size() - 1; i >= 0; i--) {
            ProgrammerCalculatorModel.InputRecord record = programmerViewModel.getModel().inputRecords.get(i);
            if (record.type == ProgrammerCalculatorModel.ButtonType.NUMBER) {
                lastNumberBuilder.insert(0, record.value);
            } else {
                break;
            }
        }
        programmerViewModel.getModel().lastNumberString = lastNumberBuilder.toString();
    }
    /**
     * An empty pending number shows as 0.
     */
    private void updateNumberDisplay() {
        if (programmerViewModel.getModel().lastNumberString.isEmpty()) {
            numberTextView.setText("0");
        } else {
            numberTextView.setText(programmerViewModel.getModel().lastNumberString);
        }
    }
    // 辅助方法：更新删除后的状态
    private void updateStateAfterDelete() {
        // Sets the state flags to match the newest remaining record, as if that key had just been
        // pressed. An EQUALS record restores the just-calculated state, so a later equals is
        // ignored.
        if (programmerViewModel.getModel().inputRecords.isEmpty()) {
            programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.INIT;
            programmerViewModel.getModel().isNewCalculationInitState = true;
            programmerViewModel.getModel().isJustCalculated = false;
        } else {
            ProgrammerCalculatorModel.InputRecord lastRecord = programmerViewModel.getModel().inputRecords.get(programmerViewModel.getModel().inputRecords.size() - 1);
            switch (lastRecord.type) {
                case NUMBER:
                    programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.NUMBER;
                    programmerViewModel.getModel().isNewCalculationInitState = false;
                    programmerViewModel.getModel().isJustCalculated = false;
                    break;
                case OPERATOR:
                    programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.OPERATOR;
                    programmerViewModel.getModel().isNewCalculationInitState = false;
                    programmerViewModel.getModel().isJustCalculated = false;
                    break;
                case PARENTHESIS:
                    programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.PARENTHESIS;
                    programmerViewModel.getModel().isNewCalculationInitState = false;
                    programmerViewModel.getModel().isJustCalculated = false;
                    break;
                case EQUALS:
                    programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.EQUALS;
                    programmerViewModel.getModel().isNewCalculationInitState = false;
                    programmerViewModel.getModel().isJustCalculated = true;
                    break;
                default:
                    programmerViewModel.getModel().lastValidClickedButtonType = ProgrammerCalculatorModel.ButtonType.INIT;
                    programmerViewModel.getModel().isNewCalculationInitState = true;
                    programmerViewModel.getModel().isJustCalculated = false;
            }
        }
    }
    /**
     * The ViewModel is requested with this fragment as owner, so the same model comes back after a
     * configuration change. The Aviator engine is rebuilt with each fragment object.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化ViewModel
        programmerViewModel = new ViewModelProvider(this).get(ProgrammerCalculatorViewModel.class);
        engine = AviatorEvaluator.newInstance();
    }
    /**
     * Inflates the layout only. View lookups and click wiring happen in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programmer_calc, container, false);
        return view;
    }

    /**
     * The view fields still hold their views after super returns, so their text can be saved into
     * the model here. The scroll view listener is removed; the keypad listener from
     * adjustButtonHeights detaches itself once the height settles.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 保存状态
        saveStateToModel();

        // 移除监听器
        if (baseScrollView != null && globalLayoutListener != null) {
            baseScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * State goes into the ViewModel's model rather than the Bundle, so it lasts as long as the
     * ViewModel does.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存状态
        saveStateToModel();
    }

    /**
     * Runs after onViewCreated, so the model's saved text replaces the 0 defaults set by
     * initViews.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // 恢复状态
        restoreStateFromModel();
    }

    /**
     * Restores currentBase first, because the row highlight and updateButtonStates below depend on
     * it. It then binds the views and wires each key to its handler.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 恢复状态
        restoreStateFromModel();

        // 初始化视图
        initViews(view);
        // 初始化点击效果辅助类
        ButtonClickHelper.init(requireContext());

        // 设置底部进制选择的点击监听器
        hexLayout.setOnClickListener(v -> setBase(16));
        decLayout.setOnClickListener(v -> setBase(10));
        octLayout.setOnClickListener(v -> setBase(8));
        binLayout.setOnClickListener(v -> setBase(2));

        // 清除所有选中状态，然后设置十六进制为默认选中
        clearBaseSelection();
        // The restored base (hex at first start) is highlighted.
        LinearLayout selectedLayout = currentBase == 10 ? decLayout : currentBase == 8 ? octLayout : currentBase == 2 ? binLayout : hexLayout;
        selectedLayout.setBackgroundResource(R.drawable.base_selection_background); // 设置选中背景

        TextView selectedLabelView = (TextView) selectedLayout.getChildAt(0); // 获取选中进制的标签TextView
        selectedLabelView.setTextColor(getResources().getColor(R.color.base_label_color)); // 设置标签颜色
        selectedLabelView.setTypeface(null, Typeface.BOLD);

        // 获取所有数字按钮
        int[] buttonIds = {
                R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,
                R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD, R.id.btnE, R.id.btnF
        };

        // 为每个按钮添加统一点击效果
        for (int id : buttonIds) {
            // The digit passed on is the button's label, so each label must be the single digit it
            // enters.
            View buttonView = view.findViewById(id);
            ButtonClickHelper.addClickEffect(buttonView, v -> {
                String text = ((MaterialButton) v).getText().toString();
                handleNumberInput(text);
            });
        }

        // 为运算符按钮添加统一点击效果
        int[] operatorButtonIds = {
                R.id.btnAdd, R.id.btnSub, R.id.btnMul, R.id.btnDiv,
                R.id.btnMod, R.id.btnAnd, R.id.btnOr, R.id.btnXor,
                R.id.btnLsh, R.id.btnRsh, R.id.btnNot
        };

        for (int id : operatorButtonIds) {
            View buttonView = view.findViewById(id);
            ButtonClickHelper.addClickEffect(buttonView, v -> {
                // The label text is the symbol stored in the base strings and passed to the model
                // for translation into Aviator syntax, so labels have to match what the lexer
                // accepts.
                String text = ((MaterialButton) v).getText().toString();
                handleOperatorInput(text);
            });
        }

        // 为括号按钮添加统一点击效果
        ButtonClickHelper.addClickEffect(view.findViewById(R.id.btnLeftParen), v -> handleParenthesisInput("("));
        ButtonClickHelper.addClickEffect(view.findViewById(R.id.btnRightParen), v -> handleParenthesisInput(")"));

        // 为等号按钮添加统一点击效果
        ButtonClickHelper.addClickEffect(view.findViewById(R.id.btnEquals), v -> handleEqualButtonClicked());

        // 为功能按钮添加统一点击效果
        ButtonClickHelper.addClickEffect(view.findViewById(R.id.btnClear), v -> handleClearInput());
        ButtonClickHelper.addClickEffect(view.findViewById(R.id.btn_del), v -> handleDeleteInput());

        // 初始化时更新按钮状态
        updateButtonStates();


        cardRootLayout = view.findViewById(R.id.card_root_layout);
        // 创建监听器并保存引用
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Per-listener flag: the height is recorded on the first layout after attachment, and
            // later passes, such as those after expanding, leave it unchanged.
            private boolean hasRecordedInitialHeight = false;
            @Override
            public void onGlobalLayout() {
                // 检查Fragment是否仍然附加到Activity
                if (!isAdded()) {
                    // Layout passes can still arrive after the fragment is detached, and they are
                    // ignored.
                    return;
                }

                if (!hasRecordedInitialHeight) {
                    // 只在第一次记录初始高度
                    initialScrollViewHeight = baseScrollView.getHeight();
                    hasRecordedInitialHeight = true;
                }
            }
        };

        // 添加监听器
        baseScrollView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Expanding and collapsing rely on initialScrollViewHeight, which the listener above
        // records.
        expandButton.setOnClickListener(v -> toggleBaseArea());

        // 初始化Error按钮
        errorButton = view.findViewById(R.id.error_button);
        // 初始时隐藏它
        errorButton.setVisibility(View.GONE);

        // 设置点击监听器
        errorButton.setOnClickListener(v -> {
            // 点击后重置状态
            numberTextView.setText("0");
            // Clears the error and the displayed values but keeps the expression strings. With
            // both just-calculated flags false, the next digit, operator or parenthesis is
            // appended to the failed expression.
            resetBaseValues();
            errorButton.setVisibility(View.GONE);
            programmerViewModel.getModel().isLastCalculateSuccess = true;
            programmerViewModel.getModel().isJustCalculated = false;
            programmerViewModel.getModel().isNewCalculationInitState = false;
        });

    }
}
