// Stand-in for the maker's promotion library, which is never fetched: its bottom ad is a plain view.
package com.dalsafen.systweakapppromotionlib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DalsafenBottomAd {
    private final Context context;

    public DalsafenBottomAd(Context context, String referrer) {
        this.context = context;
    }

    public View GetAdView() {
        TextView view = new TextView(context);
        view.setText("More apps");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#E3F2FD"));
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
