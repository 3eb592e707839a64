package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.StatFs;

import com.dalsafen.duplicatephotosfixer.util.GetMountPoints;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GlobalMethods {

    /**
     * Language codes by Session.getLangIndex(); the app ships one language.
     */
    private static final String[] LANGUAGES = {"en"};

    /**
     * Cleared once a preview's deletion has finished.
     */
    public static boolean from_preview = false;

    @SuppressWarnings("deprecation")
    public static void SETAPPLAnguage(Activity activity) {
        Locale locale = new Locale(LANGUAGES[new Session(activity).getLangIndex()]);
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static void System_out_println(String text) {
        System.out.println(text);
    }

    /**
     * For example 1536 gives "1.5 KB". The decimal separator follows the locale, so it may be ','.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * The free part of the storage at the given mount point index, from 0 to 1024. Storage that
     * cannot be read gives 0.
     */
    public static int sizeInteger(Context context, int storageIndex) {
        ArrayList<File> storages = new GetMountPoints(context).returnAllMountPoints();
        if (storageIndex >= storages.size()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(storages.get(storageIndex).getAbsolutePath());
            long total = stat.getTotalBytes();
            return total <= 0 ? 0 : (int) (stat.getAvailableBytes() * 1024 / total);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Opens the store app on the package, or its web page when no store app is installed.
     */
    public static void ratePlayStore(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            context.startActivity(intent);
        }
    }
}
