/*
 * Builds and maintains the local SQLite schema for one event. Each helper instance is tied to a
 * file named "event", then an event id, then ".db", so separate events get separate database
 * files. The class holds a CREATE statement and a DROP statement for each table. SQLiteOpenHelper
 * calls onCreate when a file has no schema yet, and onUpgrade when the stored version is lower
 * than DATABASE_VERSION. onUpgrade drops every table and reruns onCreate, so any version bump
 * throws away all local rows instead of migrating them.
 */
package com.norralix.leti2018.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norralix.leti2018.api.PreferencesNorralix;

/**
 * Holds no query methods. Rows are read and written through the SQLiteDatabase returned by the
 * inherited getReadableDatabase or getWritableDatabase, which is what triggers onCreate or
 * onUpgrade on first open.
 */
public class EventDatabase extends SQLiteOpenHelper {
    /**
     * Stored in each file's user_version. A file opened with a lower number goes through onUpgrade
     * and is wiped, so raising this value from 253 to 254 empties every table on the next open. An
     * existing file at this version never reruns onCreate, so an edited CREATE statement below
     * only reaches it after this number is raised.
     */
    public static final int DATABASE_VERSION = 254;
    private static final String DATABASE_NAME = "multievent.db";
    /**
     * Process-wide helper built lazily by getInstance. It is public and mutable, so code outside
     * this class can read or replace it. Once set, it keeps the file name chosen when it was
     * created.
     */
    public static EventDatabase mInstance = null;
    private Context mCxt;
    /**
     * One row per attendee, keyed by id. name_search, last_name_search, position_search and
     * company_search are separate columns beside name, lastname, position and company, and nothing
     * in this class derives them from those columns. This table spells the column lastname, while
     * scanner and Lead use last_name, so queries must match each table's own spelling.
     */
    private final String CREATE_TABLE_ATTENDEE =
            "CREATE TABLE Attendee(" +
                    "id INTEGER PRIMARY KEY," +
                    "event INTEGER," +
                    "dynamic_fields TEXT," +
                    "name TEXT," +
                    "deactivated INTEGER," +
                    "lastname TEXT," +
                    "position TEXT," +
                    "company TEXT," +
                    "name_search TEXT," +
                    "last_name_search TEXT," +
                    "position_search TEXT," +
                    "company_search TEXT," +
                    "img TEXT," +
                    "role INTEGER," +
                    "description TEXT," +
                    "web TEXT," +
                    "linkedin TEXT," +
                    "twitter TEXT," +
                    "facebook TEXT," +
                    "behance TEXT," +
                    "youtube TEXT," +
                    "contactmail TEXT," +
                    "instagram TEXT," +
                    "is_vip INTEGER," +
                    "orderAZ INTEGER," +
                    "is_sponsor INTEGER," +
                    "is_speaker INTEGER," +
                    "is_exhibitor INTEGER," +
                    "is_organizer INTEGER," +
                    "is_favorite INTEGER," +
                    "sponsor_category INTEGER," +
                    "perms_leads INTEGER," +
                    "note TEXT, " +
                    "qr_public TEXT, " +
                    "score INTEGER, " +
                    "num_att INTEGER, " +
                    "orderTime INTEGER, " +
                    "subroles TEXT, " +
                    "soundcloud TEXT" +
                    ");";
    /**
     * Every DROP uses IF EXISTS, so onUpgrade also succeeds on a file where a table was never
     * created by an earlier schema.
     */
    private final String DROP_TABLE_ATTENDEE =
            "DROP TABLE IF EXISTS Attendee";

    /**
     * Keyed by id. date is TEXT, so ORDER BY date compares the strings character by character
     * rather than as times.
     */
    private final String CREATE_TABLE_NOTIS =
            "CREATE TABLE notifications(" +
                    "id INTEGER PRIMARY KEY," +
                    "date TEXT," +
                    "message TEXT," +
                    "user INTEGER" +
                    ");";
    private final String DROP_TABLE_NOTIS =
            "DROP TABLE IF EXISTS notifications";

