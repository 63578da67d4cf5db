/*
 * Wraps Android SharedPreferences in string getters and setters, and keeps each value in its own
 * private preferences file whose name matches its key. A caller creates an instance with any
 * Context and calls a setter, which commits synchronously. The matching getter later returns the
 * stored value, or a per-key default when nothing is stored. The object caches nothing, so a value
 * written through one instance is visible to every other instance in the same app. The two
 * packName setter pairs share one file and so overwrite each other.
 */
package com.fenranix.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class Shaved_shared_preferences {
    // Variables
    Context activity;


    // Constructor
    public Shaved_shared_preferences(Context context) {
        // Only getSharedPreferences is called on this Context, so an Activity or the application
        // Context both work; the reference is kept for the object's whole life.
        this.activity = context;
    }


    public void set_user_weight(String password_status) {
        // MODE_PRIVATE limits the file to this app; the file name and the key are both "weight", a
        // pattern every accessor below follows.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("weight", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putString only stages the value in the editor; nothing is saved until commit runs.
        editor.putString("weight", password_status);
        // commit writes to disk on the calling thread before returning; its boolean result is not
        // checked here or in any other setter.
        editor.commit();
    }

    public String get_user_weight() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("weight", Context.MODE_PRIVATE);
        // Returns null when nothing has been stored, so callers must null-check the result.
        return sharedPreferences.getString("weight", null);
    }



    public void set_reload(String password_status) {
        // Uses the "user_display" file and key; get_reload reads the same key back.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_display", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_display", password_status);
        editor.commit();
    }

    public String get_reload() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_display", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_display", null);
    }


    public void set_user_date(String password_status) {
        // Uses the "age" file and key; get_user_date reads it back.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("age", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("age", password_status);
        editor.commit();
    }

    public String get_user_date() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("age", Context.MODE_PRIVATE);
        return sharedPreferences.getString("age", null);
    }
    /**
     * Uses its own "time" file, separate from the "age" value written by set_user_date.
     */
    public void set_user_time(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("time", password_status);
        editor.commit();
    }

    public String get_user_time() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("time", Context.MODE_PRIVATE);
        return sharedPreferences.getString("time", null);
    }

    public void set_user_table(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("table", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("table", password_status);
        editor.commit();
    }

    public String get_user_table() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("table", Context.MODE_PRIVATE);
        return sharedPreferences.getString("table", null);
    }

    public void set_quant(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("quant", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("quant", password_status);
        editor.commit();
    }

    public String get_quant() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("quant", Context.MODE_PRIVATE);
        return sharedPreferences.getString("quant", null);
    }
//pack_name

    public void set_packName(String password_status) {
        // Writes the same "packName" file and key as set_packNameT, so the two setters are
        // interchangeable and the last call wins.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("packName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("packName", password_status);
        editor.commit();
    }

    public String get_packName() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("packName", Context.MODE_PRIVATE);
        // Defaults to null, while get_packNameT reads the same stored value but defaults to
        // "Free"; the two agree once anything has been stored.
        return sharedPreferences.getString("packName", null);
    }
//packid
    public void set_packIdT(String password_status) {
        // Writes "packId"; in this class get_packIdT is the only method that reads it.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("packId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("packId", password_status);
        editor.commit();
    }

    public String get_packIdT() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("packId", Context.MODE_PRIVATE);
        // Unlike most getters here, defaults to "1" when nothing is stored.
        return sharedPreferences.getString("packId", "1");
    }

    //packName
    public void set_packNameT(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("packName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("packName", password_status);
        editor.commit();
    }

    public String get_packNameT() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("packName", Context.MODE_PRIVATE);
        // Example: on a fresh install this returns "Free" while get_packName returns null; after
        // set_packName("Gold") both return "Gold".
        return sharedPreferences.getString("packName", "Free");
    }

