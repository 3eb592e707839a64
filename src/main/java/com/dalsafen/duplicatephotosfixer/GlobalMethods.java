package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.StatFs;

import com.dalsafen.duplicatephotosfixer.util.GetMountPoints;

import java.text.DecimalFormat;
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
     * The free part of the storage at the given mount point index, from 0 to 1024. A storage that
     * reports no size gives 0.
     */
    public static int sizeInteger(Context context, int storageIndex) {
        StatFs stat = new StatFs(new GetMountPoints(context).returnAllMountPoints().get(storageIndex).getAbsolutePath());
        long total = stat.getTotalBytes();
        return total <= 0 ? 0 : (int) (stat.getAvailableBytes() * 1024 / total);
    }

    /**
     * Opens the package's store page.
     */
    public static void ratePlayStore(Context context, String pkg) {
        Constant.openPlayStore(context, pkg);
    }
}