    /**
     * Has no primary key or unique column, so inserting the same person twice keeps two identical
     * rows.
     */
    private final String CREATE_TABLE_SCAN =
            "CREATE TABLE scanner(" +
                    "name TEXT ," +
                    "last_name TEXT ," +
                    "position TEXT ," +
                    "company TEXT ," +
                    "email TEXT" +
                    ");";
    private final String DROP_TABLE_SCAN =
            "DROP TABLE IF EXISTS scanner";

    /**
     * Holds only event and state, with no key. Several rows, even for the same event, can exist
     * side by side.
     */
    private final String CREATE_TABLE_SESSION =
            "CREATE TABLE Session(" +
                    "event INTEGER ," +
                    "state INTEGER" +
                    ");";

    private final String DROP_TABLE_SESSION =
            "DROP TABLE IF EXISTS Session";


    /**
     * Repeats most Attendee columns but declares id without PRIMARY KEY, so the same attendee id
     * can appear in several rows. It adds noRead and lacks the *_search columns, orderAZ and
     * num_att, so rows cannot be copied between the two tables column for column.
     */
    private final String CREATE_TABLE_ATTENDEE_MESSAGES =
            "CREATE TABLE Attendee_messages(" +
                    "id INTEGER," +
                    "event INTEGER," +
                    "dynamic_fields TEXT," +
                    "name TEXT," +
                    "deactivated INTEGER," +
                    "lastname TEXT," +
                    "position TEXT," +
                    "company TEXT," +
                    "img TEXT," +
                    "role INTEGER," +
                    "description TEXT," +
                    "web TEXT," +
                    "linkedin TEXT," +
                    "twitter TEXT," +
                    "facebook TEXT," +
                    "behance TEXT," +
                    "youtube TEXT," +
                    "contactmail TEXT," +
                    "instagram TEXT," +
                    "is_vip INTEGER," +
                    "is_sponsor INTEGER," +
                    "is_speaker INTEGER," +
                    "is_exhibitor INTEGER," +
                    "is_organizer INTEGER," +
                    "is_favorite INTEGER," +
                    "sponsor_category INTEGER," +
                    "perms_leads INTEGER," +
                    "note TEXT, " +
                    "qr_public TEXT, " +
                    "score INTEGER, " +
                    "orderTime INTEGER, " +
                    "subroles TEXT, " +
                    "noRead INTEGER, " +
                    "soundcloud TEXT" +

                    ");";
    private final String DROP_TABLE_ATTENDEE_MESSAGES =
            "DROP TABLE IF EXISTS Attendee_messages";


    /**
     * With AUTOINCREMENT, SQLite hands out ids that are never reused, even after rows are deleted,
     * unless an insert supplies its own id. data_start and data_end are TEXT, so comparing them in
     * SQL is string comparison.
     */
    private final String CREATE_TABLE_MEETMAP =
            "CREATE TABLE Meetmap(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "joined INTEGER," +
                    "explore_map_hide INTEGER," +
                    "title TEXT," +
                    "subtitle TEXT," +
                    "description TEXT," +
                    "event_code TEXT," +
                    "web TEXT," +
                    "location TEXT," +
                    "city TEXT," +
                    "address TEXT," +
                    "color TEXT," +
                    "data_disable INTEGER," +
                    "data_start TEXT," +
                    "data_end TEXT," +
                    "closed INTEGER," +
                    "logo TEXT," +
                    "background TEXT," +
                    "logo_ball TEXT," +
                    "map_points TEXT," +
                    "dynamic_join INTEGER," +
                    "url_linkedin TEXT," +
                    "contact_text TEXT," +
                    "perms_access_code INTEGER," +
                    "access_code TEXT," +
                    "url_twitter TEXT," +
                    "url_intagram TEXT," +
                    "url_facebook TEXT," +
                    "url_periscope TEXT," +
                    "url_youtube TEXT," +
                    "perms_twitter INTEGER," +
                    "perms_instagram INTEGER," +
                    "perms_facebook INTEGER," +
                    "perms_periscope INTEGER," +
                    "perms_yotube INTEGER," +
                    "perms_meeting INTEGER," +
                    "perms_meeting_slots INTEGER," +
                    "join_mode INTEGER," +
                    "perms_polls INTEGER," +
                    "perms_qa INTEGER," +
                    "perms_home INTEGER," +
                    "perms_companies INTEGER," +
                    "perms_delegates INTEGER," +
                    "perms_network INTEGER," +
                    "perms_notis INTEGER," +
                    "perms_agenda_rating INTEGER," +
                    "perms_contact INTEGER," +
                    "perms_agenda INTEGER," +
                    "perms_boards INTEGER," +
                    "perms_messages INTEGER," +
                    "perms_sponsors INTEGER," +
                    "perms_gallery INTEGER," +
                    "perms_documents INTEGER," +
                    "perms_surveys INTEGER," +
                    "perms_map_exhibitor INTEGER," +
                    "perms_list_exhibitor INTEGER," +
                    "perms_speakers INTEGER" +

