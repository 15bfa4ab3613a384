package com.norralix.leti2018.DynamicJoin;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A field of the event's join form (row of the "dynamicJoin" table), or, with id and value only, an
 * attendee's answer to that field. type: 0 text, 1 text area, 2 single choice, 3 checkbox, 4 photo,
 * 5 url, 6 multiple choice, 20 submit button. Stored as Gson JSON (the event's fields in the
 * preferences, the attendee's answers in the attendee row): the photo field's Bitmap is transient,
 * so Gson never writes it. A Join is equal to any Join with the same id.
 */
public class Join {

    private int id;
    /**
     * When Gson reads JSON without one of these fields, the default stays, because Gson builds a
     * Join with its no-argument constructor.
     */
    private String title = "";
    private int type;
    private String ref = "";
    private String placeholder = "";
    /**
     * 1 means required; the join form checks for exactly 1.
     */
    private int required;
    private int is_filter;
    private int is_main;
    private int at_edit_profile;
    private int at_join;
    private String value = "";
    private ArrayList<JoinOption> joinOptions = new ArrayList<>();
    private transient Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getIs_filter() {
        return is_filter;
    }

    public void setIs_filter(int is_filter) {
        this.is_filter = is_filter;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public int getAt_edit_profile() {
        return at_edit_profile;
    }

    public void setAt_edit_profile(int at_edit_profile) {
        this.at_edit_profile = at_edit_profile;
    }

    public int getAt_join() {
        return at_join;
    }

    public void setAt_join(int at_join) {
        this.at_join = at_join;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<JoinOption> getJoinOptions() {
        return joinOptions;
    }

    public void setJoinOptions(ArrayList<JoinOption> joinOptions) {
        this.joinOptions = joinOptions;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Only id counts: two Joins with different values but the same id are equal. The submit
        // row (id 0) equals any other Join with id 0.
        return o instanceof Join && ((Join) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashing consistent with equals.
        return id;
    }
}
