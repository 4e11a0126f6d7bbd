/*
 * Builds, fills and sizes a banner ad view on top of BaseAdView, working on fields it inherits:
 * container, imageView, titleView, closeView and the shared layout params. buildLayout assembles
 * the tree: image and content view, optional action view, bottom strip, close button and a
 * full-size top layer inside container, with the title added below. bindContent loads the first
 * image, the texts and the logo. adjustForScreen resizes image and container to a 9:16 portrait
 * box for the current width and restyles the helper views. All three find children by fixed
 * numeric view IDs, so an ID changed in one place must change wherever it is looked up.
 */
package com.evvolin.ssp.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolin.ssp.ad.common.ResourceLoader;
import com.evvolin.ssp.ad.common.utils.DisplayUtils;
import com.evvolin.ssp.ad.widget.AdContentView;

import java.io.IOException;

public class BannerAdView extends BaseAdView{
    private boolean loaded = false;

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * Only the first image URL is used, loaded into the view with id 200024, and a null or empty
     * array skips its step. The logo is set whenever a view with id 200006 exists, even with no
     * image or text, and the checked IOException goes to the caller.
     */
    @Override
    public void bindContent(String[] imgUrls, String[] desc) throws IOException {
        // 图片素材绑定
        if (imgUrls != null && imgUrls.length > 0) {
            super.loadImage(imgUrls[0], this.findViewById(200024));
        }
        // 文字素材绑定
        if (desc != null && desc.length > 0) {
            super.bindTexts(desc);
        }
        //设置logo 加载Drawable
        ImageView logo = this.findViewById(200006);
        if (logo != null) {
            logo.setImageDrawable(ResourceLoader.load("ubix/ic_logo.png"));
        }
    }

    @Override
    public void buildLayout(Bundle params) {
        // Sizes go through DisplayUtils.dpToPx, so the close button is an 11dp square pinned
        // top-right with 5dp margins at any screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(11.0F),
                DisplayUtils.dpToPx(11.0F));
        textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DisplayUtils.dpToPx(5.0F);
        layoutParams.topMargin = DisplayUtils.dpToPx(5.0F);
        //标题
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.BELOW, 2010003);
        // With an empty description the title is hidden and keeps no margins; otherwise it gets
        // 3dp side and 6dp vertical margins.
        if(TextUtils.isEmpty(this.description)){
            titleView.setVisibility(View.GONE);
        }else {
            textParams.setMargins(DisplayUtils.dpToPx(3.0F), DisplayUtils.dpToPx(6.0F), DisplayUtils.dpToPx(3.0F),
                    DisplayUtils.dpToPx(6.0F));
        }
        AdContentView adContentView = new AdContentView(this.getContext(), params);
        adContentView.setId(2060001);
        container.addView(imageView, imageParams);
        // imageView and adContentView share one imageParams object, so both are pinned to the top
        // and any later change to imageParams moves both.
        container.addView(adContentView, imageParams);
        this.addView(container);
        this.addView(titleView, textParams);

        if (this.hasAction()) {
            actionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            actionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            actionParams.addRule(RelativeLayout.LEFT_OF, 2000014);
            actionParams.setMargins(DisplayUtils.dpToPx(2.0F), DisplayUtils.dpToPx(4.0F), DisplayUtils.dpToPx(2.0F), 0);
            container.addView(createActionView(), actionParams);
        }

        // bottom
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.setMargins(DisplayUtils.dpToPx(4.0F), DisplayUtils.dpToPx(2.0F), DisplayUtils.dpToPx(4.0F), 0);
        container.addView(createBottomView(false), bottomParams);

        titleView.setTextSize(textSize);
        titleView.setSingleLine();

        closeView.setBackground(ResourceLoader.load("ubix/ic_close_gray.webp"));
        container.addView(closeView, layoutParams);

        RelativeLayout.LayoutParams skuMaskParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skuMaskParam.addRule(RelativeLayout.ABOVE, 2010001);
        skuMaskParam.addRule(RelativeLayout.BELOW, 2000014);
        View skuBackground = new View(this.getContext());
        skuBackground.setId(200025);
        adContentView.addView(skuBackground);
        adContentView.addView(createContentView(), skuMaskParam);

        ViewGroup.LayoutParams clickMaskParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last with MATCH_PARENT both ways, the mask view covers container and is drawn
        // above every child added before it, including the close button.
        container.addView(createMaskView(), clickMaskParam);
    }

    /**
     * Height follows width at 16/9 in integer math: width 1080 gives 1920, and width 100 gives
     * 1600 / 9 = 177. imageView and container must already have layout params, which buildLayout
     * gives them when it adds them to their parents.
     */
    @Override
    public void adjustForScreen() {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = layoutParams.width * 16 / 9;
        imageView.setLayoutParams(layoutParams);
        imageView.invalidate();

        container.getLayoutParams().width = width;
        container.getLayoutParams().height = container.getLayoutParams().width * 16 / 9;
        container.setLayoutParams(container.getLayoutParams());
        container.requestLayout();

        View titleBg = this.findViewById(200100);
        if (titleBg != null && titleBg.getLayoutParams() != null) {
            // The view with id 200100 is made 20dp narrower than the ad, e.g. 1080 px at 3x
            // density gives 1080 - 60 = 1020.
            titleBg.getLayoutParams().width = width - DisplayUtils.dpToPx(20.0F);
        }

        ImageView logo = this.findViewById(200006);
        if (logo != null && logo.getLayoutParams() != null) {
            logo.getLayoutParams().width = DisplayUtils.dpToPx(15.0F);
            logo.getLayoutParams().height = DisplayUtils.dpToPx(7.0F);
        }

        TextView logoText = this.findViewById(200007);
        if (logoText != null) {
            logoText.setTextColor(Color.WHITE);
            logoText.setShadowLayer(3f, 0, 1, 0x66000000);
        }
        ImageView source = this.findViewById(200019);
        if (source != null && source.getLayoutParams() != null) {
            RelativeLayout sourceLayout = this.findViewById(2030001);
        }

        View sourceLayout = this.findViewById(2030001);
        if(sourceLayout!=null) {
            sourceLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        if (titleView != null) {
            // Math.max raises a smaller textSize to 12, e.g. 10 becomes 12. The COMPLEX_UNIT_PX
            // conversion returns its input unchanged, and the one-argument setTextSize reads the
            // number as sp.
            titleView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.max(textSize, 12), getContext().getResources().getDisplayMetrics()));
        }
        View appIcon = this.findViewById(200019);
        if (appIcon != null) {
            appIcon.bringToFront();
        }
    }
}