                    ");";
    private final String DROP_TABLE_MEETMAP =
            "DROP TABLE IF EXISTS Meetmap";

    /**
     * Also uses AUTOINCREMENT, like catSponsor and catAgenda below. An insert without an id
     * therefore gets a fresh one rather than one freed by a deleted row.
     */
    private final String CREATE_TABLE_ROLES =
            "CREATE TABLE roles(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "color TEXT" +
                    ");";
    private final String DROP_TABLE_ROLES =
            "DROP TABLE IF EXISTS roles";

    /**
     * sort is INTEGER, so ORDER BY sort compares numerically: 2 comes before 10, which would not
     * hold if it were TEXT.
     */
    private final String CREATE_TABLE_CATSPONSORS =
            "CREATE TABLE catSponsor(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "sort INTEGER," +
                    "color TEXT" +
                    ");";
    private final String DROP_TABLE_CATSPONSORS =
            "DROP TABLE IF EXISTS catSponsor";

    /**
     * Carries id_event on each row, unlike roles and catSponsor, even though the whole file
     * already belongs to one event.
     */
    private final String CREATE_TABLE_CATAGENDA =
            "CREATE TABLE catAgenda(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_event INTEGER," +
                    "name TEXT," +
                    "color TEXT" +
                    ");";
    private final String DROP_TABLE_CATAGENDA =
            "DROP TABLE IF EXISTS catAgenda";

    /**
     * rated is REAL, the only floating-point column in the schema, while times_rated and my_rated
     * are INTEGER. date, time_start and time_end are TEXT, so SQL ordering on them is lexical.
     */
    private final String CREATE_TABLE_AGENDA =
            "CREATE TABLE Agenda(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_event INTEGER," +
                    "name TEXT," +
                    "desc TEXT," +
                    "list_speakers TEXT," +
                    "list_moderators TEXT," +
                    "location TEXT," +
                    "speakers TEXT," +
                    "date TEXT," +
                    "time_start TEXT," +
                    "time_end TEXT," +
                    "my INTEGER," +
                    "categories TEXT, " +
                    "rated REAL ," +
                    "times_rated INTEGER, " +
                    "limited INTEGER, " +
                    "capacity INTEGER, " +
                    "assistants INTEGER, " +
                    "url TEXT, " +
                    "my_rated INTEGER" +
                    ");";
    private final String DROP_TABLE_AGENDA =
            "DROP TABLE IF EXISTS Agenda";

    /**
     * Stores both utc as INTEGER and date as TEXT. Sorting by utc compares numbers, while sorting
     * by date compares strings.
     */
    private final String CREATE_TABLE_MESSAGES =
            "CREATE TABLE messages(" +
                    "id INTEGER PRIMARY KEY," +
                    "chat_to INTEGER," +
                    "sender TEXT," +
                    "message TEXT," +
                    "utc INTEGER," +
                    "date TEXT," +
                    "type INTEGER," +
                    "file TEXT," +
                    "readed INTEGER" +
                    ");";
    private final String DROP_TABLE_MESSAGES =
            "DROP TABLE IF EXISTS messages";