// addoffer


    public void set_addofferId(String password_status) {
        // The offer id, text and price live in three separate files and each must be set on its
        // own call; nothing keeps them in step.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("offerId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("offerId", password_status);
        editor.commit();
    }

    public String get_addofferId() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("offerId", Context.MODE_PRIVATE);
        return sharedPreferences.getString("offerId", null);
    }


    public void set_addoffer(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("offer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("offer", password_status);
        editor.commit();
    }

    public String get_addoffer() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("offer", Context.MODE_PRIVATE);
        return sharedPreferences.getString("offer", null);
    }

    /**
     * Reads the value written by set_addofferPrice below, or null if it was never set.
     */
    public String get_addofferPrice() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("offerPrice", Context.MODE_PRIVATE);
        return sharedPreferences.getString("offerPrice", null);
    }

    public void set_addofferPrice(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("offerPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("offerPrice", password_status);
        editor.commit();
    }

    // add_on

    public void set_addOnId(String password_status) {
        // Key is "AddId"; the add-on text and price use "AddOn" and "AddOnPrice", and each is
        // paired with its getter further down.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AddId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AddId", password_status);
        editor.commit();
    }

    public String get_addOnId() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AddId", Context.MODE_PRIVATE);
        return sharedPreferences.getString("AddId", null);
    }

    public void set_addOn(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AddOn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AddOn", password_status);
        editor.commit();
    }

    /**
     * Reads the "AddOnPrice" key written by set_addOnPrice; returns null if it was never set.
     */
    public String get_addOnPrice() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AddOnPrice", Context.MODE_PRIVATE);
        return sharedPreferences.getString("AddOnPrice", null);
    }

    public void set_addOnPrice(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AddOnPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AddOnPrice", password_status);
        editor.commit();
    }

    /**
     * Counterpart of set_addOn above; returns null until that setter has been called.
     */
    public String get_addOn() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AddOn", Context.MODE_PRIVATE);
        return sharedPreferences.getString("AddOn", null);
    }


    public void set_outerImg(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("outerImg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("outerImg", password_status);
        editor.commit();
    }

    public String get_outerImg() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("outerImg", Context.MODE_PRIVATE);
        // Defaults to an empty string rather than null, so callers can use the result without a
        // null check; get_innerImg does the same.
        return sharedPreferences.getString("outerImg", "");
    }

    public void set_innerImg(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("innerImg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("innerImg", password_status);
        editor.commit();
    }

    public String get_innerImg() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("innerImg", Context.MODE_PRIVATE);
        return sharedPreferences.getString("innerImg", "");
    }


    public void set_user_add(String password_status) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_add", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_add", password_status);
        editor.commit();
    }

    public String get_user_add() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_add", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_add", null);
    }


    public void set_phone(String password_status) {
        // File and key are "userphone", not "phone".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userphone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userphone", password_status);
        editor.commit();
    }

    public String get_phone() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userphone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("userphone", null);
    }


    public void set_state(String password_status) {
        // Uses the "user_state" file and key.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_state", password_status);
        editor.commit();
    }

    public String get_state() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_state", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_state", null);
    }


    public void set_name(String password_status) {
        // Stores the name under the "gender" file and key, so reading the "gender" preference
        // returns this value.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("gender", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gender", password_status);
        editor.commit();
    }

    public String get_name() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("gender", Context.MODE_PRIVATE);
        return sharedPreferences.getString("gender", null);
    }


    public void set_email(String email) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("email", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public String get_email() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("email", Context.MODE_PRIVATE);
        return sharedPreferences.getString("email", null);
    }


    public void set_userid(String id) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", id);
        editor.commit();
    }

    public String get_userid() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // Defaults to an empty string, so an unset id reads as "" rather than null.
        return sharedPreferences.getString("user_id", "");
    }


    public void set_user_login(int log) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the int as its decimal text, for example 1 becomes "1", so get_user_login must
        // parse it back.
        editor.putString("login", String.valueOf(log));
        editor.commit();
    }

    public int get_user_login() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The "0" default makes a never-set value return 0; within this class only set_user_login
        // writes this key, and it always writes an int's text, so parsing succeeds.
        return Integer.parseInt(sharedPreferences.getString("login", "0"));
    }

    public void set_long(String password_status) {
        // File and key are spelled "longg"; reading "long" would find nothing.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("longg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("longg", password_status);
        editor.commit();
    }

    public String get_long() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("longg", Context.MODE_PRIVATE);
        return sharedPreferences.getString("longg", null);
    }


    public void set_lat(String password_status) {
        // The "lat" and "longg" values sit in separate files, so each needs its own set call and
        // one being set says nothing about the other.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lat", password_status);
        editor.commit();
    }

    public String get_lat() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lat", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lat", null);
    }


    public void set_unit(String unit) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("unit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With a String argument, String.valueOf resolves to valueOf(Object), so passing null
        // stores the four-character text "null" and get_unit then returns "null", not the ""
        // default. set_catid, set_cat, set_proid and set_RefCode behave the same way.
        editor.putString("unit", String.valueOf(unit));
        editor.commit();
    }

    public String get_unit() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("unit", Context.MODE_PRIVATE);
        return sharedPreferences.getString("unit", "");
    }

    public void set_catid(String catid) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("catid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("catid", String.valueOf(catid));
        editor.commit();
    }

    public String get_catid() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("catid", Context.MODE_PRIVATE);
        return sharedPreferences.getString("catid", "");
    }

    public void set_cat(String cat) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cat", String.valueOf(cat));
        editor.commit();
    }

    public String get_cat() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cat", Context.MODE_PRIVATE);
        return sharedPreferences.getString("cat", "");
    }

    public void set_proid(String proid) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("proid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("proid", String.valueOf(proid));
        editor.commit();
    }

    public String get_proid() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("proid", Context.MODE_PRIVATE);
        return sharedPreferences.getString("proid", "");
    }

    public void set_RefCode(String refcode) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("refcode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("refcode", String.valueOf(refcode));
        editor.commit();
    }

    public String get_RefCode() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("refcode", Context.MODE_PRIVATE);
        return sharedPreferences.getString("refcode", "");
    }

    public void set_city(String city) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("city", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Here the value goes straight to putString, where null removes the key, so after
        // set_city(null) get_city returns its null default.
        editor.putString("city", city);
        editor.commit();
    }

    public String get_city() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("city", Context.MODE_PRIVATE);
        return sharedPreferences.getString("city", null);
    }

    public void set_pass(String password_status) {
        // File and key are both spelled "reg_company_passs".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("reg_company_passs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("reg_company_passs", password_status);
        editor.commit();
    }

    public String get_pass() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("reg_company_passs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("reg_company_passs", null);
    }

    public void setDeviceToken(String deviceToken) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("deviceToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("deviceToken", deviceToken);
        edit.commit();
    }

    public String getDeviceToken() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("deviceToken", Context.MODE_PRIVATE);
        // Defaults to "", so callers check for an empty string rather than null to see whether no
        // token was saved.
        return sharedPreferences.getString("deviceToken", "");
    }
}
