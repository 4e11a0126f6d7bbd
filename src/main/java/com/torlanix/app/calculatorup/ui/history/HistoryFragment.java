/*
 * Fragment that inflates the history layout and fills its text view with the no-records string. It
 * extends Fragment directly, so it has no BaseFragment page tracking.
 */
package com.torlanix.app.calculatorup.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.utils.LogManager;

public class HistoryFragment extends Fragment {

    private TextView historyTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached to the container, because the fragment manager adds it
        // itself.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        historyTextView = view.findViewById(R.id.history_text);
        // 设置默认的无记录提示
        historyTextView.setText(getString(R.string.no_history_records));
        LogManager.i("HistoryFragment", "History fragment initialized");
    }
}