    /**
     * Points to a board through id_board and to another message through reply_of. No FOREIGN KEY
     * is declared, so deleting a board row leaves its messages in this table.
     */
    private final String CREATE_TABLE_MESSAGES_BOARDS =
            "CREATE TABLE messageBoard(" +
                    "id INTEGER PRIMARY KEY," +
                    "id_board INTEGER," +
                    "user INTEGER," +
                    "message TEXT," +
                    "date TEXT," +
                    "readed INTEGER, " +
                    "reply_of INTEGER, " +
                    "times_liked INTEGER, " +
                    "liked INTEGER" +
                    ");";
    private final String DROP_TABLE_MESSAGES_BOARDS =
            "DROP TABLE IF EXISTS messageBoard";

    /**
     * n_messages, n_users and n_news are stored values, not computed from messageBoard. They
     * change only when a row here is written.
     */
    private final String CREATE_TABLE_BOARDS =
            "CREATE TABLE board(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "color TEXT," +
                    "private INTEGER," +
                    "readed INTEGER," +
                    "users TEXT," +
                    "desc TEXT," +
                    "icon TEXT," +
                    "image TEXT," +
                    "userimage1 TEXT," +
                    "userimage2 TEXT," +
                    "n_messages INTEGER," +
                    "n_users INTEGER," +
                    "n_news INTEGER, " +
                    "disabled INTEGER" +
                    ");";
    private final String DROP_TABLE_BOARDS =
            "DROP TABLE IF EXISTS board";


    /**
     * Creates the table named menu. It has no primary key, unlike MenuDynamic, so inserting the
     * same id twice keeps both rows.
     */
    private final String CREATE_TABLE_MENU2 = "CREATE TABLE menu(" +
            "id INTEGER," +
            "id_nav INTEGER," +
            "title TEXT," +
            "icon INTEGER," +
            "type INTEGER," +
            "pro INTEGER," +
            "admin INTEGER," +
            "social INTEGER," +
            "athome INTEGER," +
            "location INTEGER," +
            "id_page INTEGER," +
            "content TEXT" +
            ");";
    private final String DROP_TABLE_MENU2 = "DROP TABLE IF EXISTS menu";


    /**
     * Keyed by id. my_vote and answers are TEXT columns, so each holds whatever single string a
     * writer stores there.
     */
    private final String CREATE_TABLE_POLLS =
            "CREATE TABLE poll(" +
                    "id INTEGER PRIMARY KEY," +
                    "question TEXT," +
                    "screen INTEGER," +
                    "results INTEGER," +
                    "closed INTEGER," +
                    "state INTEGER," +
                    "play INTEGER," +
                    "votes INTEGER," +
                    "my_vote TEXT," +
                    "answers TEXT" +
                    ");";
    private final String DROP_TABLE_POLLS =
            "DROP TABLE IF EXISTS poll";

    /**
     * poll is the primary key, so at most one row per poll can exist. A second plain insert for
     * the same poll fails on the key.
     */
    private final String CREATE_TABLE_POLLS_NOT_SEND =
            "CREATE TABLE pollNotSend(" +
                    "poll INTEGER PRIMARY KEY," +
                    "answer INTEGER," +
                    "send INTEGER" +
                    ");";
    private final String DROP_TABLE_POLLS_NOT_SEND =
            "DROP TABLE IF EXISTS pollNotSend";

    /**
     * event_code is INTEGER here but TEXT in Meetmap. Under SQLite type affinity, the text "007"
     * stored in this column becomes the integer 7.
     */
    private final String CREATE_TABLE_EVENTS = "CREATE TABLE Event(" +
            "id INTEGER PRIMARY KEY, " +
            "name TEXT, " +
            "logo TEXT, " +
            "perms_access_code INTEGER, " +
            "access_code TEXT, " +
            "date_start TEXT, " +
            "date_end TEXT, " +
            "ubicacion TEXT," +
            "main_image TEXT," +
            "event_code INTEGER," +
            "joined INTEGER" +
            ");";
    private final String DROP_TABLE_EVENTS = "DROP TABLE IF EXISTS Event";

