/*
 * Wraps the app's default SharedPreferences, storing every setting as a string under a fixed key:
 * the server base URL, the bearer token, social links, payment values and page counts. Getters
 * return null for a key that was never set. The int getters parse the stored text, so the matching
 * setter must have run first. Every instance opens the same default preferences, so a value
 * written through one NewData is seen by all others.
 */
package androi.joy.kenyantv.oldVersionFiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NewData {


    /**
     * The editor is obtained once per instance and reused by every setter; each put is followed by
     * its own commit.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public NewData(Context context) {
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * These strings are the keys on disk; renaming one leaves values saved under the old key
     * unreadable through this class.
     */
    private static final String TOKEN= "token";
    private static String subDate= "date";
    private static String motherUrl= "link";
    private static String vpnallow= "vpnallow";
    private static String pages= "pages";
    private static String subsecpages= "subsec";

    private static String idpay= "idpay";
    private static String pay_day= "day";
    private static String pay_week= "week";
    private static String pay_month= "month";

    private static String whatsapp= "whatsapp";
    private static String facebook= "facebook";
    private static String telegram= "telegram";
    private static String twitter= "twitter";

    private static String update= "update";
    private static String share= "share";

    public String getVpnallow() {
        return prefs.getString(vpnallow, null);
    }

    public void setVpnallow(String val) {
        editor.putString(vpnallow, val);
        // commit writes synchronously and returns only once the value is stored; its success flag
        // is ignored here, as in every setter below.
        editor.commit();
    }

    public String getMotherUrl() {
        // Null until setMotherUrl has run, so callers that append a path would get text starting
        // with "null".
        return prefs.getString(motherUrl, null);
    }

    public void setMotherUrl(String val) {
        editor.putString(motherUrl, val);
        editor.commit();
    }

    public void setPay_day(String val) {
        editor.putString(pay_day, val);
        editor.commit();
    }

    public String getPay_day() {
        return prefs.getString(pay_day, null);
    }


    public String getWhatsapp() {
        return prefs.getString(whatsapp, null);
    }

    public void setWhatsapp(String val) {
        editor.putString(whatsapp, val);
        editor.commit();
    }

    public String getFacebook() {
        return prefs.getString(facebook, null);
    }

    public void setFacebook(String val) {
        editor.putString(facebook, val);
        editor.commit();
    }

    public String getShare() {
        return prefs.getString(share, null);
    }

    public void setShare(String val) {
        editor.putString(share, val);
        editor.commit();
    }

    public String getUpdate() {
        return prefs.getString(update, null);
    }

    public void setUpdate(String val) {
        editor.putString(update, val);
        editor.commit();
    }

    public String getTwitter() {
        return prefs.getString(twitter, null);
    }

    public void setTwitter(String val) {
        editor.putString(twitter, val);
        editor.commit();
    }

    public String getTelegram() {
        return prefs.getString(telegram, null);
    }

    public void setTelegram(String val) {
        editor.putString(telegram, val);
        editor.commit();
    }

    public void setPay_week(String val) {
        editor.putString(pay_week, val);
        editor.commit();
    }

    public void setPay_month(String val) {
        editor.putString(pay_month, val);
        editor.commit();
    }

    public void setSubDate(String val) {
        editor.putString(subDate, val);
        editor.commit();
    }

    public void setToken(String val) {
        editor.putString(TOKEN, val);
        editor.commit();
    }

    public String getToken() {
        return prefs.getString(TOKEN, null);
    }

    public String getPay_week() {
        return prefs.getString(pay_week, null);
    }

    public String getPay_month() {
        return prefs.getString(pay_month, null);
    }

    public String getSubDate() {
        return prefs.getString(subDate, null);
    }

    public int getPages() {
        // The value is stored as text, and parseInt(null) throws NumberFormatException if setPages
        // never ran; any non-numeric text throws the same. Example: setPages(12) stores "12" and
        // this returns 12.
        return Integer.parseInt(prefs.getString(pages, null));
    }

    public void setPages(int val) {
        // Converting to text keeps every key in this store the same type, which the parseInt
        // getters depend on.
        editor.putString(pages, String.valueOf(val));
        editor.commit();
    }

    public int getIdpay() {
        // Same rule as getPages: setIdpay must have stored a number first.
        return Integer.parseInt(prefs.getString(idpay, null));
    }

    public void setIdpay(int val) {
        editor.putString(idpay, String.valueOf(val));
        editor.commit();
    }

    public int getSubsecpages() {
        // Same rule as getPages: setSubsecpages must have stored a number first.
        return Integer.parseInt(prefs.getString(subsecpages, null));
    }

    public void setSubsecpages(int val) {
        editor.putString(subsecpages, String.valueOf(val));
        editor.commit();
    }
}
