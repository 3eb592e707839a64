/*
 * Wraps the app's persistence behind static helpers. Most values go to the default
 * SharedPreferences, keyed either by string resource ids or by fixed key constants. A separate
 * private "PermissionDetection" preferences file is exposed as a raw SharedPreferences object or
 * editor, and whole objects can be written with Java serialization to the app's private files
 * directory. Helpers without a Context parameter get the application instance from UILApplication,
 * so they need that instance to exist before they run. Getters fall back to "", 0 or false when a
 * key was never written.
 */
package com.dalsafen.duplicatephotosfixer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalsafen.duplicatephotosfixer.UILApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefernceUtil {

    /**
     * Plain static flags held only in memory: they are not persisted and go back to false whenever
     * the process restarts.
     */
    public static boolean isDataComingForPrimeUser = false, from_splash = false;

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * idKey is a string resource id whose text is the preference key; the method returns null when
     * nothing, or a null value, was stored under it.
     */
    public static Uri getSharedPreferenceUri(int idKey, Context context) {
        String uri = getSharedPreferences(context).getString(context.getString(idKey), null);
        if (uri == null)
            return null;
        return Uri.parse(uri);
    }

    public static void setSharedPreferenceUri(int idKey, Uri uri, Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        // Putting a null string is treated by SharedPreferences like remove, so a null uri clears
        // the key and the getter then returns null.
        if (uri == null) {
            edit.putString(context.getString(idKey), null);
        } else {
            edit.putString(context.getString(idKey), uri.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in the same process already sees the new value.
        edit.apply();
    }

    public static void setSharedPreferenceString(int idKey, String uri, Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(context.getString(idKey), uri);
        edit.apply();

    }

    public static void SavingSerializedObject(Context context, String filename, Object objects) throws Throwable {
        // MODE_PRIVATE replaces any existing file of the same name, so each call overwrites rather
        // than appends.
        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(objects);
        oos.close();
    }

    public static boolean fileExists(Context context, String fileExists) {
        // getFileStreamPath resolves the bare name inside the same private files directory that
        // openFileOutput and openFileInput use.
        File file = context.getFileStreamPath(fileExists);
        return !(file == null || !file.exists());
    }

    /**
     * Reads from the app's private files directory through openFileInput; the caller must cast the
     * result to the type that SavingSerializedObject wrote.
     */
    public static Object GetSerializedObjectfromSdcard(String filename, Context context) throws Throwable {
        FileInputStream fis = context.openFileInput(filename);
        ObjectInputStream ois = new ObjectInputStream(fis);
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    public static void setPurchaseToken(String token) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putString("PurchaseToken", token).apply();
    }

    public static String getPurchaseToken() {
        return getSharedPreferences(UILApplication.getInstance())
                .getString("PurchaseToken", "");
    }

    public static boolean isPremium() {
        return TextUtils.isEmpty(getPurchaseToken());
    }

    /**
     * Key names shared by each getter and setter pair below; renaming one orphans values already
     * stored under the old name.
     */
    private static final String LastScanDate = "lastScanDate";
    private static final String DupFilesFoundLastScan = "dupFilesFoundLastScan";
    private static final String DupFilesSizeLastScan = "dupFilesSizeLastScan";
    private static final String TotalDupFilesDel = "totalDupFilesDel";
    private static final String FirstTimeScan = "firstTimeScan";
    private static final String NeverAskAgain = "neverAskAgain";
    private static final String FirstCurrentDateTime = "firstCurrentDateTime";

    public static void setLastScanDate(String date) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putString(LastScanDate, date).apply();
    }

    public static String getLastScanDate() {
        return getSharedPreferences(UILApplication.getInstance())
                .getString(LastScanDate, "");
    }

    public static void setDupFilesFoundLastScan(String files) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putString(DupFilesFoundLastScan, files).apply();
    }

    public static String getDupFilesFoundLastScan() {
        return getSharedPreferences(UILApplication.getInstance())
                .getString(DupFilesFoundLastScan, "");
    }

    public static void setDupFilesSizeLastScan(String size) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putString(DupFilesSizeLastScan, size).apply();
    }

    public static String getDupFilesSizeLastScan() {
        return getSharedPreferences(UILApplication.getInstance())
                .getString(DupFilesSizeLastScan, "");
    }

    public static void setTotalDupFilesDel(int total) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putInt(TotalDupFilesDel, total).apply();
    }

    public static int getTotalDupFilesDel() {
        return getSharedPreferences(UILApplication.getInstance())
                .getInt(TotalDupFilesDel, 0);
    }

    public static void setFirstTimeScan(boolean value) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putBoolean(FirstTimeScan, value).apply();
    }

    public static boolean getFirstTimeScan() {
        return getSharedPreferences(UILApplication.getInstance())
                .getBoolean(FirstTimeScan, false);
    }

    public static void setNeverAskAgain(boolean value) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putBoolean(NeverAskAgain, value).apply();
    }

    public static boolean getNeverAskAgain() {
        return getSharedPreferences(UILApplication.getInstance())
                .getBoolean(NeverAskAgain, false);
    }

    public static void setFirstCurrentDateTime(String date) {
        getSharedPreferences(UILApplication.getInstance())
                .edit().putString(FirstCurrentDateTime, date).apply();
    }

    public static String getFirstCurrentDateTime() {
        return getSharedPreferences(UILApplication.getInstance())
                .getString(FirstCurrentDateTime, "");
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Mode 0 is MODE_PRIVATE; each call returns a fresh editor, and nothing is saved until the
        // caller calls apply or commit on it.
        SharedPreferences permissionDetection = context.getSharedPreferences("PermissionDetection", 0);
        return permissionDetection.edit();
    }

    public static SharedPreferences getSharedPrefrences(Context context) {
        SharedPreferences permissionDetection = context.getSharedPreferences("PermissionDetection", 0);
        return permissionDetection;
    }

    public static boolean isExpired() {
        // True once the system clock passes this fixed epoch-millisecond instant; changing the
        // device clock changes the result.
        long date = 1680287399000L;
        long currentTime = System.currentTimeMillis();
        return date < currentTime;
    }
}
