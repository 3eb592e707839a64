/*
 * Declares the header operations an implementing screen supplies: setting the bar's color or
 * drawable, titles, subtitle, home button image, a custom header, enabling views or clicks, and
 * back handling.
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface SetActionBar {
    void setactionbar(int color, boolean ishomebtnVisible);

    void setactionbar(Drawable d);

    void changehomebtnimg(int id);

    void setsubtitle(String subtitle, String color);

    void settitle(String title, boolean hasfont, String color);

    void setCustomHeader(String text, boolean enableBackbtn);

    void enableViews(boolean enable, View...views);

    void enableClicks(Activity context, View...views);

    void backPressed();
}
