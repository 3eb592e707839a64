/*
 * Wraps the app's default SharedPreferences with typed getters and setters under fixed keys. Most
 * setters write with commit, which blocks until the change is stored, and then call prefsCommit.
 * setInstallReferrer uses apply instead. Getters fall back to a default when a key was never
 * written: false, 0, 91, an empty token, or true for the first-launch flag.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    private SharedPreferences prfs;
    public Session(Context context){
        this.prfs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setDefaultChk(boolean type){
        // commit writes synchronously and returns its success as a boolean, which is ignored here.
        prfs.edit().putBoolean("chk", type).commit();
        prefsCommit();
    }

    public boolean getDefaultChk(){
        return this.prfs.getBoolean("chk", false);
    }

    public void setDeleteTime(long time){
        prfs.edit().putLong("DeleteTime", time).commit();
        prefsCommit();
    }

    public long getDeleteTime(){return this.prfs.getLong("DeleteTime", 0);}

    /**
     * Opens a new editor with no changes and commits it. The setters ignore its result.
     */
    private boolean prefsCommit(){
        return prfs.edit().commit();
    }

    /**
     * Removes every key in the default preferences file, so afterwards each getter returns its
     * default, for example isFirstLaunch becomes true.
     */
    public void clearSession(){
        prfs.edit().clear().commit();
    }

    //Set and Get Similar Matching Level
    public void setLevel(float level) {
        prfs.edit().putFloat("lvl", level).commit();
        prefsCommit();
    }

    public float getLvl() {
        // 91 is returned until setLevel has stored a value.
        return this.prfs.getFloat("lvl" , 91);
    }

    //Set and Get App language index
    public void setLangIndex(int index) {
        prfs.edit().putInt("lang_index", index).commit();
        prefsCommit();
    }

    public int getLangIndex() {
        return this.prfs.getInt("lang_index" , 0);
    }

    public void setDeleteValue(int value) {
        prfs.edit().putInt("del_value", value).commit();
        prefsCommit();
    }

    public int getDelValue() {
        return this.prfs.getInt("del_value" , 0);
    }

    public void setFirstLaunch(boolean isFirst) {
        prfs.edit().putBoolean("f_launch", isFirst).commit();
        prefsCommit();
    }

    public boolean isFirstLaunch() {
        // Stays true until setFirstLaunch(false) is stored.
        return this.prfs.getBoolean("f_launch" , true);
    }

    public void setMatchingChk(int value) {
        prfs.edit().putInt("is_exact", value).commit();
        prefsCommit();
    }

    public int getExactMatchIndex() {
        return this.prfs.getInt("is_exact" , 0);
    }
    //Set and Get the number of deleted files
    public void setDeleteCount(int delCount) {
        prfs.edit().putInt("DeleteCount", delCount).commit();
        prefsCommit();
    }

    public int getDeleteCount() {
        return this.prfs.getInt("DeleteCount" , 0);
    }

    //Set and Get Similar Level Matching level
    public void setSimilarLevel(float level) {
        prfs.edit().putFloat("similar_lvl", level).commit();
        prefsCommit();
    }

    public float getSimilarLvl() {
        return this.prfs.getFloat("similar_lvl" , 91);
    }



    //Set and Get App Clear value
    public boolean isClose() {
        return this.prfs.getBoolean("is_close" , false);
    }

    public void setClose(boolean value) {
        prfs.edit().putBoolean("is_close" , value).commit();
        prefsCommit();
    }

    public void setInstallReferrer(boolean status) {
        // apply updates the in-memory values at once, so getInstallReferrer sees the change
        // immediately, and writes to disk in the background.
        prfs.edit().putBoolean("InstallReferrer", status).apply();
    }

    public boolean getInstallReferrer() {
        return this.prfs.getBoolean("InstallReferrer" , false);
    }

    public String getPurchaseToken() {
        // An empty string means no token has been stored.
        return this.prfs.getString("PurchaseToken" , "");
    }

    public void setPurchaseToken(String token) {
        prfs.edit().putString("PurchaseToken",token).commit();
        prefsCommit();
    }

    public void setFirstRunPurchased(boolean type){
        prfs.edit().putBoolean("isFirstTimeRunPurchased",type).commit();
        prefsCommit();
    }

    public boolean isFirstRunPurchased(){
        return this.prfs.getBoolean("isFirstTimeRunPurchased",false);
    }
}
