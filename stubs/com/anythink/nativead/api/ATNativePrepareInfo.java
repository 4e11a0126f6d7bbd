// Stand-in for TopOn's (AnyThink) native prepare info: the views of a rendered native ad that the
// host hands to the ad, so that it can register them.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList = new ArrayList<>();
    /**
     * This stub never sets closeView, so getCloseView always returns null; TopOn's class has
     * setCloseView.
     */
    private View closeView;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public View getCloseView() {
        return closeView;
    }
}
