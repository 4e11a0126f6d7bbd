/*
 * Shows ThemeItem cards in a RecyclerView and draws each card's preview, name style, check icon
 * and background from the item's themeType and selected flag. Selection is kept in two places:
 * each item's flag, which binding reads, and selectedPosition, which setSelectedPosition uses to
 * know which old row to redraw. A tap is only passed to the listener with its position and item,
 * so the selection changes only when the listener calls setSelectedPosition. The list is kept by
 * reference, so later changes the caller makes to its items appear on the next bind.
 */
package com.torlanix.app.calculatorup.ui.settings;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.app.calculatorup.R;

import java.util.List;

/**
 * 主题列表Adapter
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    
    private List<ThemeItem> themeList;
    /**
     * Every tap on a card is routed here; a null listener makes cards ignore taps.
     */
    private OnThemeClickListener listener;
    /**
     * Starts at the item passed in selected, else 0; setSelectedPosition redraws it as the old
     * position.
     */
    private int selectedPosition = 0;
    
    
    public interface OnThemeClickListener {
        void onThemeClick(int position, ThemeItem theme);
    }
    
    
    public ThemeAdapter(List<ThemeItem> themeList, OnThemeClickListener listener) {
        this.themeList = themeList;
        this.listener = listener;
        // The loop does not stop at the first match, so the last flagged item wins; if no item is
        // flagged, the position stays 0.
        for (int i = 0; i < themeList.size(); i++) {
            if (themeList.get(i).isSelected()) {
                selectedPosition = i;
            }
        }
    }
    
    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_card, parent, false);
        return new ThemeViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        ThemeItem theme = themeList.get(position);
        
        // 设置主题名称
        holder.themeName.setText(theme.getName());
        
        // 根据主题类型设置预览背景或图片
        if (theme.getThemeType() == 0) {
            // 默认主题：显示图片预览
            holder.themePreviewImage.setImageResource(R.drawable.blue_sky_white_cloud_theme);
            // The stored previewBackgroundRes is ignored for type 0. The frame background is
            // cleared so a recycled card that last showed another theme does not keep that
            // background.
            holder.themePreviewImage.setVisibility(View.VISIBLE);
            holder.themePreview.setBackground(null);
        } else {
            // 其他主题：显示预览背景
            holder.themePreviewImage.setVisibility(View.GONE);
            // Any type other than 0 hides the image, which may still be visible from a previous
            // bind of this holder, and shows the item's background resource.
            holder.themePreview.setBackgroundResource(theme.getPreviewBackgroundRes());
        }
        
        // 设置选中状态
        if (theme.isSelected()) {
            // Both branches set every styled property because holders are recycled; leaving one
            // out would carry a previous row's selected look into this row.
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.themeName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.primary));
            holder.themeName.setTypeface(null, Typeface.BOLD);
            // 选中时使用选中状态的背景
            holder.itemView.findViewById(R.id.themeCard).setBackgroundResource(R.drawable.theme_card_selected_background);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.themeName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.text_primary));
            holder.themeName.setTypeface(null, Typeface.NORMAL);
            // 未选中时使用普通状态的背景，确保清除选中状态的背景
            holder.itemView.findViewById(R.id.themeCard).setBackgroundResource(R.drawable.theme_card_normal_background);
        }
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the position from this bind together with the item; the adapter itself
                // does not change any selection flag here.
                listener.onThemeClick(position, theme);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return themeList.size();
    }
    
    /**
     * 设置选中位置
     * 
     * @param position 选中位置
     */
    public void setSelectedPosition(int position) {
        // Example: the selection is 0 and setSelectedPosition(1) is called. Every flag is
        // rewritten so only item 1 is true, then rows 0 and 1 are redrawn. Calling it with the
        // current position notifies that row twice.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        
        // 更新所有item的选中状态
        for (int i = 0; i < themeList.size(); i++) {
            themeList.get(i).setSelected(i == position);
        }
        
        // 通知数据变化
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }
    
    /**
     * ViewHolder类
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * These views are looked up once per holder so binding does not search for them again; the
         * card background view is still found at bind time.
         */
        TextView themeName;
        FrameLayout themePreview;
        ImageView themePreviewImage;
        ImageView checkIcon;
        
        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            themeName = itemView.findViewById(R.id.themeName);
            themePreview = itemView.findViewById(R.id.themePreview);
            themePreviewImage = itemView.findViewById(R.id.themePreviewImage);
            checkIcon = itemView.findViewById(R.id.checkIcon);
        }
    }
}
