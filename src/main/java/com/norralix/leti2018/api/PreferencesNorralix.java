/*
 * Stores app-wide and per-event settings in SharedPreferences. The "HMPrefs" file holds account,
 * token, color and current-event values, while getSettingsEvent opens a separate "HMPrefs<id>"
 * file for the event whose id setIdEvent last saved. Unread counters, slot limits and the message,
 * meeting and slot permissions live in that per-event file, so setIdEvent must run before them;
 * otherwise they read and write the file for event 0. Most setters open an editor, put one value
 * and call apply(), and each getter returns a fixed default when its key is absent. Dynamic fields
 * are kept as a Gson JSON string, and the attendee timestamp key combines the database version
 * with the event id.
 */
package com.norralix.leti2018.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

public class PreferencesNorralix {






    /**
     * Counter used by getAutoID. While the key is absent, the next id handed out is 0.
     */
    private static String KEY_AUTO_ID = "auto_id";

    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences("HMPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value and saves that value plus one, so on a fresh install successive
     * calls return 0, then 1, then 2.
     */
    public static int getAutoID(Context context) {
        int id = getSettings(context).getInt(KEY_AUTO_ID, 0);
        setAutoID(id + 1, context);
        return id;
    }
    /**
     * Overwrites the counter directly, so setting 10 makes the next getAutoID return 10.
     */
    public static void setAutoID(int id, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_AUTO_ID, id);
        editor.apply();
    }



    private static String KEY_APP_LOGO = "app_logo";


