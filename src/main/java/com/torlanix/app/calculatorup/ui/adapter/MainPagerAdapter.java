/*
 * Supplies the four bottom-navigation pages to a ViewPager2 and translates between page positions
 * and menu item ids. createFragment builds a fragment for positions 0 to 3 and keeps it in
 * fragmentCache, handing a cached one back only while it is still added. getPositionFromMenuId and
 * getMenuIdFromPosition map the same order in opposite directions, and both send unknown input to
 * the scientific calculator page.
 */
package com.torlanix.app.calculatorup.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.BaseFragment;
import com.torlanix.app.calculatorup.ui.calculator.ProgrammerCalcFragment;
import com.torlanix.app.calculatorup.ui.calculator.ScientificCalculatorFragment;
import com.torlanix.app.calculatorup.ui.more.MoreFragment;
import com.torlanix.app.calculatorup.ui.settings.SettingsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页面ViewPager适配器
 * 管理底部导航栏对应的Fragment页面
 */
public class MainPagerAdapter extends FragmentStateAdapter {
    
    // 页面总数
    private static final int FRAGMENT_COUNT = 4;
    
    // 用于存储已创建的Fragment实例，以便复用（仅复用仍在页面中的实例；被移除销毁的不再交出）
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    
    /**
     * 构造函数
     * @param fragmentActivity 宿主Activity
     */
    public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
    
    /**
     * 根据位置创建对应的Fragment
     * @param position 位置索引
     * @return Fragment实例
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // 检查缓存中是否已存在该位置、且仍在页面中的Fragment
        if (fragmentCache.containsKey(position) && fragmentCache.get(position).isAdded()) {
            // A cached fragment that has been removed fails isAdded, so a new one is built and
            // replaces the cache entry; for example, when the page at position 1 is rebuilt, a
            // fresh ProgrammerCalcFragment is returned.
            return fragmentCache.get(position);
        }
        
        BaseFragment fragment;
        switch (position) {
            case 0:
                // 科学计算器Fragment（主要功能页面）
                fragment = new ScientificCalculatorFragment();
                break;
            case 1:
                // 程序员计算器Fragment
                fragment = new ProgrammerCalcFragment();
                break;
            case 2:
                // 更多功能Fragment
                fragment = new MoreFragment();
                break;
            case 3:
                // 设置Fragment
                fragment = new SettingsFragment();
                break;
            // The pager only asks for positions below getItemCount, so this branch is reached only
            // by calls outside that range.
            default:
                // 默认返回科学计算器Fragment
                fragment = new ScientificCalculatorFragment();
                break;
        }
        
        // 将创建的Fragment存入缓存
        fragmentCache.put(position, fragment);
        return fragment;
    }
    
    /**
     * 获取页面数量
     * @return 页面数量
     */
    @Override
    public int getItemCount() {
        // Must match the cases in createFragment and both mapping methods; a larger count without
        // new cases would add extra scientific calculator pages through the default branches.
        return FRAGMENT_COUNT;
    }
    
    /**
     * 根据菜单项ID获取对应的页面位置
     * @param itemId 菜单项ID
     * @return 页面位置索引
     */
    public static int getPositionFromMenuId(int itemId) {
        if (itemId == R.id.navigation_scientific_calculator) {
            return 0;
        } else if (itemId == R.id.navigation_programmer_calc) {
            return 1;
        } else if (itemId == R.id.navigation_more) {
            return 2;
        } else if (itemId == R.id.navigation_settings) {
            return 3;
        }
        // Unknown ids fall back to page 0, which getMenuIdFromPosition maps back to the scientific
        // calculator item, so a round trip from an unknown id lands there.
        return 0; // 默认返回第一个页面
    }
    
    /**
     * 根据页面位置获取对应的菜单项ID
     * @param position 页面位置索引
     * @return 菜单项ID
     */
    public static int getMenuIdFromPosition(int position) {
        switch (position) {
            case 0:
                return R.id.navigation_scientific_calculator;
            case 1:
                return R.id.navigation_programmer_calc;
            case 2:
                return R.id.navigation_more;
            case 3:
                return R.id.navigation_settings;
            default:
                // Positions outside 0 to 3 select the scientific calculator item, matching
                // createFragment's default page.
                return R.id.navigation_scientific_calculator;
        }
    }
}
