package com.dalsafen.duplicatephotosfixer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.duplicatephotosfixer.util.BillingHandler;
import com.dalsafen.duplicatephotosfixer.util.LevelSettings;

import java.util.Arrays;

/**
 * The start screen: a button for each scan, the scan settings, FAQ, feedback and the upgrade, and
 * the list of the maker's other apps.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    static final int PICK_FOLDER = 1;
    static final int SCAN_SETTINGS = 2;

    @Override
    protected int layout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomHeader(getString(R.string.app_name), false);
        // Created here so the purchase state is read at start.
        BillingHandler.getInstance(this);
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Constant.ReadImagesPermission_33 : Constant.WriteStoragePermission;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, Constant.StorageAccessCode);
        }
        if (!Constant.isMyServiceRunning(this, LogService.class.getName())) {
            startService(new Intent(this, LogService.class));
        }
        enableClicks(this, findViewById(R.id.scan_all), findViewById(R.id.scan_camera), findViewById(R.id.scan_folder),
                findViewById(R.id.scan_settings), findViewById(R.id.faq), findViewById(R.id.feedback), findViewById(R.id.upgrade));

        RecyclerView promotions = findViewById(R.id.promotions);
        promotions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        promotions.setAdapter(new AdsImageSliderAdapter(this,
                Arrays.asList(R.drawable.app_icon, R.drawable.app_icon, R.drawable.app_icon),
                Arrays.asList(getString(R.string.recover_deleted_photos), getString(R.string.arrange_photos), getString(R.string.hide_photos)),
                Arrays.asList(getString(R.string.recover_deleted_photos_desc), getString(R.string.arrange_photos_desc), getString(R.string.hide_photos_desc))));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.scan_all) {
            startActivity(new Intent(this, SliderMenu.class));
        } else if (id == R.id.scan_camera) {
            startActivity(new Intent(this, SliderMenu.class).putExtra(SliderMenu.CAMERA, true));
        } else if (id == R.id.scan_folder) {
            startActivityForResult(new Intent(this, DirectoryPicker.class).putExtra(DirectoryPicker.FIRST_TIME, true), PICK_FOLDER);
        } else if (id == R.id.scan_settings) {
            startActivityForResult(new Intent(this, LevelSettings.class).putExtra("index", 0), SCAN_SETTINGS);
        } else if (id == R.id.faq) {
            startActivity(new Intent(this, FAQ.class));
        } else if (id == R.id.feedback) {
            startActivity(new Intent(this, Feedback.class));
        } else if (id == R.id.upgrade) {
            startActivity(new Intent(this, UpgradePremium.class));
        }
    }

    /**
     * A chosen folder is scanned; applied settings start a scan of all photos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_FOLDER) {
            startActivity(new Intent(this, SliderMenu.class)
                    .putExtra(DirectoryPicker.CHOSEN_DIRECTORY, data.getStringExtra(DirectoryPicker.CHOSEN_DIRECTORY)));
        } else if (requestCode == SCAN_SETTINGS && data.getBooleanExtra("settings_applied", false)) {
            startActivity(new Intent(this, SliderMenu.class));
        }
    }
}
