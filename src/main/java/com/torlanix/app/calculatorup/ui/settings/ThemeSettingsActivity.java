/*
 * Lists two themes in a two-column grid and saves the tapped one through ThemeManager. onCreate
 * runs in a fixed order: views, theme list, RecyclerView with its adapter, then loadCurrentTheme,
 * which needs the adapter to exist. The stored theme index and the list position are used
 * interchangeably in both directions, so the list order decides which value each theme is saved
 * as. Both the toolbar home button and system back play the reverse slide.
 */
package com.torlanix.app.calculatorup.ui.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.utils.ThemeManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题设置Activity
 * 使用RecyclerView实现主题选择
 */
public class ThemeSettingsActivity extends BaseActivity implements ThemeAdapter.OnThemeClickListener {

    private RecyclerView recyclerViewThemes;
    private ThemeAdapter themeAdapter;
    private List<ThemeItem> themeList;
    
    // 通用的dp转px方法
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounded to whole pixels. At a density of 2.75, 4dp becomes 11px and 8dp becomes 22px.
        return Math.round(dp * density);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_theme_settings);
        
        initViews();
        initThemeList();
        setupRecyclerView();
        loadCurrentTheme();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        recyclerViewThemes = findViewById(R.id.recyclerViewThemes);
        
        // 设置Toolbar（使用统一工具类）
        ThemeUtils.setupToolbar(this, R.id.toolbar);
    }

    /**
     * 初始化主题列表
     */
    private void initThemeList() {
        themeList = new ArrayList<>();
        // Type 0 tells the adapter to show its fixed image, so the background resource given here
        // is not displayed.
        themeList.add(new ThemeItem(getString(R.string.theme_blue_sky), R.drawable.theme_preview_image_background, 0)); // 蓝天白云主题（图片预览）
        themeList.add(new ThemeItem(getString(R.string.theme_dark_mode), R.drawable.theme_preview_dark_background, 1)); // 夜间主题
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        // The span count of 2 must match the position % 2 column rule in the decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerViewThemes.setLayoutManager(layoutManager);
        
        // 添加间距装饰
        recyclerViewThemes.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Position 3 gives column 1, the right column. A view without an adapter position
                // gives -1 % 2 = -1 in Java, which also takes the right-column branch.
                int column = position % 2; // 0:左列, 1:右列
                
                // 统一间距值
                int horizontalSpacing = dpToPx(4); // 水平间距4dp
                int verticalSpacing = dpToPx(8); // 垂直间距8dp
                
                // 设置更精细的间距
                if (column == 0) { // 左列
                    // Each column gets 4dp only on its inner side, so the gap between the two
                    // cards totals 8dp and the outer edges get none.
                    outRect.right = horizontalSpacing;
                } else { // 右列
                    outRect.left = horizontalSpacing;
                }
                
                // 统一的上下间距，确保卡片间距均匀
                outRect.top = verticalSpacing;
                // Adjacent rows each add 8dp, so cards in consecutive rows sit 16dp apart.
                outRect.bottom = verticalSpacing;
            }
        });
        
        // All items are still unselected here, so the adapter starts at position 0 until
        // loadCurrentTheme sets the real selection.
        themeAdapter = new ThemeAdapter(themeList, this);
        recyclerViewThemes.setAdapter(themeAdapter);
    }

    /**
     * 加载当前主题
     */
    private void loadCurrentTheme() {
        int currentTheme = ThemeManager.getCurrentTheme(this);
        // Flags the stored theme and redraws both the default row 0 and the stored row.
        themeAdapter.setSelectedPosition(currentTheme);
    }



    /**
     * Saves the tapped position first, then moves the check mark, then confirms with a toast that
     * shows the theme name.
     */
    @Override
    public void onThemeClick(int position, ThemeItem theme) {
        // 设置主题索引
        ThemeManager.setTheme(this, position);
        
        // 更新选择状态
        themeAdapter.setSelectedPosition(position);
        
        // 显示切换提示
        Toast.makeText(this, getString(R.string.theme_switched_to, theme.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar home button through onBackPressed so both ways of leaving play
            // the same transition.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        // The transition override comes after super so it applies to the finish that super
        // triggers.
        super.onBackPressed();
        // 添加返回动画：从左侧滑入，向右滑出
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
