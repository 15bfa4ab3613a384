/*
 * Holds one attendee's data: column-name constants for the Attendee table, role flags stored as
 * ints, profile strings, and a JSON string of dynamic field values. The getters that take a
 * Context resolve a profile value by looking for a dynamic field with a matching reference among
 * the definitions from DynamicFieldsSingleton, and fall back to the stored field when that lookup
 * gives an empty string. getJoinArrayList turns the JSON into Join entries, which getDynamicField
 * and getMain match against those definitions. Equality and hashing depend on id only.
 */
package com.norralix.leti2018.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.DynamicJoin.JoinMain;
import com.norralix.leti2018.DynamicJoin.JoinOption;
import com.norralix.leti2018.singleton.DynamicFieldsSingleton;
import com.norralix.leti2018.singleton.GsonSingleton;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Attendee implements Serializable {

    public static final String TABLE_NAME = "Attendee";
    public static final String TABLE_NAME_MESSAGES = "Attendee_messages";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EVENT = "event";
    public static final String COLUMN_IS_SPEAKER = "is_speaker";
    public static final String COLUMN_IS_SPONSOR = "is_sponsor";
    public static final String COLUMN_IS_EXHIBITOR = "is_exhibitor";
    public static final String COLUMN_IS_ORGANIZER = "is_organizer";
    public static final String COLUMN_IS_VIP = "is_vip";
    public static final String COLUMN_IS_FAVORITE = "is_favorite";
    /**
     * Unlike the other flag columns, this one carries no is_ prefix in its stored name, and its
     * field is perms_leads.
     */
    public static final String COLUMN_IS_PERMS_LEADS = "perms_leads";
    public static final String COLUMN_QR_PUBLIC = "qr_public";
    public static final String COLUMN_DEACTIVATED = "deactivated";

    public static final String COLUMN_ROLE = "role";
    public static final String COLUMN_SUBROLES = "subroles";
    public static final String COLUMN_SPONSOR_CATEGORY = "sponsor_category";

    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_ORDER = "orderTime";
    public static final String COLUMN_ORDEN = "orderAZ";

    /**
     * The search columns are separate from the display columns; the model stores and returns them
     * exactly as set, without any transformation.
     */
    public static final String COLUMN_NAME_SEARCH = "name_search";
    public static final String COLUMN_LAST_NAME_SEARCH = "last_name_search";
    public static final String COLUMN_POSITION_SEARCH = "position_search";
    public static final String COLUMN_COMPANY_SEARCH = "company_search";

    public static final String COLUMN_IMG = "img";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_APELLIDO = "lastname";
    public static final String COLUMN_COMPANY = "company";

    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_CONTACTMAIL = "contactmail";
    public static final String COLUMN_WEB = "web";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_LINKEDIN = "linkedin";
    public static final String COLUMN_TWITTER = "twitter";
    public static final String COLUMN_NO_READ = "noRead";

    public static final String COLUMN_FACEBOOK = "facebook";
    public static final String COLUMN_INSTAGRAM = "instagram";
    public static final String COLUMN_YOUTUBE = "youtube";
    public static final String COLUMN_SOUNDCLOUD = "soundcloud";
    public static final String COLUMN_BEHANCE = "behance";

    public static final String COLUMN_DYNAMIC_FIELDS = "dynamic_fields";

    // ATRIBUTOS USED ONLY ON JOINS
    public static final String NUM_ATT = "num_att";

    /**
     * Role and state flags such as isSpeaker, isVip and deactivated are ints, not booleans, and
     * read 0 until a setter runs.
     */
    private int id, event, role, score, order, noRead, deactivated, isSpeaker, isSponsor, sponsor_category, isExhibitor, isOrganizer, perms_leads, isVip, isFavorite, num_att, orden;
    /**
     * These three start as null, unlike the strings below; getSubrolesArray calls replace on
     * subroles, so subroles has to be set before that method is used.
     */
    private String qr_public, subroles, note;

    /**
     * Empty-string defaults mean getString has a non-null fallback for any field whose setter was
     * never called.
     */
    private String name_search = "", last_name_search = "", position_search = "", company_search = "",
            img = "", name = "", lastname = "", company = "", position = "", contactmail = "", web = "", description = "",
            linkedin = "", twitter = "", facebook = "", instagram = "", youtube = "", soundCloud = "", behance = "", country = "", city = "", province = "";

    /**
     * JSON array of Join entries, parsed again on every call to getJoinArrayList rather than
     * cached.
     */
    private String fields = "";


    public String getName_search() {
        return name_search;
    }

    public void setName_search(String name_search) {
        this.name_search = name_search;
    }

    public String getLast_name_search() {
        return last_name_search;
    }

    public void setLast_name_search(String last_name_search) {
        this.last_name_search = last_name_search;
    }

    public String getPosition_search() {
        return position_search;
    }

    public void setPosition_search(String position_search) {
        this.position_search = position_search;
    }

    public String getCompany_search() {
        return company_search;
    }

    public void setCompany_search(String company_search) {
        this.company_search = company_search;
    }

    public int getIsOrganizer() {
        return isOrganizer;
    }

    public void setIsOrganizer(int isOrganizer) {
        this.isOrganizer = isOrganizer;
    }

    public int getSponsor_category() {
        return sponsor_category;
    }

    public void setSponsor_category(int sponsor_category) {
        this.sponsor_category = sponsor_category;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSubroles() {
        return subroles;
    }

    public void setSubroles(String subroles) {
        this.subroles = subroles;
    }

    public int getDeactivated() {
        return deactivated;
    }

    public void setDeactivated(int deactivated) {
        this.deactivated = deactivated;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSoundCloud(String soundCloud) {
        this.soundCloud = soundCloud;
    }

    public int getId() {
        return id;
    }

    public int getEvent() {
        return event;
    }

    public int getRole() {
        return role;
    }

    public int getVip() {
        return isVip;
    }

    public int getSponsor() {
        return isSponsor;
    }

    public int getSpeaker() {
        return isSpeaker;
    }

    public int getExhibitor() {
        return isExhibitor;
    }

    public int getFavorite() {
        return isFavorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setBehance(String behance) {this.behance = behance;}

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public void setContactmail(String contactmail) {
        this.contactmail = contactmail;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setVip(int vip) {
        this.isVip = vip;
    }

    public void setSponsor(int sponsor) {
        this.isSponsor = sponsor;
    }

    public void setSpeaker(int speaker) {
        this.isSpeaker = speaker;
    }

    public void setExhibitor(int exhibitor) {
        this.isExhibitor = exhibitor;
    }

    public void setFavorite(int favorite) {this.isFavorite = favorite;}

    public int getPerms_leads() {
        return perms_leads;
    }

    public void setPerms_leads(int perms_leads) {
        this.perms_leads = perms_leads;
    }

    public String getQr_public() {
        return qr_public;
    }

    public void setQr_public(String qr_public) {
        this.qr_public = qr_public;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /**
     * Parses a bracketed, comma-separated id list: "[3,7]" becomes "3,7", splits into "3" and "7",
     * and gives [3, 7]. Each piece goes to Integer.parseInt exactly as split, so a piece that is
     * not a bare integer throws NumberFormatException.
     */
    public ArrayList<Integer> getSubrolesArray(){
        ArrayList<Integer> subrolesArray = new ArrayList<>();
        String[] splitSub = getSubroles().replace("[","").replace("]","").trim().split(",");
        for(String sub : splitSub){
            // "[]" reduces to an empty string, and split then returns a single empty element;
            // skipping it makes the result an empty list.
            if (!sub.equals("")) {
                subrolesArray.add(Integer.parseInt(sub));
            }
        }
        return subrolesArray;
    }


    /*** GETTERS FIELDS ****/

    private Gson getGson(){
        return GsonSingleton.getInstance();
    }

    /**
     * These getters pass the dynamic-field reference, which can differ from the column name:
     * getLastName uses "last_name" and getContactmail uses "contact_mail", while the columns are
     * lastname and contactmail.
     */
    public String getImg(Context context) {
        return getString("img",img,context);
    }

    public String getName(Context context) {
        return getString("name",name,context);
    }

    public String getLastName(Context context) {
        return getString("last_name",lastname,context);
    }

    public String getCompany(Context context) {
        return getString("company",company,context);
    }

    public String getPosition(Context context) {
        return getString("position",position,context);
    }

    public String getContactmail(Context context) {
        return getString("contact_mail",contactmail,context);
    }

    /**
     * Country, city and province come only from dynamic fields, so each returns an empty string
     * when no matching entry exists.
     */
    public String getCountry(Context context) {
        return getDynamicField("country",context);
    }

    public String getCity(Context context) {
        return getDynamicField("city",context);
    }

    public String getProvince(Context context) {
        return getDynamicField("province",context);
    }

    public String getWeb(Context context) {
        return getString("web",web,context);
    }

    public String getDescription(Context context) {
        return getString("description",description,context);

    }

    public String getLinkedin(Context context) {
        return getString("linkedin",linkedin,context);
    }

    public String getTwitter(Context context) {
        return getString("twitter",twitter,context);
    }

    public String getFacebook(Context context) {
        return getString("facebook",facebook,context);
    }

    public String getInstagram(Context context) {
        return getString("instagram",instagram,context);
    }

    public String getYoutube(Context context) {
        return getString("youtube",youtube,context);
    }

    public String getSoundCloud(Context context) {
        return getString("soundcloud",soundCloud,context);
    }

    public String getBehance(Context context) {
        return getString("behance",behance,context);
    }

    /**
     * A non-empty dynamic value overrides the stored one. For example, with company "Old" and a
     * matching entry whose value is "Acme", getCompany returns "Acme"; if that entry's value is
     * "", it returns "Old".
     */
    public String getString(String reference, String previousValue, Context context){
        String mValue = getDynamicField(reference,context);
        if(mValue.equals("")){
            return previousValue;
        }else{
            return mValue;
        }
    }

    /**
     * The anonymous TypeToken subclass captures the generic type, so Gson builds Join objects
     * rather than untyped maps. Gson returns null for an empty or null string, which is turned
     * into an empty list here.
     */
    public ArrayList<Join> getJoinArrayList(){
        Type type = new TypeToken<ArrayList<Join>>(){}.getType();
        ArrayList<Join> joins = getGson().fromJson(getFields(), type);
        if(joins == null){
            return new ArrayList<>();
        }else {
            return joins;
        }
    }

    public String getDynamicField(String ref, Context context){
        // As in getMain, definitions that are not loaded give no dynamic value.
        ArrayList<Join> dynamicFields = DynamicFieldsSingleton.getInstance(context);
        if(dynamicFields == null) return "";
        // Each call reparses fields, and contains and indexOf each scan the definition list, so
        // the work grows with the product of the two list sizes.
        for (Join attendeeJoin : getJoinArrayList()){
            if(dynamicFields.contains(attendeeJoin)) {
                // The loaded definition supplies ref, while the attendee's own entry supplies the
                // value; the first attendee entry whose definition carries the requested ref wins.
                Join join = dynamicFields.get(dynamicFields.indexOf(attendeeJoin));

                if (join.getRef().equals(ref)) {
                    return attendeeJoin.getValue();
                }
            }
        }

        return "";

    }

    /**
     * Finds the display value of the first attendee entry whose definition has is_main equal to 1,
     * returning an empty JoinMain when the definitions are not loaded or no entry qualifies.
     */
    public JoinMain getMain(Context context){
        ArrayList<Join> dynamicFields = DynamicFieldsSingleton.getInstance(context);
        if(dynamicFields == null) return new JoinMain();

        for (Join attendeeJoin : getJoinArrayList()){
            if(dynamicFields.contains(attendeeJoin)) {
                Join join = dynamicFields.get(dynamicFields.indexOf(attendeeJoin));

                if (join.getIs_main() == 1) {

                    // type 2: value holds the id of one of the join's options
                    if (join.getType() == 2) {
                        // The stored value is compared as text with each option id: value "12"
                        // matches option id 12 and yields that option's value and color. If no
                        // option matches, the outer loop continues with later entries.
                        for (JoinOption option : join.getJoinOptions()) {
                            if (String.valueOf(option.getId()).equals(attendeeJoin.getValue())) {
                                return new JoinMain(option.getValue(), option.getColor());
                            }
                        }
                    } else {
                        // Any other type shows the attendee's raw value with no color.
                        return new JoinMain(attendeeJoin.getValue(), "");
                    }
                }
            }
        }

        return new JoinMain();
    }

    /**
     * Identity is by id alone; hashCode follows it, so hash-based collections treat equal
     * attendees as the same.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof Attendee){
            Attendee mAttendee = (Attendee) o;
            return id == mAttendee.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getNum_att() {
        return num_att;
    }

    public void setNum_att(int num_att) {
        this.num_att = num_att;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
}
