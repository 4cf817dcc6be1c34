/*
 * Interface a tab container implements to return the custom tab view for a page position.
 */
package com.brareno.android.views.tabview;

import android.view.View;

public interface CustomTabLayout {
    public View getCustomTab(int position);
}