    /**
     * Keyed by id, so each dynamic menu entry appears at most once, unlike rows in menu.
     */
    private final String CREATE_TABLE_MENU = "CREATE TABLE MenuDynamic(" +
            "id INTEGER PRIMARY KEY," +
            "name TEXT, " +
            "icon TEXT, " +
            "url TEXT" +
            ");";
    private final String DROP_TABLE_MENU = "DROP TABLE IF EXISTS MenuDynamic";

    /**
     * folder refers to a docFolders id, but no constraint links the two tables. A document can
     * name a folder that has no row.
     */
    private final String CREATE_TABLE_DOCUMENTS =
            "CREATE TABLE documents(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT, " +
                    "desc TEXT, " +
                    "file TEXT, " +
                    "session INTEGER, " +
                    "my INTEGER, " +
                    "folder INTEGER, " +
                    "format TEXT" +
                    ");";
    private final String DROP_TABLE_DOCUMENTS =
            "DROP TABLE IF EXISTS documents";

    /**
     * The DROP for blankPage sits here, while its CREATE is declared further down as a public
     * static field. The two still pair up in onCreate and onUpgrade.
     */
    private final String DROP_TABLE_BLANK_PAGE =
            "DROP TABLE IF EXISTS blankPage";

    /**
     * Only id and name, keyed by id. The folder column in documents is what refers to these rows.
     */
    private final String CREATE_TABLE_DOCUMENTS_FOLDER =
            "CREATE TABLE docFolders(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT" +
                    ");";
    private final String DROP_TABLE_DOCUMENTS_FOLDER =
            "DROP TABLE IF EXISTS docFolders";

    /**
     * Keyed by id, with an INTEGER sort column, so numeric ordering works the same way as in
     * catSponsor.
     */
    private final String CREATE_TABLE_SURVEYS =
            "CREATE TABLE surveys(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT, " +
                    "desc TEXT, " +
                    "uri TEXT, " +
                    "sort INTEGER" +
                    ");";
    private final String DROP_TABLE_SURVEYS =
            "DROP TABLE IF EXISTS surveys";

    /**
     * Keyed by id. user_get, user_set and user are separate INTEGER columns, and sender is TEXT.
     */
    private final String CREATE_TABLE_MEETINGS =
            "CREATE TABLE meetings(" +
                    "id INTEGER PRIMARY KEY," +
                    "date TEXT," +
                    "time_start TEXT," +
                    "time_end TEXT," +
                    "comment INTEGER," +
                    "status INTEGER," +
                    "user_get INTEGER," +
                    "user_set INTEGER," +
                    "user INTEGER," +
                    "sender TEXT" +
                    ");";
    private final String DROP_TABLE_MEETINGS =
            "DROP TABLE IF EXISTS meetings";

    /**
     * Same columns as meetings plus location, which is INTEGER here but TEXT in slot, so the same
     * place value is stored with different affinity in the two tables.
     */
    private final String CREATE_TABLE_MEETINGS_SLOTS =
            "CREATE TABLE meetingsSlot(" +
                    "id INTEGER PRIMARY KEY," +
                    "date TEXT," +
                    "time_start TEXT," +
                    "time_end TEXT," +
                    "comment INTEGER," +
                    "location INTEGER," +
                    "status INTEGER," +
                    "user_get INTEGER," +
                    "user_set INTEGER," +
                    "user INTEGER," +
                    "sender TEXT" +
                    ");";
    private final String DROP_TABLE_MEETINGS_SLOTS =
            "DROP TABLE IF EXISTS meetingsSlot";

    /**
     * Keyed by id. date, times and location are all TEXT.
     */
    private final String CREATE_TABLE_SLOTS =
            "CREATE TABLE slot(" +
                    "id INTEGER PRIMARY KEY," +
                    "date TEXT," +
                    "time_start TEXT," +
                    "time_end TEXT," +
                    "location TEXT" +
                    ");";
    private final String DROP_TABLE_SLOTS =
            "DROP TABLE IF EXISTS slot";

    /**
     * Has no key, so the same user and date pair can be stored any number of times.
     */
    private final String CREATE_TABLE_ACCESS_CONTROL =
            "CREATE TABLE access(" +
                    "user INTEGER," +
                    "date TEXT" +
                    ");";
    private final String DROP_TABLE_ACCESS_CONTROL =
            "DROP TABLE IF EXISTS access";

