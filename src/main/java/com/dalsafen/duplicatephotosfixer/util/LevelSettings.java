/*
 * Screen for choosing exact or similar photo matching and the similarity threshold, stored through
 * Session. setValues loads the stored mode and level into the seek bar and tabs. Tab and radio
 * clicks switch the UI and enable or disable the seek bar. Scan or OK writes the settings back and
 * returns RESULT_OK to the caller. The seek bar range 0–12 maps to levels 86–98 percent, and
 * onCreate must find the views before it attaches listeners and loads values.
 */
package com.dalsafen.duplicatephotosfixer.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalsafen.duplicatephotosfixer.BaseActivity;
import com.dalsafen.duplicatephotosfixer.MainActivity;
import com.dalsafen.duplicatephotosfixer.R;
import com.dalsafen.duplicatephotosfixer.Session;
import com.dalsafen.duplicatephotosfixer.SliderMenu;

public class LevelSettings extends BaseActivity implements OnClickListener {
    Button scan, exact, similar, ok;
    RadioButton exactr, similarR;
    TextView cancel, exactLine, similarLine;
    SeekBar seek;
    /**
     * Usually a fraction, multiplied by 100 when stored, though setValues may put a percentage
     * into it; onClick always recomputes it before saving.
     */
    float level = .86f;
    CheckBox rememberChk;
    LinearLayout levelLinear;
    Session session = null;
    boolean fromMain = false;

    @Override    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves the screen only when the runtime class name does not contain
                // SliderMenu.
                if (!getClass().getName().contains("SliderMenu")) {
                    backPressed();
                }
                break;
            // The reset menu item returns to similar mode at 91 percent.
            case R.id.reset:
                resetValues();
                break;
        }
        return true;
    }

    @Override    public boolean onCreateOptionsMenu(Menu item) {
        getMenuInflater().inflate(R.menu.menu_settings, item);
        return true;
    }

    @Override
    protected int layout() {
        return R.layout.lvl_settings;
    }

    @Override    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.scan_settings));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        }

        // The views must exist before initViews' fields are used by createListeners and setValues,
        // so this order cannot change.
        initBottomSheetBehavior();

        initViews();
        createListeners();
        setValues();
    }

    @Override    public void onClick(View view) {
        if (view == scan || view == ok) {
            // The seek bar's enabled state stands for the mode: enabled (similar) saves 1,
            // disabled (exact) saves 0.
            session.setMatchingChk(seek.isEnabled() ? 1 : 0);
            session.setDefaultChk(rememberChk.isChecked());
            System.out.println("Progress======="+seek.getProgress());
            // Branches on the mode stored in Session, not on the tab just picked. Example:
            // progress 5 gives (5 + 86) / 100 = 0.91, saved as 91.
            if (session.getExactMatchIndex() == 1) {
                level = (seek.getProgress() + 86) / 100f;
                session.setSimilarLevel(level * 100);
            } else {
                // Exact mode always uses 0.9896, saved as 98.96.
                level = 0.9896f;
            }
            session.setLevel(level * 100);
            Intent intent = null;
            // The "index" extra picks the result intent's target: 0 for MainActivity, 1 for
            // SliderMenu, and the caller sees settings_applied set to true.
            if(getIntent().getIntExtra("index",0)==0) {
                intent = new Intent(this, MainActivity.class);
            }else if(getIntent().getIntExtra("index",0)==1) {
                intent = new Intent(this, SliderMenu.class);
            }
            intent.putExtra("settings_applied",true);
            setResult(RESULT_OK,intent);
            finish();
        } else if (view == exactr || view == exact) {
            setExactUI();
            // Disabling the seek bar here is what makes onClick save the exact mode.
            seek.setEnabled(false);
            levelLinear.setVisibility(LinearLayout.GONE);
        } else if (view == similarR || view == similar) {
            setSimilarUI();
            seek.setEnabled(true);
            levelLinear.setVisibility(LinearLayout.VISIBLE);
        } else if (view == cancel) {
            finish();
        }
    }

    private void setExactUI() {
        exactr.setChecked(true);
        levelLinear.setVisibility(LinearLayout.GONE);
        exactLine.setBackgroundColor(getResources().getColor(R.color.tab_select));
        exact.setTextColor(getResources().getColor(R.color.tab_select));
        similarLine.setBackgroundColor(getResources().getColor(R.color.tab_not_select));
        similar.setTextColor(Color.BLACK);
    }

    private void setSimilarUI() {
        similarR.setChecked(true);
        levelLinear.setVisibility(LinearLayout.VISIBLE);
        exactLine.setBackgroundColor(getResources().getColor(R.color.tab_not_select));
        exact.setTextColor(Color.BLACK);
        similarLine.setBackgroundColor(getResources().getColor(R.color.tab_select));
        similar.setTextColor(getResources().getColor(R.color.tab_select));
    }

    private void initViews() {
        scan = findViewById(R.id.scan);
        levelLinear = findViewById(R.id.lvl_linear);
        exactr = findViewById(R.id.exact_radio);
        similarR = findViewById(R.id.similar_radio);
        rememberChk = findViewById(R.id.remember_chk);
        exactLine = findViewById(R.id.exact_line);
        similarLine = findViewById(R.id.similar_line);
        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);
        exact = findViewById(R.id.exact_match);
        similar = findViewById(R.id.similar_match);
        seek = findViewById(R.id.level_seek);
    }

    private void createListeners() {
        scan.setOnClickListener(this);
        exactr.setOnClickListener(this);
        similarR.setOnClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        exact.setOnClickListener(this);
        similar.setOnClickListener(this);
    }

    private void resetValues() {
        // Enabling the seek bar makes the next save record similar mode.
        seek.setEnabled(true);
        setSimilarUI();
        level = .91f;
        session.setLevel(level * 100);
        // A maximum of 12 keeps the level between 86 and 98 percent.
        seek.setMax(12);
        // Reads the level back from Session and subtracts 86, so a stored 91 gives progress 5.
        seek.setProgress((int)(session.getLvl() - 86));
    }

    private void setValues() {
        session = new Session(this);
        fromMain = getIntent().getBooleanExtra("from_main", false);
        seek.setMax(12);
        // Similar level 90 gives progress 4; the cast truncates, so 90.5 also gives 4.
        seek.setProgress((int) (session.getSimilarLvl() - 86));
        if (session.getDefaultChk()) {
            rememberChk.setChecked(true);
        } else {
            rememberChk.setChecked(false);
        }
        if (session.getExactMatchIndex() == 0) {
            seek.setEnabled(false);
            level = 0.9896f;
            setExactUI();
        } else {
            setSimilarUI();
            seek.setEnabled(true);
            // Holds the stored value on the percentage scale here, which is how it was saved.
            level = session.getSimilarLvl();
        }
    }
    private void initBottomSheetBehavior() {
        BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.detail_container));
        // Opening expanded with collapse skipped means a downward drag hides the sheet, and the
        // hidden state finishes the activity.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);


        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        finish();
                        // Suppresses the exit animation, since the sheet has already slid away.
                        overridePendingTransition(0, 0);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {

            }
        });
    }

    /**
     * Its View parameter fits the signature that a layout's onClick attribute requires.
     */
    public void resetmyvalues(View v) {
        resetValues();
    }

}
