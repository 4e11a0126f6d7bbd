/*
 * Drives a scientific calculator screen. Key presses grow an expression shown in displaySingle
 * and, in parallel, an Aviator expression string in the ViewModel's model; onEquals compiles and
 * runs that string on a per-fragment Aviator engine set up for decimal arithmetic. Before a key is
 * accepted, the candidate display text goes through the ANTLR lexer and parser in
 * isValidExpression, and each accepted key is appended to model.inputRecords so onDelete can
 * rebuild both strings from those records. Flags on the model (justCalculated, isInitialState,
 * stateError, lastNumeric, lastDot) decide whether a key starts over, chains onto the last result
 * or appends. Results feed a fixed set of history rows, a failed evaluation shows a floating
 * button that brings back the failed expression, and view contents are copied into the model on
 * teardown and back on restore.
 */
package com.torlanix.app.calculatorup.ui.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.constants.Constants;
import com.torlanix.app.calculatorup.model.ScientificCalculatorModel;
import com.torlanix.app.calculatorup.model.viewmodel.ScientificCalculatorViewModel;
import com.torlanix.app.calculatorup.parser.ScientficCalculatorCustomLexer;
import com.torlanix.app.calculatorup.parser.ScientficCalculatorLexerListener;
import com.torlanix.app.calculatorup.parser.ScientficCalculatorParserListener;
import com.torlanix.app.calculatorup.parser.ScientificCalculatorException;
import com.torlanix.app.calculatorup.parser.ScientificCalculatorParser;
import com.torlanix.app.calculatorup.ui.base.BaseFragment;
import com.torlanix.app.calculatorup.ui.widget.MaxHeightScrollView;
import com.torlanix.app.calculatorup.utils.ButtonClickHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.AviatorEvaluatorInstance;
import com.googlecode.aviator.Expression;
import com.googlecode.aviator.Options;
import com.googlecode.aviator.lexer.token.OperatorType;
import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.type.AviatorDecimal;
import com.googlecode.aviator.runtime.type.AviatorDouble;
import com.googlecode.aviator.runtime.type.AviatorObject;
import com.hjq.toast.Toaster;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.misc.ParseCancellationException;

/**
 * The Aviator engine is built once in onCreate, while views, listeners and history rows are
 * rebuilt for every view in onViewCreated. Each button handler then edits the model first and the
 * two text views second.
 */
public class ScientificCalculatorFragment extends BaseFragment {

    private static String TAG = "ScientificCalculatorFragment";
    // 常量定义
    private static final long CLEAR_DOUBLE_CLICK_INTERVAL = 500; // 清除双击间隔(ms)

    // 视图引用
    private TextView displaySingle;
    /**
     * Mirrors displaySingle, because the TextWatcher copies every change into it. It is only on
     * screen while isExpanded is true, inside resultScrollVertical.
     */
    private TextView displayMulti;
    /**
     * Single-line result area. Its window position and width also anchor the floating error button
     * in updateErrorButtonPosition.
     */
    private HorizontalScrollView resultScrollHorizontal;
    /**
     * After the first layout pass its maximum height is capped at three line heights of
     * displayMulti.
     */
    private MaxHeightScrollView resultScrollVertical;
    private ImageButton expandButton;
    /**
     * Toggled by the expand button and copied to and from model.isExpanded, so the expanded or
     * collapsed choice survives view recreation.
     */
    private boolean isExpanded = false;

    /**
     * Receives one row per history slot, added in slot order by createHistoryViews, so slot 0 sits
     * at the top.
     */
    private LinearLayout historyLayout;

    /**
     * Scrolled to the bottom after each new history entry so the newest row, kept in the last
     * slot, stays in view.
     */
    private ScrollView historyScrollView;

    /**
     * Sized by Constants.MAX_HISTORY, like the history cap in updateHistoryDisplay and the loops in
     * createHistoryViews and onClear.
     */
    private TextView[] historyExpressions = new TextView[Constants.MAX_HISTORY];
    /**
     * Parallel to historyExpressions: the entry at the same index wraps that TextView, and its
     * visibility marks whether the slot is in use.
     */
    private HorizontalScrollView[] historyScrollViews = new HorizontalScrollView[Constants.MAX_HISTORY];

    /**
     * Holds "expression=result" strings, oldest first, trimmed to Constants.MAX_HISTORY. It is
     * rebuilt from the model on restore and emptied by a double clear.
     */
    private ArrayList<String> historyList = new ArrayList<String>();

    /**
     * Starts at zero, so the first clear is always a single clear, because the elapsed time is
     * then far larger than the double-click interval.
     */
    private long lastClearTime = 0; // 上次清除操作时间

    /**
     * Private Aviator instance, so the decimal options and the cot and ** overrides set in
     * onCreate affect only this fragment's evaluations.
     */
    private AviatorEvaluatorInstance engine;

    // ViewModel引用
    private ScientificCalculatorViewModel scientificViewModel;

    // 错误按钮引用
    private FloatingActionButton errorButton;

    // 计算好的错误按钮位置
    private int calculatedErrorButtonX = -1;
    /**
     * Minus one on both means no position has been computed yet. hideErrorButton resets them to
     * that value.
     */
    private int calculatedErrorButtonY = -1;

    /**
     * Content height the keyboard layout listener last worked with. Starting at minus one makes
     * the first layout pass always resize the buttons.
     */
    private int mLastKeyBoardHeight =  -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The ViewModel and engine are created here rather than with the view, so the model state
        // and engine outlive view recreation.
        super.onCreate(savedInstanceState);
        // 初始化ViewModel
        scientificViewModel = new ViewModelProvider(this).get(ScientificCalculatorViewModel.class);
        // 初始化表达式引擎
        engine = AviatorEvaluator.newInstance();
        // 配置引擎精度（高精度数学运算）
        engine.setOption(Options.ALWAYS_PARSE_FLOATING_POINT_NUMBER_INTO_DECIMAL, true);
        // With both options every numeric literal is parsed as BigDecimal, so 0.1+0.2 is computed
        // exactly as 0.3 instead of as a binary double.
        engine.setOption(Options.ALWAYS_PARSE_INTEGRAL_NUMBER_INTO_DECIMAL, true);
        // Thirty-four significant digits with HALF_UP govern inexact decimal operations: 1/3
        // yields 34 threes, which onEquals later rounds to 0.33333333.
        engine.setOption(Options.MATH_CONTEXT, new MathContext(34, RoundingMode.HALF_UP)); // 高精度模式
        // 添加自定义函数cot
        registerMathFunctions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_scientific_calculator, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Call order matters: the model is read before initViews, so on a fresh fragment the view
        // fields are still null and only historyList and isExpanded are restored at this point.
        super.onViewCreated(view, savedInstanceState);

        // 从ViewModel恢复状态
        restoreStateFromModel();

        initViews(view);

        // Initialised with the context before initButtonClickEvents attaches click effects through
        // the same helper.
        ButtonClickHelper.init(requireContext());
        // 初始化按钮点击事件
        initButtonClickEvents(view);