    /**
     * Keyed by id, with name, desc and one INTEGER column. Queries must use the column names
     * exactly as written here.
     */
    private final String CREATE_TABLE_ESURVEYS =
            "CREATE TABLE esurveys(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT, " +
                    "desc TEXT, " +
                    "clsoed INTEGER" +
                    ");";
    private final String DROP_TABLE_ESURVEYS =
            "DROP TABLE IF EXISTS esurveys";


    /**
     * Keyed by id. state and rate are INTEGER, while date is TEXT.
     */
    private final String CREATE_TABLE_TICKETS =
            "CREATE TABLE Ticket(" +
                    "id INTEGER PRIMARY KEY," +
                    "subject TEXT," +
                    "message TEXT," +
                    "date TEXT," +
                    "state INTEGER," +
                    "rate INTEGER" +
                    ");";
    private final String DROP_TABLE_TICKETS =
            "DROP TABLE IF EXISTS Ticket";

    /**
     * id is not a primary key, so the same field id can appear in several rows. value and
     * join_options are TEXT.
     */
    private final String CREATE_TABLE_JOIN =
            "CREATE TABLE dynamicJoin(" +
                    "id INTEGER," +
                    "title TEXT, " +
                    "type INTEGER, " +
                    "ref TEXT, " +
                    "placeholder TEXT, " +
                    "is_required INTEGER, " +
                    "is_filter INTEGER, " +
                    "is_main INTEGER, " +
                    "at_edit_profile INTEGER, " +
                    "join_options TEXT, " +
                    "value TEXT, " +
                    "at_join INTEGER" +
                    ");";

    private final String DROP_TABLE_JOIN =
            "DROP TABLE IF EXISTS dynamicJoin";

    /**
     * The only CREATE statement that is public static, so it can be used without a helper
     * instance. All the other statements are private instance fields.
     */
    public static final String CREATE_TABLE_BLANK_PAGE =
            "CREATE TABLE blankPage(" +
                    "id INTEGER, " +
                    "title TEXT, " +
                    "type INTEGER, " +
                    "to2 INTEGER, " +
                    "icon INTEGER, " +
                    "content TEXT" +
                    ");";

    /**
     * Keyed by id. It uses last_name like scanner, not lastname like Attendee.
     */
    private final String CREATE_TABLE_LEADS =
            "CREATE TABLE Lead(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "last_name TEXT," +
                    "img TEXT," +
                    "position TEXT," +
                    "company TEXT" +
                    ");";
    private final String DROP_TABLE_LEADS = "DROP TABLE IF EXISTS Lead";

    /**
     * Synchronized, so concurrent first calls build only one helper. The first call fixes the
     * file: if the stored event id is 7 at that moment, every later call returns the helper for
     * event7.db, even after the selected event changes.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored instead of the caller's, so an Activity passed in
            // is not retained by the static field.
            mInstance = new EventDatabase(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Reads the current event id from PreferencesNorralix once, at construction. An id of 12 gives
     * the file name "event12.db", and that name stays fixed for this instance.
     */
    public EventDatabase(Context context) {
        super(context, "event" + PreferencesNorralix.getIdEvent(context) + ".db", null, DATABASE_VERSION);
    }

    /**
     * Opens a chosen event's file without reading preferences or using the singleton. Each call
     * creates a separate helper and connection, which the caller is responsible for closing.
     */
    public EventDatabase(Context context, int id_event) {
        super(context, "event" + id_event + ".db", null, DATABASE_VERSION);
    }