    public static void setAppLogo(Context context, String appLogo){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_APP_LOGO, appLogo);
        editor.apply();
    }

    public static String getAppLogo(Context context) {
        return "";
    }


    private static String KEY_QR = "qr";


    /**
     * Returns an empty string when no QR markup has been saved.
     */
    public static String getQR(Context context) {
        return getSettings(context).getString(KEY_QR, "");
    }

    public static void setQR(Context context, String qr_html){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_QR, qr_html);
        editor.apply();
    }

    private static String KEY_ID_EVENT = "id_event";

    /**
     * Returns 0 when no event has been chosen, and getSettingsEvent and getKeyAttendeeLastUpdate
     * then use 0 as the event id.
     */
    public static int getIdEvent(Context context) {
        return getSettings(context).getInt(KEY_ID_EVENT, 0);
    }

    public static void setIdEvent(int id_event, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_ID_EVENT, id_event);
        editor.apply();
    }


    private static String KEY_APP_COLOR = "app_color";

    /**
     * Returns the raw stored text, or null when unset. Unlike getColor, it adds no '#' and does no
     * parsing.
     */
    public static String getColorString(Context context) {
        return getSettings(context).getString(KEY_APP_COLOR, null);
    }

    /**
     * Default blue, kept when nothing valid has been stored.
     */
    public static int getColor(Context context) {
        int color = Color.parseColor("#3b8bec");

        try {
            // The stored value must be hex digits without a leading '#'. "ff0000" becomes
            // "#ff0000" and parses. An unset value gives "#null" and a stored "#ff0000" gives
            // "##ff0000", and both make parseColor throw.
            color = Color.parseColor("#" + getSettings(context).getString(KEY_APP_COLOR, null));
        }catch (Exception e){
            // Any parse failure falls back to the same default blue, so this method never throws
            // for bad stored text.
            color = Color.parseColor("#3b8bec");
        }

        return color;
    }

    public static void setAppColor(String appColor, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_APP_COLOR, appColor);
        editor.apply();
    }

    private static String BOARD_NO_READ = "board_no_read";
    private static String NOTIS_NO_READ = "notis_no_read";
    private static String MEETS_SLOTS_PENDING = "meetings";
    private static String MEETS_PENDING = "meetings";
    private static String KEY_ACCESS_CODE = "access_code";

    /**
     * The key is the id followed by "access_code", so id 12 writes "12access_code". Only true is
     * ever written here, so a flag once set stays set.
     */
    public static void setAccessCode(int id, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(id + KEY_ACCESS_CODE, true);
        editor.apply();
    }

    /**
     * Returns false for any id never passed to setAccessCode.
     */
    public static boolean getAccessCode(int id, Context context) {
        return getSettings(context).getBoolean(id + KEY_ACCESS_CODE, false);
    }

    private static String KEY_FIRST_TIME = "first_time";

    public static int getFirstTime(Context context) {
        return getSettings(context).getInt(KEY_FIRST_TIME, 0);
    }

    public static void setFirstTime(int time, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_FIRST_TIME, time);
        editor.apply();
    }

    private static String KEY_EVENT = "multi_event";

    public static String getTitleEvent(Context context) {
        return getSettings(context).getString(KEY_EVENT, "");
    }

    public static void setTitleEvent(Context context, String title_event){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_EVENT, title_event);
        editor.apply();
    }
    private static String KEY_HOME_ACTIVATED = "home_activated";

    public static int getHomeActivated(Context context) {
        return getSettings(context).getInt(KEY_HOME_ACTIVATED, 0);
    }

    public static void setHomeActivated(Context context, int homeActivated){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_HOME_ACTIVATED, homeActivated);
        editor.apply();
    }

    /**
     * The per-event file name is "HMPrefs" plus the current event id, so event 7 uses "HMPrefs7"
     * and the default id gives "HMPrefs0". Changing the id switches every per-event getter and
     * setter to another file and leaves the old values where they were.
     */
    private static SharedPreferences getSettingsEvent(Context context) {
        int id_event = getIdEvent(context);
        return context.getSharedPreferences("HMPrefs" + id_event, Context.MODE_PRIVATE);
    }

    private static String KEY_TOKEN = "token";

    public static String getToken(Context context) {
        return getSettings(context).getString(KEY_TOKEN, "");
    }

    public static void setToken(Context context, String token){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_TOKEN, token);
        editor.apply();
    }


    private static String KEY_TOKEN_ACTIVATE = "token_activate";

    public static String getTokenActivate(Context context) {
        return getSettings(context).getString(KEY_TOKEN_ACTIVATE, "");
    }

    public static void setTokenActivate(Context context, String token){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_TOKEN_ACTIVATE, token);
        editor.apply();
    }

    /**
     * Reads from the per-event file, so each event keeps its own count, which is 0 when unset.
     */
    public static int getNotisNoRead(Context context) {
        return getSettingsEvent(context).getInt(NOTIS_NO_READ, 0);
    }

    public static void setNotisNoRead(Context context, int notis_no_read){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(NOTIS_NO_READ, notis_no_read);
        editor.apply();
    }

    public static int getBoardsNoRead(Context context) {
        return getSettingsEvent(context).getInt(BOARD_NO_READ, 0);
    }

    public static void setBoardsNoRead(Context context, int boards_no_read){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(BOARD_NO_READ, boards_no_read);
        editor.apply();
    }

    /**
     * Sums three per-event counts for the current event. For example, 2 unread notifications, 3
     * unread board posts and 1 pending slot give 6.
     */
    public static int getTotalNoRead(Context context){
        return getNotisNoRead(context) + getBoardsNoRead(context) + getMeetsSlotsPending(context);
    }

    private static String KEY_ID = "id";

    /**
     * setId stores the id as a string, so an id of 42 comes back as "42". Returns null when no id
     * has been saved.
     */
    public static String getId(Context context) {
        return getSettings(context).getString(KEY_ID, null);
    }

    public static void setId(int id, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_ID, String.valueOf(id));
        editor.apply();
    }

    private static String KEY_USER_EVENTS_LOADED = "get_user_events";

    /**
     * Returns false until setUserEventsLoaded(true) is called. The flag is kept in the shared
     * file, so it does not change when the event id changes.
     */
    public static boolean getUserEventsLoaded(Context context) {

        return getSettings(context).getBoolean(KEY_USER_EVENTS_LOADED, false);
    }

    public static void setUserEventsLoaded(Context context, boolean isLoaded){


        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_USER_EVENTS_LOADED, isLoaded);
        editor.apply();
    }

    private static String KEY_MESSAGE = "message";
    private static String KEY_BOARD = "board";
    private static String KEY_NOTI = "noti";
    private static String KEY_MEET = "meet";


    /**
     * The message, board, noti and meet strings live in the shared file and default to empty, so
     * they are not tied to the current event.
     */
    public static String getMessage(Context context) {
        return getSettings(context).getString(KEY_MESSAGE, "");
    }

    public static void setMessage(String message, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_MESSAGE, message);
        editor.apply();
    }

    public static String getBoard(Context context) {
        return getSettings(context).getString(KEY_BOARD, "");
    }

    public static void setBoard(String board, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_BOARD, board);
        editor.apply();
    }

    public static String getNoti(Context context) {
        return getSettings(context).getString(KEY_NOTI, "");
    }

    public static void setNoti(String noti, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_NOTI, noti);
        editor.apply();
    }

    public static String getMeet(Context context) {
        return getSettings(context).getString(KEY_MEET, "");
    }

    public static void setMeet(String meet, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_MEET, meet);
        editor.apply();
    }

    /**
     * Per-event count that getTotalNoRead adds in, 0 when unset.
     */
    public static int getMeetsSlotsPending(Context context) {
        return getSettingsEvent(context).getInt(MEETS_SLOTS_PENDING, 0);
    }

    public static void setMeetsSlotsPending(Context context, int meetings_request){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(MEETS_SLOTS_PENDING, meetings_request);
        editor.apply();
    }

    private static String MAX_SLOTS = "slots";

    /**
     * Per-event value, 0 until setMaxSlots has been called for the current event.
     */
    public static int getMaxSlots(Context context) {
        return getSettingsEvent(context).getInt(MAX_SLOTS, 0);
    }

    public static void setMaxSlots(int slots, Context context){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(MAX_SLOTS, slots);
        editor.apply();
    }


    private static String KEY_PERMS_MESSAGES = "perms_messages";
    private static String KEY_PERMS_MEETINGS = "perms_meetings";
    private static String KEY_PERMS_MEETING_SLOTS = "perms_meeting_slots";
    private static String KEY_PERMS_SOCIAL_NETWORKS = "perms_social_networks";


    /**
     * The permissions for messages, meetings and meeting slots are per event and default to false.
     * A newly selected event therefore starts with them off until they are set.
     */
    public static boolean getPermsMessages(Context context) {
        return getSettingsEvent(context).getBoolean(KEY_PERMS_MESSAGES, false);
    }

    public static void setPermsMessages(boolean perms_messages, Context context){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PERMS_MESSAGES, perms_messages);
        editor.apply();
    }

    public static boolean getPermsMeetings(Context context) {
        return getSettingsEvent(context).getBoolean(KEY_PERMS_MEETINGS, false);
    }

    public static void setPermsMeetings(boolean perms_meetings, Context context){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PERMS_MEETINGS, perms_meetings);
        editor.apply();
    }

    public static boolean getPermsMeetingSlots(Context context) {
        return getSettingsEvent(context).getBoolean(KEY_PERMS_MEETING_SLOTS, false);
    }

    public static void setPermsMeetingSlots(boolean perms_meeting_slots, Context context){
        SharedPreferences settings = getSettingsEvent(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PERMS_MEETING_SLOTS, perms_meeting_slots);
        editor.apply();
    }

    /**
     * Unlike the other permission flags, this one is read from the shared file, so it keeps its
     * value across event changes.
     */
    public static boolean getPermsSocialNetworks(Context context) {
        return getSettings(context).getBoolean(KEY_PERMS_SOCIAL_NETWORKS, false);
    }

    public static void setPermsSocialNetworks(boolean perms_social_networks, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PERMS_SOCIAL_NETWORKS, perms_social_networks);
        editor.apply();
    }


    private static String KEY_NUM_ATT = "num_att";
    public static int getNumAttendee(Context context) {
        return getSettings(context).getInt(KEY_NUM_ATT, 0);
    }

    public static void setNumAttendee(int num_att, Context context){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_NUM_ATT, num_att);
        editor.apply();
    }

    private static String KEY_DYNAMIC_FIELDS = "dynamic_fields";
    /**
     * Serializes the whole list to one JSON string with Gson, and each call replaces the previous
     * list.
     */
    public static void setDynamicFields(ArrayList<Join> dynamicFields, Context context){
        String value = new Gson().toJson(dynamicFields);
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(KEY_DYNAMIC_FIELDS, value);
        editor.apply();
    }

    public static ArrayList<Join> getDynamicFields(Context context) {
        // When nothing has been saved the JSON is empty, and Gson then returns null rather than an
        // empty list, so callers must check for null.
        String json = getSettings(context).getString(KEY_DYNAMIC_FIELDS, "");

        // The anonymous TypeToken subclass carries the generic type, so Gson builds Join elements
        // instead of generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Join>>() {}.getType());
    }

    /**
     * The key combines the database version (EventDatabase.DATABASE_VERSION, now 254) with the
     * event id, so event 7 gives "attendee_last_update_254_7". Each event keeps its own timestamp
     * within the shared file.
     */
    private static String getKeyAttendeeLastUpdate(Context context){
        int id_event = PreferencesNorralix.getIdEvent(context);

        return "attendee_last_update_" + EventDatabase.DATABASE_VERSION + "_" + id_event;
    }

    public static String getAttendeeLastUpdate(Context context) {
        // Returns an empty string when nothing was saved under the key for the current event id
        // and database version. A new event or a new DATABASE_VERSION therefore starts from empty.
        return getSettings(context).getString(getKeyAttendeeLastUpdate(context), "");
    }


    /**
     * Writes to the shared file under the event-specific key, so values stored for other events
     * stay untouched.
     */
    public static void setAttendeeLastUpdate(Context context, String lastUpdate){
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getKeyAttendeeLastUpdate(context), lastUpdate);
        editor.apply();
    }



}