        // 初始化错误按钮
        errorButton = view.findViewById(R.id.error_button);
        // Starts hidden. onViewStateRestored, which runs after this method, may show it again when
        // the model says it was visible.
        errorButton.setVisibility(View.GONE);
        // Brings back the state from just before the failed evaluation. onEquals saved the display
        // text and Aviator string and left inputRecords untouched, so delete still works on the
        // restored expression.
        errorButton.setOnClickListener(v -> {
            ScientificCalculatorModel model = scientificViewModel.getModel();
            // 恢复误差前后的表达式和结果
            displaySingle.setText(model.errorExpression);
            displayMulti.setText(model.errorExpression);
            // 更新aviator 表达式
            model.aviatorEvalString = model.errorCalculateExpression;
            // 隐藏按钮
            hideErrorButton();
            // Clearing justCalculated and isInitialState makes the next digit append to the
            // restored expression instead of starting a new one.
            model.stateError = false;
            model.justCalculated = false; // 状态错误，结束这次计算
            model.isInitialState = false; // 非初始状态
            model.lastNumeric = true; // 上次是数字
            model.lastDot = false; // 上次不是小数点
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, when the fields point at the new views, so this second pass is
        // the one that fills displaySingle, the error button and the history rows.
        super.onViewStateRestored(savedInstanceState);
        // 从ViewModel恢复状态
        restoreStateFromModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved while the fields still reference the views being destroyed, so their text can
        // still be read.
        saveStateToModel();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // State goes into the ViewModel's model rather than into outState, and the Bundle is left
        // as the superclass filled it.
        super.onSaveInstanceState(outState);
        // 保存错误状态
        saveStateToModel();
    }

    private void initViews(View view) {
        // 初始化结果显示
        displaySingle = view.findViewById(R.id.resultText_single);
        displayMulti = view.findViewById(R.id.resultText_multi);

        // 初始化横向滚动控件
        resultScrollHorizontal = view.findViewById(R.id.result_scroll_horizontal);

        // 初始化纵向滚动控件
        resultScrollVertical = view.findViewById(R.id.result_scroll_vertical);

        // 初始化展开按钮
        expandButton = view.findViewById(R.id.expand_button);

        historyLayout = view.findViewById(R.id.historyLayout);
        historyScrollView = view.findViewById(R.id.historyScrollView);

        // 永久显示展开按钮
        expandButton.setVisibility(View.VISIBLE);

        // 设置显示屏长按复制功能
        displaySingle.setOnLongClickListener(v -> {
            String text = displaySingle.getText().toString();
            if (!text.isEmpty() && !text.equals("0")) {
                copyToClipboard(text);
                showCopySuccessToast();
                return true;
            }
            return false;
        });

        // 监听 resultScrollHorizontal 位置变化
        trackResultScrollViewPosition();

        // 初始化历史表达式视图
        createHistoryViews();

        // 在布局完成后设置MaxHeightScrollView的最大高度为三行文本高度
        displayMulti.post(() -> {
            // 获取行高
            float originalSize = displayMulti.getTextSize();
            // 临时设置为固定大小以便准确测量行高
            displayMulti.setTextSize(32);
            // Restoring with COMPLEX_UNIT_PX matters because getTextSize returns raw pixels;
            // restoring with the plain float overload would treat pixels as sp.
            int lineHeight = displayMulti.getLineHeight();
            // 恢复原来的文本大小（getTextSize 返回像素值）
            displayMulti.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize);
            
            // 设置MaxHeightScrollView的最大高度为三行文本高度
            resultScrollVertical.setMaxHeight(lineHeight * 3);
        });

        // 展开按钮点击事件处理
        expandButton.setOnClickListener(v -> {
            isExpanded = !isExpanded; // 切换展开状态
            if (isExpanded) {
                // 展开状态：隐藏横向滚动区域，显示带切换滚动条样式的纵向滚动区域
                resultScrollHorizontal.setVisibility(View.GONE);
                resultScrollVertical.setVisibility(View.VISIBLE);
                // 复制当前结果文本到纵向显示区域
                displayMulti.setText(displaySingle.getText());
                // 设置相同的文本大小
                displayMulti.setTextSize(TypedValue.COMPLEX_UNIT_PX, displaySingle.getTextSize());
                // 更新按钮图标
                expandButton.setImageResource(R.drawable.ic_expand_less);
                expandButton.setContentDescription(getString(R.string.collapse_button));
                // 滚动到底部（最新行）
                resultScrollVertical.postDelayed(() -> {
                    resultScrollVertical.fullScroll(View.FOCUS_DOWN);
                }, Constants.SCROLL_DELAY);
            } else {
                // 折叠状态：隐藏带切换滚动条样式的纵向滚动区域，显示横向滚动区域
                resultScrollVertical.setVisibility(View.GONE);
                resultScrollHorizontal.setVisibility(View.VISIBLE);
                // 复制当前结果文本到横向显示区域
                displaySingle.setText(displayMulti.getText());
                // 更新按钮图标
                expandButton.setImageResource(R.drawable.ic_expand_more);
                expandButton.setContentDescription(getString(R.string.expand_button));
                // 滚动到最左侧
                resultScrollHorizontal.postDelayed(() -> {
                    // Delayed for the same layout reason as above; it shows the start of the
                    // expression.
                    resultScrollHorizontal.smoothScrollTo(0, 0);
                }, Constants.SCROLL_DELAY);
            }
        });
        
        // 添加文本监听器，在文本变化时自动更新纵向滚动区域并调整文本大小
        displaySingle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 同步更新纵向滚动区域的文本内容
                displayMulti.setText(s.toString());
                // 动态调整文本大小以防止溢出
                adjustTextSize(s.toString());
                // 记录结果滚动位置
                logResultScrollViewPosition();
                // 刷新错误按钮位置
                updateErrorButtonPosition();

                // 自动滚动到最右侧显示最新内容，附加偏移值 20
                resultScrollHorizontal.postDelayed(() -> {
                    // measure(0, 0) uses UNSPECIFIED specs, so the measured width is the full
                    // single-line text width, not the width limited by the parent.
                    displaySingle.measure(0, 0);
                    int textWidth = displaySingle.getMeasuredWidth();
                    int scrollViewWidth = resultScrollHorizontal.getWidth();
                    resultScrollHorizontal.smoothScrollTo(textWidth - scrollViewWidth + Constants.SCROLL_MARGIN, 0);
                }, Constants.SCROLL_DELAY);

                // 如果处于展开状态，则纵向滚动区域滚动到底部
                if (isExpanded) {
                    // 滚动到底部以显示最新的文本
                    resultScrollVertical.postDelayed(() -> {
                        resultScrollVertical.fullScroll(View.FOCUS_DOWN);
                    }, Constants.SCROLL_DELAY);
                }
            }
        });
    }

    /**
     * 读取结果滚动区域的位置与尺寸信息
     */
    private void logResultScrollViewPosition() {
        resultScrollHorizontal.getScrollX();
        resultScrollHorizontal.getScrollY();
        int[] location = new int[2];
        resultScrollHorizontal.getLocationInWindow(location);
        resultScrollHorizontal.getWidth();
        resultScrollHorizontal.getHeight();
        View parent = (View) resultScrollHorizontal.getParent();
        parent.getWidth();
        parent.getHeight();
        displaySingle.measure(0, 0);
        displaySingle.getMeasuredWidth();
        displaySingle.getMeasuredHeight();
    }

    /**
     * 跟踪 resultScrollHorizontal 位置变化并更新 errorButton 位置
     */
    private void trackResultScrollViewPosition() {
        // 监听布局变化
        resultScrollHorizontal.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateErrorButtonPosition());

        // 监听滚动变化
        resultScrollHorizontal.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Calls with unchanged offsets are skipped, so only real scrolling moves the button.
            if (scrollX != oldScrollX || scrollY != oldScrollY) {
                updateErrorButtonPosition();
            }
        });
    }

    /**
     * 更新错误按钮位置
     */
    private void updateErrorButtonPosition() {
        // Null until onViewCreated assigns the button; layout callbacks can arrive before that.
        if (errorButton == null) return;

        // 获取 resultScrollHorizontal 的位置和尺寸
        int[] location = new int[2];
        // Window coordinates are used as FrameLayout margins in setErrorButtonPosition, so the
        // button's container is taken to line up with the window origin.
        resultScrollHorizontal.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int width = resultScrollHorizontal.getWidth();

        // 计算按钮位置（显示在 resultScrollHorizontal 右上角）
        int buttonX = x + width - 30; // 30 像素偏移
        int buttonY = y - 60; // 显示在上方，留出一些间距

        // 保存计算好的位置
        calculatedErrorButtonX = buttonX;
        // Kept even while the button is hidden, so showErrorButton can apply the latest position
        // the moment it becomes visible.
        calculatedErrorButtonY = buttonY;

        // 只有当按钮当前可见时才更新其位置
        if (errorButton.getVisibility() == View.VISIBLE) {
            setErrorButtonPosition(buttonX, buttonY);
        }
    }

    /**
     * 直接设置错误按钮的位置
     * @param x X 坐标
     * @param y Y 坐标
     */
    private void setErrorButtonPosition(int x, int y) {
        if (errorButton == null) return;

        // 设置按钮的位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) errorButton.getLayoutParams();
        // Unchanged margins ask for no new layout, which would fire the layout listener again.
        if (params.leftMargin == x && params.topMargin == y) return;
        params.leftMargin = x;
        params.topMargin = y;
        // setLayoutParams requests a new layout, which is why unchanged margins return early
        // above.
        errorButton.setLayoutParams(params);
    }

    // 检测是否为双目运算符
    private boolean isBinaryOperator(String antlrOp) {
        // Takes the ANTLR form of the symbol, because binaryOperators is matched against
        // translated symbols, both here and for stored records.
        return getModel().binaryOperators.contains(antlrOp);
    }

    // 验证表达式是否有效
    private boolean isValidExpression(String expression) {
        // Builds a new lexer and parser for each keystroke and parses the whole candidate text, so
        // partial input such as "sin(" is accepted only if neither listener records an error.
        try {
            // 创建临时Lexer和Parser用于验证
            ScientficCalculatorCustomLexer lexer = new ScientficCalculatorCustomLexer(CharStreams.fromString(expression));

            // 添加自定义错误监听器以检测词法错误
            ScientficCalculatorLexerListener lexerErrorListener = new ScientficCalculatorLexerListener();
            // Removing the default listeners stops the console error output; errors are only
            // recorded in the custom listeners and checked after parsing.
            lexer.removeErrorListeners();  // 移除默认错误监听器
            lexer.addErrorListener(lexerErrorListener);

            // Tokens are pulled from the lexer as the parser consumes them, so lexer errors are
            // only known after parser.program() has run.
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            ScientificCalculatorParser parser = new ScientificCalculatorParser(tokens);

            // 添加自定义错误监听器以检测语法错误
            ScientficCalculatorParserListener errorListener = new ScientficCalculatorParserListener();
            parser.removeErrorListeners();  // 移除默认错误监听器
            parser.addErrorListener(errorListener);

            try {
                // 尝试解析表达式
                parser.program();

                // 检查是否有词法错误
                if (lexerErrorListener.hasError()) {
                    return false;
                }

                // 检查是否有语法错误
                if (errorListener.hasError()) {
                    return false;
                }

                return true;
            } catch (ParseCancellationException e) {
                // 解析过程中被取消，视为有效
                return true;
            } catch (RecognitionException e) {
                // 识别异常，表达式无效
                return false;
            }
        } catch (ScientificCalculatorException sce) {
            // 使用多语言资源处理详细的异常信息
            String errorMessage = getLocalizedErrorMessage(sce);
            Toaster.show(errorMessage);
            return false;
        } catch (Exception e) {
            // 其他异常
            Toaster.show(e.getMessage());
            return false;
        }
    }

    /**
     * 获取本地化的错误消息
     * @param sce ScientificCalculatorException 异常对象
     * @return 本地化的错误消息
     */
    private String getLocalizedErrorMessage(ScientificCalculatorException sce) {
        // The two length errors pass the digit limit as a format argument; other error types use
        // fixed strings, and unknown types fall back to the generic calculation error.
        switch (sce.getErrorType()) {
            case INTEGER_PART_TOO_LONG:
                return getString(R.string.error_invalid_input_integer_part_too_long, sce.getMaxDigits());
            case DECIMAL_PART_TOO_LONG:
                return getString(R.string.error_invalid_input_decimal_part_too_long, sce.getMaxDigits());
            case EXPONENT_RANGE_INVALID:
                return getString(R.string.error_invalid_input_exponent_range);
            case EXPONENT_INVALID:
                return getString(R.string.error_invalid_input_exponent_invalid);
            default:
                return getString(R.string.calculation_error);
        }
    }

    // 初始化按钮点击事件
    private void initButtonClickEvents(View rootView) {
        // 数字按钮 (0-9)
        int[] digitButtonIds = {
                R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9
        };

        // The button's label is passed as the digit, so each digit button must show exactly its
        // digit.
        for (int id : digitButtonIds) {
            View buttonView = rootView.findViewById(id);
            ButtonClickHelper.addClickEffect(buttonView, v -> {
                Button btn = (Button) v;
                String digit = btn.getText().toString();
                onNumericClick(digit);
            });
        }

        // 运算符按钮 (+, -, *, /)
        int[] operatorButtonIds = {
                R.id.btn_add, R.id.btn_subtract, R.id.btn_multiply, R.id.btn_divide
        };

        // Labels pass through transSymbolInput2Antlr in onOperatorClick, so a display symbol
        // without a mapping reaches the parser unchanged.
        for (int id : operatorButtonIds) {
            View buttonView = rootView.findViewById(id);
            ButtonClickHelper.addClickEffect(buttonView, v -> {
                Button btn = (Button) v;
                String operator = btn.getText().toString();
                onOperatorClick(operator);
            });
        }

        // 函数按钮 (sin, cos, tan, cot, √, ^, arcsin, arccos)
        int[] funcButtonIds = {
                R.id.btn_sin, R.id.btn_cos, R.id.btn_tan, R.id.btn_cot,
                R.id.btn_sqrt, R.id.btn_power, R.id.btn_arcsin, R.id.btn_arccos
        };

        // The label is the function name, which is mapped first to the ANTLR form and then to the
        // Aviator form.
        for (int id : funcButtonIds) {
            View buttonView = rootView.findViewById(id);
            ButtonClickHelper.addClickEffect(buttonView, v -> {
                Button btn = (Button) v;
                String func = btn.getText().toString();
                onFunctionButtonClicked(func);
            });
        }

        // 特殊按钮
        ButtonClickHelper.addClickEffect(rootView.findViewById(R.id.btn_clear), v -> onClear());
        // Clear, equals, dot and both parentheses each go to their own handler with no argument,
        // or with a fixed bracket string.
        ButtonClickHelper.addClickEffect(rootView.findViewById(R.id.btn_equals), v -> onEquals());
        ButtonClickHelper.addClickEffect(rootView.findViewById(R.id.btn_dot), v -> onDecimalPoint());
        ButtonClickHelper.addClickEffect(rootView.findViewById(R.id.btn_left_paren), v -> onParenthesisClick("("));
        ButtonClickHelper.addClickEffect(rootView.findViewById(R.id.btn_right_paren), v -> onParenthesisClick(")"));

        // 删除按钮需要特殊处理（支持长按清除）
        View delBtn = rootView.findViewById(R.id.btn_del);
        ButtonClickHelper.addClickEffect(delBtn, v -> onDelete());
        delBtn.setOnLongClickListener(v -> {
            onClear();
            return true;
        });

        // 调整按钮高度
        adjustButtonHeights();
    }

    /**
     * 动态调整按钮高度，确保在剩余空间内
     */
    private void adjustButtonHeights() {
        // Both views are looked up on the fragment's root; if either is missing no listener is
        // registered.
        GridLayout gridLayout = getView().findViewById(R.id.calculator_grid);
        ScrollView keyboard = getView().findViewById(R.id.keyboard);

        if (gridLayout == null || keyboard == null) {
            return;
        }
        
        // 添加全局布局监听器，在键盘容器尺寸变化时重新调整按钮高度
        keyboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取键盘容器的实际内容高度（扣除 padding）
                int keyboardHeight = keyboard.getHeight() - keyboard.getPaddingTop() - keyboard.getPaddingBottom();
                
                // 更新 mLastKeyBoardHeight
                if (mLastKeyBoardHeight == keyboardHeight) {
                    // 如果键盘高度没有变化，则移除监听器，防止无限循环
                    keyboard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                mLastKeyBoardHeight = keyboardHeight;
                
                // 计算 GridLayout 的可用高度（扣除 padding）
                int availableHeight = keyboardHeight - gridLayout.getPaddingTop() - gridLayout.getPaddingBottom();
                
                // 减去按钮间垂直边距的总和
                float density = getResources().getDisplayMetrics().density;
                // Margins for seven rows at 2.8dp each: at density 3 this is 7 × 8.4 = 58.8px.
                float totalMargins = 7 * (1.0f * density * 2.8f);
                
                // 计算每个按钮的高度（总行数为7）
                int buttonHeight = (int) (availableHeight - totalMargins) / 7;
                
                // 设置最小高度
                int minHeight = (int) (density * 56);
                if (buttonHeight < minHeight) {
                    buttonHeight = minHeight;
                }
                
                // 为每个按钮设置高度
                for (int i = 0; i < gridLayout.getChildCount(); i++) {
                    View child = gridLayout.getChildAt(i);
                    if (child instanceof MaterialButton) {
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        if (layoutParams instanceof GridLayout.LayoutParams) {
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) layoutParams;
                            params.height = buttonHeight;
                            child.setLayoutParams(params);
                        }
                    }
                }
            }
        });
    }

    // 显示复制成功提示
    private void showCopySuccessToast() {
        Toaster.show(getString(R.string.copied_to_clipboard));
    }

    private void copyToClipboard(String text) {
        // Uses the "Calculator" label for the clip and shows the copied toast itself, so callers
        // need not do it.
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Calculator", text);
        clipboard.setPrimaryClip(clip);

        showCopySuccessToast();
    }

    // 添加结果显示
    private void updateHistoryDisplay(String displayed, String lastResult) {
        // 构造新的表达式
        String newExpression = displayed + "=" + lastResult;
        
        // 添加到历史记录列表
        historyList.add(newExpression);
        
        // 限制历史记录数量为10条
        while (historyList.size() > Constants.MAX_HISTORY) {
            historyList.remove(0); // 移除最老的一条
        }
        
        // 更新显示（最多显示10行）
        int displayCount = Constants.MAX_HISTORY;
        // Slots are filled from the bottom: with 10 slots and 3 entries, slots 9, 8 and 7 get the
        // newest to oldest entries and slots 0 to 6 are emptied and hidden.
        int startIndex = historyList.size() - 1;
        
        for (int i = displayCount - 1; i >= 0; i--) {
            if (startIndex >= 0) {
                // 显示对应的历史记录
                historyExpressions[i].setText(historyList.get(startIndex));
                historyScrollViews[i].setVisibility(View.VISIBLE);
                startIndex--;
            } else {
                // 如果没有足够的历史记录，则隐藏对应的TextView
                historyExpressions[i].setText("");
                historyScrollViews[i].setVisibility(View.GONE);
            }
        }

        // 结果区域滚动到最左侧
        resultScrollHorizontal.postDelayed(() -> {
            resultScrollHorizontal.smoothScrollTo(0, 0);
        }, Constants.SCROLL_DELAY);
        
        // 确保历史记录滚动到底部以显示最新内容（考虑布局变化的延迟处理）
        if (historyScrollView != null) {
            historyScrollView.postDelayed(() -> {
                historyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }, Constants.SCROLL_DELAY);
        }
    }

    // 创建历史表达式视图
    private void createHistoryViews() {
        // Builds one row per slot: a right-aligned horizontal LinearLayout holding a
        // HorizontalScrollView that wraps a single-line TextView, so long entries scroll instead
        // of wrapping.
        for (int i = 0; i < Constants.MAX_HISTORY; i++) {
            // 创建一个水平布局容器
            LinearLayout rowLayout = new LinearLayout(requireContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.END);
            // Rows are added in slot order, which puts slot 0 at the top and the newest entry,
            // kept in the last slot, at the bottom.
            historyLayout.addView(rowLayout);
            
            // 创建 HorizontalScrollView
            HorizontalScrollView scrollView = new HorizontalScrollView(requireContext());
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            scrollView.setLayoutParams(scrollParams);
            scrollView.setHorizontalScrollBarEnabled(true);
            // Hidden until updateHistoryDisplay or restoreStateFromModel gives the slot text.
            scrollView.setVisibility(View.GONE); // 初始隐藏
            // 禁用越界滚动效果
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // 滚动条显示在内容外侧并覆盖显示
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // 设置滚动条宽度更细
            scrollView.setScrollBarSize((int)(2 * getResources().getDisplayMetrics().density));
            rowLayout.addView(scrollView);
            
            // 创建 TextView
            TextView textView = new TextView(requireContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textView.setLayoutParams(textParams);
            textView.setAlpha(0.7f); // 设置透明度为0.7
            textView.setEllipsize(null); // 完全禁用省略号显示
            textView.setGravity(Gravity.END);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END); // 文本右对齐
            textView.setSingleLine(true); // 单行显示
            textView.setTextColor(getResources().getColor(R.color.text_secondary));
            // History text is set in sp, so it follows the user's font scale, unlike the pixel
            // sizes copied between the result views.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            scrollView.addView(textView);
            
            // 为每个TextView添加长按复制功能
            textView.setOnLongClickListener(v -> {
                String text = textView.getText().toString();
                // 如果文本为空，不执行任何操作
                if (text.isEmpty()) {
                    return false;
                }
                
                // 复制文本到剪贴板
                copyToClipboard(text);
                
                return true;
            });
            
            // 保存引用
            historyScrollViews[i] = scrollView;
            historyExpressions[i] = textView;
        }
    }

    // 初始化状态
    private void onClear() {
        // Both branches reset the current expression the same way; only a second clear within
        // CLEAR_DOUBLE_CLICK_INTERVAL also erases the history.
        ScientificCalculatorModel model = getModel();
        long currentTime = System.currentTimeMillis();
        // 检测是否是双击清除（在规定时间间隔内）
        if (currentTime - lastClearTime < CLEAR_DOUBLE_CLICK_INTERVAL) {
            // 双击清除，重置所有状态
            displaySingle.setText("0");
            displayMulti.setText("0");
            model.aviatorEvalString = "0";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            model.stateError = false;

            // 清除所有历史记录
            for (int i = 0; i < Constants.MAX_HISTORY; i++) {
                // The null check covers a clear arriving before createHistoryViews has filled the
                // arrays.
                if (historyExpressions[i] != null) {
                    historyExpressions[i].setText("");
                    // 隐藏对应的HorizontalScrollView
                    historyScrollViews[i].setVisibility(View.GONE);
                }
            }
            // historyList is emptied too; otherwise the next updateHistoryDisplay would put the
            // old entries back on screen.
            historyList.clear();
            
            model.lastNumeric = true;
            model.lastDot = false;
            model.justCalculated = false;
            model.isInitialState = true;
            
            // 隐藏错误按钮
            errorButton.setVisibility(View.GONE);
        } else {
            // 单击清除，只重置当前表达式，保留历史记录

            displaySingle.setText("0");
            displayMulti.setText("0");
            model.aviatorEvalString = "0";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            model.stateError = false;
            model.lastNumeric = true;
            model.lastDot = false;
            model.justCalculated = false;
            model.isInitialState = true;

            // 隐藏错误按钮
            errorButton.setVisibility(View.GONE);
        }
        
        // 记录本次清除操作的时间戳
        lastClearTime = currentTime;
    }

    /**
     * 处理数字输入
     *
     * @param num 输入的数字
     */
    private void onNumericClick(String num) {
        // Digits never chain onto a previous result: after equals, a digit starts a new expression
        // from an empty display.
        ScientificCalculatorModel model = getModel();
        // 重置就旧计算状态
        if (model.justCalculated) {
            // 上次使用等于号计算完，置为初始状态，既清空创建新的表达式
            model.stateError = false;
            model.isInitialState = true;
            model.justCalculated = false;
            displaySingle.setText("");
            displayMulti.setText("");
            model.aviatorEvalString = "";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            // 新表达式调整需要调整高度
            onEnterNewCalculate();
        }

        String current = displaySingle.getText().toString();
        boolean showNew = false;
        // A lone "0" is replaced by a nonzero digit: "0" then "5" gives "5". In the initial state
        // "0" then "0" also gives "0", because the digit replaces the display.
        if (current.equals("0") && !num.equals("0")) { // 如果当前显示0，不是输入0，非清除开始的状态
            showNew = true;
        }

        String newCurrent = (showNew||model.isInitialState) ? num : (current + num);
        // Runs before the Aviator string is extended, so a bare lastResult is first turned into
        // the shown number and the digit extends that number, for example "12" then "3" gives
        // "123".
        unchainLastResult(current);
        String newAviatorEvalString = (showNew||model.isInitialState) ? num : (model.aviatorEvalString + num);

        // 检查输入长度和表达式有效性
        if (isInputTooLong(newCurrent)) {
            return;
        }

        // Only the display form is validated. The Aviator string is built in step with it and is
        // only checked when onEquals compiles it.
        if (isValidExpression(newCurrent)) {
            displaySingle.setText(newCurrent);
            displayMulti.setText(newCurrent);
            model.aviatorEvalString = newAviatorEvalString;
            // Each digit is its own record, so one delete removes one digit.
            model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.NUMBER, num, num));
            model.isInitialState = false;
            model.lastNumeric = true;
            model.lastDot = false;
            // 自动滚动到最右侧显示最新内容
            scrollHorizontalResultToRight();
        }
    }
    /**
     * 处理小数点输入
     */
    private void onDecimalPoint() {
        ScientificCalculatorModel model = getModel();

        // 重置就旧计算状态
        if (model.justCalculated) {
            model.isInitialState = true;
            displaySingle.setText("0");
            displayMulti.setText("0");
            model.aviatorEvalString = "0";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            // 新表达式调整需要调整高度
            onEnterNewCalculate();
        }

        // 转换符号并检查有效性
        String antlrOp = transSymbolInput2Antlr(".");
        String current = displaySingle.getText().toString();
        // The dot is always appended, never replaces the display, so the initial "0" becomes "0.".
        String newCurrent = current + antlrOp;

        if (isInputTooLong(newCurrent) || !isValidExpression(newCurrent)) {
            return;
        }

        // 更新显示和表达式
        displaySingle.setText(newCurrent);
        displayMulti.setText(newCurrent);
        String aviatorOp = transSymbolAntlr2Aviator(antlrOp);
        // Turns a bare lastResult back into the shown number before the dot is appended, so the
        // Aviator string reads as a decimal like "12.".
        unchainLastResult(current);
        model.aviatorEvalString += aviatorOp;

        // 记录输入状态
        recordShownZero(current);
        model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.DOT, antlrOp, aviatorOp));
        model.isInitialState = false;
        model.lastNumeric = false;
        model.lastDot = true;
        model.stateError = false;
        model.justCalculated = false;
        scrollHorizontalResultToRight();
    }


    /**
     * 删到只剩链式结果时，表达式和输入记录里的变量 lastResult 换成它显示的数值，之后输入的数字或小数点才能接在它后面
     */
    private void unchainLastResult(String shown) {
        // The Aviator string is exactly "lastResult" when a chained operator is deleted: the
        // records then hold only the NUMBER record made by onOperatorClick, whose Aviator part is
        // lastResult.
        ScientificCalculatorModel model = getModel();
        if ("lastResult".equals(model.aviatorEvalString)) {
            model.aviatorEvalString = shown;
            // Index 0 is replaced because the chained result is always the first and only record
            // in that case.
            model.inputRecords.set(0, new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.NUMBER, shown, shown));
        }
    }

    /**
     * 初始的 0 没有输入记录；小数点或运算符接在它后面时先把它记为数字，删除时才能重建出 "0." 或 "0+"
     */
    private void recordShownZero(String shown) {
        // Only acts on empty records, which is the state after a clear or a reset, while the
        // display shows "0".
        ScientificCalculatorModel model = getModel();
        if (model.inputRecords.isEmpty()) {
            model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.NUMBER, shown, shown));
        }
    }

    /**
     *  改变显示内容后，调整显示文本的字体大小
     */
    private void adjustTextSize(String text) {
        // 设置初始字体大小
        float defaultTextSize = Constants.MAX_TEXT_SIZE;
        // Sizes here are passed to setTextSize(float), so they are in sp.
        float minTextSize = Constants.MIN_TEXT_SIZE; // 文本变长时的最小字体大小
        // 设置一个阈值，当文本宽度超过显示区域的90%时开始缩小字体
        float threshold = Constants.TEXT_WIDTH_THRESHOLD;

        // Measuring at the default size gives a width that can be scaled down proportionally
        // below.
        displaySingle.setTextSize(defaultTextSize); // 重置为默认大小以重新测量

        // 测量文本需要的宽度
        displaySingle.measure(0, 0);
        int textWidth = displaySingle.getMeasuredWidth();
        int scrollViewWidth = resultScrollHorizontal.getWidth();

        // 计算当前内容占滚动视图宽度的比例
        float ratio = 0;
        // Before layout the scroll view has zero width; the ratio stays 0 and the default size is
        // used.
        if (scrollViewWidth > 0) {
            ratio = (float)textWidth / scrollViewWidth;
        }

        // 如果内容宽度超过阈值，则缩小字体
        if (ratio > threshold) {
            // 计算新的字体大小
            // 随着内容越长，ratio不断增大，计算缩小因子，使字体大小在内容过长时减小
            float scaleFactor = threshold / ratio;
            float newSize = defaultTextSize * scaleFactor;
            
            // 确保不会小于最小字体大小
            if (newSize < minTextSize) {
                newSize = minTextSize;
            }
            
            // 设置新的字体大小
            displaySingle.setTextSize(newSize);
            displayMulti.setTextSize(newSize);
        } else {
            // 如果内容宽度未超阈值，则使用默认大小
            displaySingle.setTextSize(defaultTextSize);
            displayMulti.setTextSize(defaultTextSize);
        }
    }

    /**
     * 输入了新的表达式之后，调用这个
     */
    private void onEnterNewCalculate() {
        // Only hides the error button; the new text's size and scroll follow from the TextWatcher.
        errorButton.setVisibility(View.GONE);
    }

    private void onFunctionButtonClicked(String func) {
        ScientificCalculatorModel model = getModel();
        // 重置就旧计算状态
        if (model.justCalculated) {
            if (model.stateError) {
                model.stateError = false;
                model.justCalculated = false;
                model.isInitialState = true;
                displaySingle.setText("0");
                displayMulti.setText("0");
                model.aviatorEvalString = "0";
                model.lastCalculateResult = "";
                model.inputRecords.clear();
                // 新表达式调整需要调整高度
                onEnterNewCalculate();
            } else {
                // 上次使用等于号计算完，置为初始状态，既清空创建新的表达式
                model.isInitialState = true;
                model.aviatorEvalString = "";
            }
        }

        String antFunc = transSymbolInput2Antlr(func);
        String aviFunc = transSymbolAntlr2Aviator(antFunc);
        String newAntlrInput, newAviatorInput;
        String current = displaySingle.getText().toString();
        // Chaining needs both justCalculated and no error, and only the non-error reset above
        // leaves justCalculated set.
        boolean chained = model.justCalculated && !model.stateError;
        if(chained){
            // 如果是上次计算了，并且没有出错，应该是计算的结果内容包含在function内，不管他是不是初始状
            newAntlrInput = antFunc + "(" + current + ")";
            newAviatorInput = model.aviatorEvalString + aviFunc + "(" + "lastResult" + ")";
        } else if (model.isInitialState) {
            // In the initial state the function replaces the shown "0" and leaves its bracket open
            // for the argument.
            newAntlrInput = antFunc + "(";
            newAviatorInput = aviFunc + "(";
        } else {
            newAntlrInput = current + antFunc + "(";
            newAviatorInput = model.aviatorEvalString + aviFunc + "(";
        }

        // On rejection the flags stay as set by the reset above, and the display is unchanged.
        if(isInputTooLong(newAntlrInput)){
            return;
        }

        if (isValidExpression(newAntlrInput)) {
            displaySingle.setText(newAntlrInput);
            displayMulti.setText(newAntlrInput);
            model.aviatorEvalString = newAviatorInput;
            // The whole wrapped result becomes one NUMBER record, so one delete removes "sin(0.5)"
            // entirely and the display returns to "0".
            if (chained) {
                model.inputRecords.clear();
                model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.NUMBER, newAntlrInput, newAviatorInput));
            } else {
                // The function name is stored without "(", which onDelete adds back when it
                // rebuilds from FUNCTION records.
                model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.FUNCTION, antFunc, aviFunc));
            }
            model.justCalculated = false;
            model.isInitialState = false;
            model.lastNumeric = false;
            model.lastDot = false;
            model.stateError = false;
            scrollHorizontalResultToRight();
        }
    }



    /**
     * 处理运算符输入
     *
     * @param op 输入的运算符
     */
    private void onOperatorClick(String op) {
        ScientificCalculatorModel model = getModel();
        // 重置就旧计算状态
        if (model.justCalculated) {
            if (model.stateError) {
                model.stateError = false;
                model.justCalculated = false;
                model.isInitialState = true;
                displaySingle.setText("0");
                displayMulti.setText("0");
                model.aviatorEvalString = "0";
                model.lastCalculateResult = "";
                model.inputRecords.clear();
                // 新表达式调整需要调整高度
                onEnterNewCalculate();
            } else {
                // 上次使用等于号计算完，置为初始状态，既清空创建新的表达式
                model.isInitialState = true;
                model.aviatorEvalString = "";
                model.inputRecords.clear();
                model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.NUMBER, displaySingle.getText().toString(), "lastResult"));
            }
        }
        // 转换符号并检查有效性
        String antlrOp = transSymbolInput2Antlr(op);
        String aviatorOp = transSymbolAntlr2Aviator(antlrOp);
        String current = displaySingle.getText().toString();
        // 检测是否需要替换上一个运算符
        boolean replaceLast = false;
        // Two binary operators in a row replace each other: "5+" then "-" becomes "5-", provided
        // both are listed in binaryOperators.
        if (!model.inputRecords.isEmpty()) {
            ScientificCalculatorModel.InputRecord lastRecord = model.inputRecords.get(model.inputRecords.size() - 1);
            if (isBinaryOperator(antlrOp) && lastRecord.type == ScientificCalculatorModel.ButtonType.OPERATOR &&
                    isBinaryOperator(lastRecord.antlrString)) {

                replaceLast = true;
            }
        }
        // 如果需要替换上一个运算符
        if (replaceLast) {
            // 删除最后一个输入记录和显示字符
            model.inputRecords.remove(model.inputRecords.size() - 1);
            // Exactly one character is removed from each string, so replacement relies on the
            // previous operator being one character in both its display and Aviator forms.
            current = current.substring(0, current.length() - 1);
            model.aviatorEvalString = model.aviatorEvalString.substring(0, model.aviatorEvalString.length() - 1);
        }
        String newCurrent = current + antlrOp;
        // After an error reset justCalculated is false, so only the chained path starts the string
        // from lastResult.
        String newAviatorEvalString =model.justCalculated? "lastResult" + aviatorOp:model.aviatorEvalString + aviatorOp;
        // 检查输入长度和表达式有效性
        if (isInputTooLong(newCurrent)) {
            return;
        }

        if (isValidExpression(newCurrent)) {
            // 更新显示和表达式
            displaySingle.setText(newCurrent);
            displayMulti.setText(newCurrent);
            model.aviatorEvalString = newAviatorEvalString;
            // Records an initial "0" so that deleting the operator rebuilds "0" rather than an
            // empty display.
            recordShownZero(current);
            model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.OPERATOR, antlrOp, aviatorOp));
            model.justCalculated = false;
            model.isInitialState = false;
            model.lastNumeric = false;
            model.lastDot = false;
            model.stateError = false;
            scrollHorizontalResultToRight();
        }
    }

    /**
     * 处理括号点击
     *
     * @param paren 括号
     */
    private void onParenthesisClick(String paren) {
        // Brackets never chain: after a result the expression restarts at "0".
        ScientificCalculatorModel model = getModel();
        // 重置就旧计算状态
        if (model.justCalculated) {
            // 上次使用等于号计算完，置为初始状态，既清空创建新的表达式
            model.isInitialState = true;
            displaySingle.setText("0");
            displayMulti.setText("0");
            model.aviatorEvalString = "0";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            // 新表达式调整需要调整高度
            onEnterNewCalculate();
        }

        // 转换符号并检查有效性
        String antlrOp = transSymbolInput2Antlr(paren);
        // In the initial state the bracket replaces the shown "0"; otherwise it is appended.
        String newCurrent = model.isInitialState ? antlrOp : (displaySingle.getText().toString() + antlrOp);

        if (isInputTooLong(newCurrent) || !isValidExpression(newCurrent)) {
            return;
        }

        // 更新显示和表达式
        displaySingle.setText(newCurrent);
        displayMulti.setText(newCurrent);
        String aviatorOp = transSymbolAntlr2Aviator(antlrOp);
        if (model.isInitialState) {
            model.aviatorEvalString = aviatorOp;
        } else {
            model.aviatorEvalString += antlrOp;
        }

        // 记录输入状态
        model.inputRecords.add(new ScientificCalculatorModel.InputRecord(ScientificCalculatorModel.ButtonType.BRACKET, antlrOp, aviatorOp));
        model.isInitialState = false;
        model.stateError = false;
        model.justCalculated = false;
        model.lastNumeric = false;
        model.lastDot = false;
        scrollHorizontalResultToRight();
    }

    /**
     * 执行计算并返回结果
     */
    private void onEquals() {
        // Pressing equals again after a good result keeps the result on screen and prepares a new
        // expression; after an error it resets to "0" and hides the error button.
        ScientificCalculatorModel model = getModel();
        if (model.justCalculated) {
            if (model.stateError) { // 错误的结束状态，则重置就旧计算状态，否则只复用上次计算结果即可
                model.stateError = false;
                model.justCalculated = false;
                model.isInitialState = true;
                displaySingle.setText("0");
                displayMulti.setText("0");
                model.aviatorEvalString = "0";
                model.lastCalculateResult = "";
                errorButton.setVisibility(View.GONE);
            } else {
                // 上次已计算，置为初始状态，等待输入新的表达式
                model.isInitialState = true;
                model.aviatorEvalString = "";
            }
            // A repeated equals never evaluates anything.
            return;
        } else if (model.stateError) {
            // 错误的结束状态，不做任何响应
        } else {
            // 使用 aviator 计算表达式
            final String aviatorEvalString = model.aviatorEvalString;
            try {
                // 编译表达式
                Expression compiledExp = engine.compile(aviatorEvalString);
                Map<String, Object> env = new HashMap<>();
                
                // 如果有上次计算结果，将 lastResult 变量绑定为上次的计算结果
                if (!model.lastCalculateResult.isEmpty()) {
                    env.put("lastResult", new BigDecimal(model.lastCalculateResult));
                }
                
                Object result = compiledExp.execute(env);

                String calculateResult;
                // BigDecimal results are used as they are; other numbers, such as a double from
                // cot, are converted through their string form.
                if (result instanceof Number) {
                    BigDecimal decimal = new BigDecimal(0);
                    if(result instanceof BigDecimal) {
                        decimal = (BigDecimal) result;
                    } else {
                        // A non-finite double has no BigDecimal form, so NaN or Infinity makes
                        // this throw and the press ends in the error branch.
                        decimal = new BigDecimal(result.toString());
                    }
                    // 不是整数
                    if (decimal.scale() > 0 && decimal.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0){
                        // 对浮点数字设置精度，保留8位小数
                        decimal = decimal.setScale(8, RoundingMode.HALF_UP);
                        decimal = decimal.stripTrailingZeros(); // 去除末尾0
                        calculateResult = decimal.toPlainString(); // 转换为plainString
                    } else {
                        // 整数直接转换，不处理
                        calculateResult = decimal.toPlainString();
                    }

                    // 整数优化：避免科学计数法（如 1e10 显示为 10000000000）
                    if (decimal.compareTo(new BigDecimal(100_000_000_000L)) > 0) { // 超过 1000亿时用科学计数法
                        calculateResult = decimal.toString();
                    }
                    env.put("lastResult", decimal);
                } else {
                    // Non-numeric results, such as booleans from comparisons, are shown by their
                    // string form.
                    calculateResult = result.toString();
                }
                // Must run before the display is overwritten, because the history entry takes the
                // expression text from displaySingle.
                updateHistoryDisplay(displaySingle.getText().toString(), calculateResult);
                displaySingle.setText(calculateResult);
                displayMulti.setText(calculateResult);
                // Stored as the shown string and parsed back into BigDecimal on the next chained
                // evaluation; BigDecimal also parses the exponent form.
                model.lastCalculateResult = calculateResult;
                scrollHorizontalResultToLeft();
                View equalsButton = getView().findViewById(R.id.btn_equals);
                if (equalsButton != null) {
                    ButtonClickHelper.addSuccessFeedback(equalsButton);
                }

                // Marks the result as fresh, so the next key either chains onto it or starts a new
                // expression.
                model.justCalculated = true;
                // 隐藏错误按钮
                errorButton.setVisibility(View.GONE);
                return;
            } catch (Exception e) {
                // 计算错误，需要在前面显示出来错误的内容，以及 显示一个ErrorButton，点击可以返回到错误前状态
                model.errorExpression = displaySingle.getText().toString();
                model.errorCalculateExpression = model.aviatorEvalString;
                // 显示错误信息
                displaySingle.setText(getString(R.string.calculator_error_display));
                displayMulti.setText(getString(R.string.calculator_error_display));

                // 显示错误按钮
                showErrorButton();

                // 添加错误反馈动画到错误按钮
                ButtonClickHelper.addErrorFeedback(errorButton);

                Toaster.show("计算错误，请检查参数是否在有效范围内");
                // 状态错误
                getModel().stateError = true;
                getModel().justCalculated = true;
                getModel().lastNumeric = false;
                getModel().lastDot = false;
                // 清空表达式，因为它已经是一个错误的表达式了
                getModel().aviatorEvalString = "0";
            }
        }
    }

    /**
     * 删除最后一次输入，并根据剩余输入记录重建表达式
     */
    private void onDelete() {
        ScientificCalculatorModel model = getModel();

        // 如果当前是错误状态
        if (model.stateError) {
            // 直接重置到初始状态
            displaySingle.setText("0");
            displayMulti.setText("0");
            model.aviatorEvalString = "0";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            model.stateError = false;
            model.isInitialState = true;
            model.justCalculated = false;
            adjustTextSize("0");
            return;
        }

        // 如果刚计算过
        if (model.justCalculated) {
            // 重置所有状态到初始状态
            displaySingle.setText("0");
            displayMulti.setText("0");
            model.aviatorEvalString = "0";
            model.lastCalculateResult = "";
            model.inputRecords.clear();
            model.justCalculated = false;
            model.isInitialState = true;
            adjustTextSize("0");
            return;
        }

        // 常规删除逻辑
        if (!model.inputRecords.isEmpty()) {
            // 删除最后一条记录
            model.inputRecords.remove(model.inputRecords.size() - 1);

            // 如果记录为空，说明全部删除了
            if (model.inputRecords.isEmpty()) {
                displaySingle.setText("0");
                displayMulti.setText("0");
                model.aviatorEvalString = "0";
                model.lastCalculateResult = "";
                model.lastNumeric = false;
                model.lastDot = false;
                model.isInitialState = true;
                model.justCalculated = false;
                adjustTextSize("0");
                return;
            }

            // 重新构建表达式和显示文本
            StringBuilder antlrBuilder = new StringBuilder();
            StringBuilder aviatorBuilder = new StringBuilder();

            for (ScientificCalculatorModel.InputRecord record : model.inputRecords) {
                // Function records store only the name, so their "(" is added back here; all other
                // records are appended unchanged.
                if (record.type == ScientificCalculatorModel.ButtonType.FUNCTION) {
                    antlrBuilder.append(record.antlrString + "(");
                    aviatorBuilder.append(record.aviatorString + "(");
                } else {
                    antlrBuilder.append(record.antlrString);
                    aviatorBuilder.append(record.aviatorString);
                }
            }

            String newDisplay = antlrBuilder.toString();
            displaySingle.setText(newDisplay);
            displayMulti.setText(newDisplay);
            model.aviatorEvalString = aviatorBuilder.toString();

            // 更新状态标志
            updateStateAfterDelete();
            adjustTextSize(newDisplay);
            scrollHorizontalResultToRight();
        }
    }

    /**
     * 删除后更新状态标志
     */
    private void updateStateAfterDelete() {
        ScientificCalculatorModel model = getModel();

        // Empty records mean the initial state, the same result as the early return in onDelete.
        if (model.inputRecords.isEmpty()) {
            // 全部删除，重置所有状态
            model.lastNumeric = false;
            model.lastDot = false;
            model.isInitialState = true;
            model.justCalculated = false;
            return;
        }

        // 根据最后一条记录更新状态
        ScientificCalculatorModel.InputRecord lastRecord = model.inputRecords.get(model.inputRecords.size() - 1);

        // Only NUMBER and DOT set their own flags; operators, functions and brackets all take the
        // default branch.
        switch (lastRecord.type) {
            case NUMBER:
                model.lastNumeric = true;
                model.lastDot = false;
                model.isInitialState = false;
                model.justCalculated = false;
                break;
            case DOT:
                model.lastNumeric = false;
                model.lastDot = true;
                model.isInitialState = false;
                model.justCalculated = false;
                break;
            default:
                model.lastNumeric = false;
                model.lastDot = false;
                model.isInitialState = false;
                model.justCalculated = false;
                break;
        }
    }

    /**
     * 显示错误按钮
     */
    private void showErrorButton() {
        if (errorButton == null) return;

        // 重新计算按钮位置
        updateErrorButtonPosition();

        // 显示按钮
        errorButton.setVisibility(View.VISIBLE);

        // 设置其在计算好的的位置展示
        setErrorButtonPosition(calculatedErrorButtonX, calculatedErrorButtonY);
    }

    /**
     * 隐藏错误按钮
     */
    private void hideErrorButton() {
        if (errorButton == null) return;
        
        // Hiding also resets the stored coordinates to minus one.
        errorButton.setVisibility(View.GONE);
        // 重置保存的位置
        calculatedErrorButtonX = -1;
        calculatedErrorButtonY = -1;
    }

    /**
     * input to antlr4
     * @param opvalue 按钮输入的符号
     * @return 对应的 antlr 符号，没有映射时返回原符号
     */
    private String transSymbolInput2Antlr(String opvalue) {
        // Symbols with no mapping, or with an empty one, pass through unchanged; digits and any
        // unlisted labels reach the parser as typed.
        String antlrOp = getModel().input2AntlrSymbolMap.get(opvalue);
        if (antlrOp == null || antlrOp.isEmpty()) {
            return opvalue;
        }
        return antlrOp;
    }

    /**
     * antlr4 to aviatorscript
     * @param opvalue 要转换为aviator的
     * @return 对应的 aviator 符号，没有映射时返回原符号
     */
    private String transSymbolAntlr2Aviator(String opvalue) {
        // Same fallback as the input mapping: a missing or empty Aviator mapping keeps the ANTLR
        // symbol.
        String aviatorOp = getModel().antlr2AviatorSymbolMap.get(opvalue);
        if (aviatorOp == null || aviatorOp.isEmpty()) {
            return opvalue;
        }
        return aviatorOp;
    }

    // 注册数学函数（包括cot函数）
    private void registerMathFunctions() {
        // 注册 cot 函数：对数字参数 x，返回 cos(x)/sin(x)
        engine.addFunction(new AbstractFunction() {
            @Override
            public String getName() {
                return "cot";
            }

            @Override
            public AviatorObject call(Map<String, Object> env, AviatorObject arg) {
                // 从 arg 中获取 double 值（需确保 arg 是数字类型）
                double x = ((Number) arg.getValue(env)).doubleValue();
                double cosX = Math.cos(x);
                double sinX = Math.sin(x);

                // 处理分母为 0 的情况（如 x=k*π，sinX=0）
                if (Math.abs(sinX) < Constants.EPSILON) {
                    throw new ArithmeticException("cot(" + x + ") is undefined");
                }

                // 构建 cot 结果：cosX/sinX，并封装为 AviatorDouble 类型返回
                return new AviatorDouble(cosX / sinX);
            }
        });
        // 注册 ** 运算：小数模式下 Aviator 会把指数截成整数，小数指数改用 Math.pow，整数指数保持精确结果
        engine.addOpFunction(OperatorType.Exponent, new AbstractFunction() {
            @Override
            public String getName() {
                return "**";
            }

            @Override
            public AviatorObject call(Map<String, Object> env, AviatorObject base, AviatorObject exponent) {
                double power = ((Number) exponent.getValue(env)).doubleValue();
                // Integral exponents keep Aviator's own exact power: 2**3 gives exactly 8, while
                // 2**0.5 falls through to Math.pow.
                if (power == Math.rint(power)) {
                    return base.exponent(exponent, env);
                }
                // new BigDecimal(double) keeps the full binary expansion, about 1.4142135623730951
                // for 2**0.5, which onEquals rounds to 1.41421356. A NaN result, as from a
                // negative base, makes this throw NumberFormatException.
                return AviatorDecimal.valueOf(new BigDecimal(Math.pow(((Number) base.getValue(env)).doubleValue(), power)));
            }
        });
    }


    /**
     * 检查输入长度是否超过限制
     *
     * @param input 输入的字符串
     * @return 如果超过限制返回true，否则返回false
     */
    private boolean isInputTooLong(String input) {
        // Measured on the display text, not the Aviator string, and any rejected key shows the
        // limit in a toast.
        if (input.length() > Constants.MAX_INPUT_LENGTH) {
            Toaster.show(getString(R.string.input_too_long, Constants.MAX_INPUT_LENGTH));
            return true;
        }
        return false;
    }

    /**
     * 获取Model
     */
    private ScientificCalculatorModel getModel() {
        // Always goes through the ViewModel, so every handler works on the same model instance
        // across view recreation.
        return scientificViewModel.getModel();
    }

    /**
     * 保存状态到ViewModel
     */
    private void saveStateToModel() {
        // Only view contents are copied here; the flags, input records and Aviator string already
        // live in the model.
        ScientificCalculatorModel model = scientificViewModel.getModel();
        if (model != null) {
            // 保存主要显示文本
            if (displaySingle != null) {
                model.displaySingle = displaySingle.getText().toString();
            }
            if (displayMulti != null) {
                model.displayMulti = displayMulti.getText().toString();
            }

            // 保存UI状态
            if (errorButton != null) {
                // Stored as a boolean; restore maps it back to VISIBLE or GONE.
                model.errorButtonVisible = errorButton.getVisibility() == View.VISIBLE;
            }
            if (expandButton != null) {
                model.expandButtonVisibility = expandButton.getVisibility();
            }

            // 保存展开状态
            model.isExpanded = isExpanded;

            // 保存历史记录
            if (model.historyExpressions != null && historyExpressions != null) {
                for (int i = 0; i < Math.min(historyExpressions.length, model.historyExpressions.length); i++) {
                    if (historyExpressions[i] != null) {
                        model.historyExpressions[i] = historyExpressions[i].getText().toString();
                    } else {
                        model.historyExpressions[i] = "";
                    }
                }
            }
        }
    }

    /**
     * 从ViewModel恢复状态
     */
    private void restoreStateFromModel() {
        // Called once before initViews and again after it; the null checks let the first call skip
        // views that do not exist yet.
        ScientificCalculatorModel model = scientificViewModel.getModel();
        if (model != null) {
            // 恢复主要显示文本
            if (displaySingle != null) {
                // Setting displaySingle fires the TextWatcher, which also resizes the text and
                // refreshes the error-button position.
                displaySingle.setText(model.displaySingle);
            }
            if (displayMulti != null) {
                displayMulti.setText(model.displayMulti);
            }

            // 恢复UI状态
            if (errorButton != null) {
                // Only visibility is restored here; the button's position is refreshed by the
                // layout listener and the TextWatcher.
                errorButton.setVisibility(model.errorButtonVisible ? View.VISIBLE : View.GONE);
            }
            if (expandButton != null) {
                expandButton.setVisibility(model.expandButtonVisibility);
            }

            // 恢复展开状态
            isExpanded = model.isExpanded;

            // 恢复历史记录
            historyList.clear();
            // historyList mirrors the model array's filled slots, so updateHistoryDisplay keeps
            // counting from the restored entries.
            for (String history : model.historyExpressions) {
                if (!history.isEmpty()) historyList.add(history);
            }
            
            // Slots keep their saved positions, so a hidden slot between filled ones stays hidden.
            if (historyExpressions != null && model.historyExpressions != null) {
                for (int i = 0; i < Math.min(model.historyExpressions.length, historyExpressions.length); i++) {
                    if (historyExpressions[i] != null) {
                        historyExpressions[i].setText(model.historyExpressions[i] != null ? model.historyExpressions[i] : "");
                        historyScrollViews[i].setVisibility(historyExpressions[i].length() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 横向显示到最右侧
     */
    private void scrollHorizontalResultToRight() {
        // Same target as in the TextWatcher: text width minus view width plus SCROLL_MARGIN,
        // delayed so the new text has been laid out.
        resultScrollHorizontal.postDelayed(() -> {
            displaySingle.measure(0, 0);
            int textWidth = displaySingle.getMeasuredWidth();
            int scrollViewWidth = resultScrollHorizontal.getWidth();
            resultScrollHorizontal.smoothScrollTo(textWidth - scrollViewWidth + Constants.SCROLL_MARGIN, 0);
        }, Constants.SCROLL_DELAY);
    }

    /**
     * 横向显示到最左侧
     */
    private void scrollHorizontalResultToLeft() {
        // Brings the start of the text into view, as after a new result.
        resultScrollHorizontal.postDelayed(() -> {
            resultScrollHorizontal.smoothScrollTo(0, 0);
        }, Constants.SCROLL_DELAY);
    }
}
