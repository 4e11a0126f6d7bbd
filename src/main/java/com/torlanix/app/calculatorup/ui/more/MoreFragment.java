/*
 * Builds the tools screen and makes each of six views open its own tool screen when tapped.
 * TOOL_IDS and TOOL_ACTIVITIES are paired by array index, so both arrays must keep the same length
 * and order.
 */
package com.torlanix.app.calculatorup.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.BaseFragment;

/**
 * 更多Fragment：列出六个工具，点击后启动对应的工具Activity
 */
public class MoreFragment extends BaseFragment {

    private static final int[] TOOL_IDS = {
            R.id.tool_bmi, R.id.tool_date, R.id.tool_leap_year,
            R.id.tool_length, R.id.tool_speed, R.id.tool_temperature
    };

    /**
     * Entry i is started when the view TOOL_IDS[i] is clicked.
     */
    private static final Class<?>[] TOOL_ACTIVITIES = {
            BmiCalculatorActivity.class, DateCalculatorActivity.class, LeapYearCalculatorActivity.class,
            LengthDistanceConverterActivity.class, SpeedConverterActivity.class, TemperatureConverterActivity.class
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        for (int i = 0; i < TOOL_IDS.length; i++) {
            // Copied into a local so each lambda captures its own class, since the loop index is
            // not effectively final.
            Class<?> activity = TOOL_ACTIVITIES[i];
            // Every id must exist in fragment_more; otherwise findViewById returns null and this
            // call throws.
            view.findViewById(TOOL_IDS[i]).setOnClickListener(
                    v -> startActivity(new Intent(requireContext(), activity)));
        }
        return view;
    }
}
