package com.torlanix.app.calculatorup.ui.settings;

/**
 * 主题项数据类
 */
public class ThemeItem {
    private String name;  // 主题名称
    private int previewBackgroundRes;  // 预览背景资源
    private int themeType;  // 主题类型（0:默认, 1:暗夜模式）
    private boolean isSelected;  // 是否选中

    /**
     * 构造方法
     * 
     * @param name 主题名称
     * @param previewBackgroundRes 预览背景资源
     * @param themeType 主题类型
     */
    public ThemeItem(String name, int previewBackgroundRes, int themeType) {
        this.name = name;
        this.previewBackgroundRes = previewBackgroundRes;
        this.themeType = themeType;
        // New items start unselected; ThemeAdapter.setSelectedPosition sets the flag later.
        this.isSelected = false;
    }

    public String getName() {
        return name;
    }

    public int getPreviewBackgroundRes() {
        return previewBackgroundRes;
    }

    public int getThemeType() {
        return themeType;
    }

    public boolean isSelected() {
        return isSelected;
    }
    
    // Setter method for name
    public void setName(String name) {
        this.name = name;
    }
    
    // Setter method for previewBackgroundRes
    public void setPreviewBackgroundRes(int previewBackgroundRes) {
        this.previewBackgroundRes = previewBackgroundRes;
    }
    
    // Setter method for themeType
    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    /**
     * The adapter reads this flag to draw the selected style and rewrites it on every item at each
     * selection.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
