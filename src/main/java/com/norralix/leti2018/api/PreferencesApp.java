/*
 * Keeps one boolean per app section in the private "menuOpen" preferences file, each defaulting to
 * false, and opens web links in a Custom Tab. Every getter reads its key through getSettings, and
 * every setter goes through addValue, so all eight flags share the same file. resetOpen writes
 * false to each of them. openUrl takes its toolbar color from PreferencesNorralix.getColor, so the
 * tab follows whatever app color was last saved there.
 */
package com.norralix.leti2018.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

public class PreferencesApp {



    /**
     * Name of the preferences file that holds every flag below. It is separate from the "HMPrefs"
     * files used by PreferencesNorralix.
     */
    private static String PREF_FILE_OPEN = "menuOpen";


    private static String KEY_AGENDA = "agenda";
    private static String KEY_DOCS = "docs";
    private static String KEY_SURVEYS = "surveys";
    private static String KEY_ESURVEYS = "esurveys";
    private static String KEY_MEETINGS = "meet";
    private static String KEY_MEETING_SLOTS = "meet_slots";
    private static String KEY_NOTIS = "notis";
    private static String KEY_TICKETS = "tickets";



    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(PREF_FILE_OPEN, Context.MODE_PRIVATE);
    }

    /**
     * Opens a new editor for each single write. apply() updates the in-memory values at once and
     * writes to disk in the background, so a getter called right after this sees the new value.
     */
    private static void addValue(String field, boolean value, Context context) {
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(field, value);
        editor.apply();
    }

    /**
     * Sets all eight flags back to false, with one apply per flag. Because every getter also
     * defaults to false, a reset flag reads the same as a key that was never written.
     */
    public static void resetOpen(Context context){
        setAgendaOpen(context, false);
        setDocsOpen(context, false);
        setSurveysOpen(context, false);
        setESurveysOpen(context, false);
        setMeetsOpen(context, false);
        setMeetSlotsOpen(context, false);
        setNotisOpen(context, false);
        setTicketsOpen(context, false);
    }


    public static boolean getAgendaOpen(Context context) {
        return getSettings(context).getBoolean(KEY_AGENDA, false);
    }

    public static void setAgendaOpen(Context context, boolean isOpen) {
        addValue(KEY_AGENDA, isOpen, context);
    }


    public static boolean getDocsOpen(Context context) {
        return getSettings(context).getBoolean(KEY_DOCS, false);
    }

    public static void setDocsOpen(Context context, boolean isOpen) {
        addValue(KEY_DOCS, isOpen, context);
    }


    public static boolean getSurveysOpen(Context context) {
        return getSettings(context).getBoolean(KEY_SURVEYS, false);
    }

    public static void setSurveysOpen(Context context, boolean isOpen) {
        addValue(KEY_SURVEYS, isOpen, context);
    }


    public static boolean getESurveysOpen(Context context) {
        return getSettings(context).getBoolean(KEY_ESURVEYS, false);
    }

    public static void setESurveysOpen(Context context, boolean isOpen) {
        addValue(KEY_ESURVEYS, isOpen, context);
    }


    public static boolean getMeetsOpen(Context context) {
        return getSettings(context).getBoolean(KEY_MEETINGS, false);
    }

    public static void setMeetsOpen(Context context, boolean isOpen) {
        addValue(KEY_MEETINGS, isOpen, context);
    }


    public static boolean getMeetSlotsOpen(Context context) {
        return getSettings(context).getBoolean(KEY_MEETING_SLOTS, false);
    }

    public static void setMeetSlotsOpen(Context context, boolean isOpen) {
        addValue(KEY_MEETING_SLOTS, isOpen, context);
    }


    public static boolean getNotisOpen(Context context) {
        return getSettings(context).getBoolean(KEY_NOTIS, false);
    }

    public static void setNotisOpen(Context context, boolean isOpen) {
        addValue(KEY_NOTIS, isOpen, context);
    }


    public static boolean getTicketsOpen(Context context) {
        return getSettings(context).getBoolean(KEY_TICKETS, false);
    }

    public static void setTicketsOpen(Context context, boolean isOpen) {
        addValue(KEY_TICKETS, isOpen, context);
    }

    public static void openUrl(String url, Context context){
        // An empty url launches nothing. A null url throws NullPointerException at this check, so
        // callers must pass a non-null string.
        if(!url.equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // Falls back to the default blue when no valid app color has been saved.
            builder.setToolbarColor(PreferencesNorralix.getColor(context));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        }
    }

}
