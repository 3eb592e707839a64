/*
 * Shows the outcome of a duplicate-photo deletion. onCreate reads the freed size, deleted count
 * and a KitKat flag from the launching intent, then fills the count and size labels from localized
 * templates whose placeholder tokens are swapped for format specifiers. It also starts a bounce
 * animation and wires buttons to the upgrade screen and back to MainActivity. setValuesInBox
 * chooses among three alternative summaries based on totalRelease and that flag.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ResultScreenActivity extends BaseActivity {

    long deletedSize = 0;
    int deletedCount = 0;
    ImageView imageView;
    TextView tittleTxt, alertMsg;
    TextView sizeTxt;
    Button okButton;
    Button scanmore;
    private Button refresh;
    boolean IsAndroidKitketProb;
    private UnifiedNativeAd nativeAd;
    private LinearLayout here_here_no_ads;
    private CheckBox startVideoAdsMuted;
    private TextView videoStatus;
    private Animation mBounceAnimation;
    private long totalRelease;

    @Override
    protected int layout() {
        return R.layout.delete_screen_withads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomHeader(getString(R.string.app_name), true);
        refresh = findViewById(R.id.btn_refresh);
        startVideoAdsMuted = findViewById(R.id.cb_start_muted);
        videoStatus = findViewById(R.id.tv_video_status);
        TextView filecount = findViewById(R.id.filecount);
        TextView filesize = findViewById(R.id.filessize);
        TextView size = findViewById(R.id.size_txt);
        tittleTxt = findViewById(R.id.msg);
        alertMsg = findViewById(R.id.textspacefree);
        okButton = findViewById(R.id.details);
        scanmore = findViewById(R.id.scanmore);
        imageView = findViewById(R.id.imageView);
        here_here_no_ads = findViewById(R.id.here_here_no_ads);
        // The no-ads banner opens the premium upgrade screen on top of this one.
        here_here_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultScreenActivity.this, UpgradePremium.class);
                startActivity(intent);
            }
        });

        // Missing extras default to 0 or false, so the screen then shows zero files and a zero
        // size.
        totalRelease = getIntent().getLongExtra("size", 0);
        IsAndroidKitketProb = getIntent().getBooleanExtra("IsAndroidKitketProb", false);
        deletedSize = getIntent().getLongExtra("delete_size", 0);
        deletedCount = getIntent().getIntExtra("delete_count", 0);

        size.setText(GlobalMethods.readableFileSize(deletedSize) + " ");
        String text = getResources().getString(R.string.duplicate_filecount);
        // The token becomes %d for String.format, and Html.fromHtml renders any markup in the
        // resource; with 5 deleted files, "5" replaces the token.
        text = text.replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
        filecount.setText(Html.fromHtml(String.format(text, deletedCount)));

        text = getResources().getString(R.string.duplicate_filesize);
        text = text.replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s");
        // The readable size is wrapped in a white font tag before being substituted into the size
        // template.
        filesize.setText(Html.fromHtml(String.format(text, "<font color='#FFFFFF'>" + GlobalMethods.readableFileSize(deletedSize) + "</font>")));

        mBounceAnimation = AnimationUtils.loadAnimation(ResultScreenActivity.this,
                R.anim.bounce_animation);
        imageView.startAnimation(mBounceAnimation);

        scanmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultScreenActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity, including this
                // screen, and NO_ANIMATION suppresses the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A non-zero totalRelease shows the freed size in green. With zero, the flag selects either
     * the generic size message or the external-permission message.
     */
    public void setValuesInBox() {

        if (totalRelease != 0) {
            tittleTxt.setText(getResources().getString(R.string.app_manager_mb_saved_space));
            sizeTxt.setText(GlobalMethods.readableFileSize(totalRelease) + " ");
            String text = getResources().getString(R.string.duplicate_filecount);
            text = text.replace("SIZE_OF_SPACE_DO_NOT_TRANSLATE", "%s");
            alertMsg.setText(Html.fromHtml(String.format(text, "<font color='#37FEA0'>" + GlobalMethods.readableFileSize(totalRelease) + "</font>")));
        } else {
            if (!IsAndroidKitketProb) {
                tittleTxt.setText(getResources().getString(R.string.app_manager_mb_saved_space));
                sizeTxt.setText("");
                alertMsg.setText(getResources().getString(R.string.duplicate_filesize));
            } else {
                tittleTxt.setText(getResources().getString(R.string.app_manager_mb_saved_space));
                sizeTxt.setText("");
                if (IsAndroidKitketProb) {
                    alertMsg.setText(getResources().getString(R.string.grant_external_permission));
                } else {
                    alertMsg.setText(getResources().getString(R.string.zero_sizerecoverd));
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        // Only drops the reference; nothing else is released here.
        if (nativeAd != null) {
            nativeAd = null;
        }

        super.onDestroy();
    }
}