    /**
     * Runs only for a file with no schema, inside the transaction that SQLiteOpenHelper opens
     * around it. If any statement throws, the transaction rolls back, the version stays unset, and
     * the next open tries again. The order of statements is free, since no table declares a
     * constraint on another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ATTENDEE);
        db.execSQL(CREATE_TABLE_ATTENDEE_MESSAGES);
        db.execSQL(CREATE_TABLE_MEETMAP);
        db.execSQL(CREATE_TABLE_ROLES);
        db.execSQL(CREATE_TABLE_CATAGENDA);
        db.execSQL(CREATE_TABLE_AGENDA);
        db.execSQL(CREATE_TABLE_MESSAGES);
        db.execSQL(CREATE_TABLE_BOARDS);
        db.execSQL(CREATE_TABLE_MESSAGES_BOARDS);
        db.execSQL(CREATE_TABLE_EVENTS);
        db.execSQL(CREATE_TABLE_MENU);
        db.execSQL(CREATE_TABLE_DOCUMENTS);
        db.execSQL(CREATE_TABLE_SURVEYS);
        db.execSQL(CREATE_TABLE_CATSPONSORS);
        db.execSQL(CREATE_TABLE_NOTIS);
        db.execSQL(CREATE_TABLE_SCAN);
        db.execSQL(CREATE_TABLE_SESSION);
        db.execSQL(CREATE_TABLE_MENU2);
        db.execSQL(CREATE_TABLE_DOCUMENTS_FOLDER);
        db.execSQL(CREATE_TABLE_MEETINGS);
        db.execSQL(CREATE_TABLE_MEETINGS_SLOTS);
        db.execSQL(CREATE_TABLE_SLOTS);
        db.execSQL(CREATE_TABLE_ACCESS_CONTROL);
        db.execSQL(CREATE_TABLE_ESURVEYS);
        db.execSQL(CREATE_TABLE_TICKETS);
        db.execSQL(CREATE_TABLE_JOIN);
        db.execSQL(CREATE_TABLE_BLANK_PAGE);
        db.execSQL(CREATE_TABLE_POLLS);
        db.execSQL(CREATE_TABLE_POLLS_NOT_SEND);
        db.execSQL(CREATE_TABLE_LEADS);
    }

    /**
     * Ignores oldVersion and newVersion. An upgrade from any earlier version, one step or many,
     * takes the same drop-and-recreate path and loses all stored rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must run before onCreate, because its CREATE TABLE statements lack IF NOT
        // EXISTS and would fail on a table still present.
        db.execSQL(DROP_TABLE_ATTENDEE);
        db.execSQL(DROP_TABLE_ATTENDEE_MESSAGES);
        db.execSQL(DROP_TABLE_MEETMAP);
        db.execSQL(DROP_TABLE_ROLES);
        db.execSQL(DROP_TABLE_CATAGENDA);
        db.execSQL(DROP_TABLE_AGENDA);
        db.execSQL(DROP_TABLE_MESSAGES);
        db.execSQL(DROP_TABLE_BOARDS);
        db.execSQL(DROP_TABLE_MESSAGES_BOARDS);
        db.execSQL(DROP_TABLE_EVENTS);
        db.execSQL(DROP_TABLE_MENU);
        db.execSQL(DROP_TABLE_DOCUMENTS);
        db.execSQL(DROP_TABLE_SURVEYS);
        db.execSQL(DROP_TABLE_CATSPONSORS);
        db.execSQL(DROP_TABLE_NOTIS);
        db.execSQL(DROP_TABLE_SCAN);
        db.execSQL(DROP_TABLE_SESSION);
        db.execSQL(DROP_TABLE_MENU2);
        db.execSQL(DROP_TABLE_DOCUMENTS_FOLDER);
        db.execSQL(DROP_TABLE_MEETINGS);
        db.execSQL(DROP_TABLE_MEETINGS_SLOTS);
        db.execSQL(DROP_TABLE_SLOTS);
        db.execSQL(DROP_TABLE_ACCESS_CONTROL);
        db.execSQL(DROP_TABLE_ESURVEYS);
        db.execSQL(DROP_TABLE_TICKETS);
        db.execSQL(DROP_TABLE_JOIN);
        db.execSQL(DROP_TABLE_BLANK_PAGE);
        db.execSQL(DROP_TABLE_POLLS);
        db.execSQL(DROP_TABLE_POLLS_NOT_SEND);
        db.execSQL(DROP_TABLE_LEADS);
        // Recreates all tables empty within the same upgrade transaction. The helper then records
        // newVersion, so the next open skips both callbacks.
        onCreate(db);
    }
}
