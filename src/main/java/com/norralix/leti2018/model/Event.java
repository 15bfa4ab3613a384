/*
 * Carries one event's data both as table column names and as fields, and can cross Android
 * component boundaries as a Parcelable or through Java serialization. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two have to change together.
 * isSeparator and isElevated have no column constant and are set only through the seven-argument
 * constructor or their setters.
 */
package com.norralix.leti2018.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Event implements Parcelable, Serializable {

    public static final String TABLE_NAME = "Event";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EVENT_CODE = "event_code";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LOGO = "logo";
    public static final String COLUMN_DATE_START = "date_start";
    public static final String COLUMN_DATE_END = "date_end";
    public static final String COLUMN_UBICACION = "ubicacion";
    public static final String COLUMN_JOINED = "joined";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MAIN_IMAGE = "main_image";
    public static final String COLUMN_ACCESS_CODE = "access_code";
    public static final String COLUMN_PERMS_ACCESS_CODE = "perms_access_code";


    private int id, joined, perms_access_code;
    private int isSeparator, isElevated, event_code;
    private String name, logo, date_start, date_end, ubicacion, type, main_image, access_code;

    /**
     * Leaves every string null and every int 0, for callers that fill the fields through setters.
     */
    public Event() {

    }

    /**
     * date_end, joined, type, main_image, access_code, perms_access_code and event_code keep their
     * defaults, null or 0.
     */
    public Event(int id, String name, String logo, String date_start, String ubicacion, int separator, int elevated) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.date_start = date_start;
        this.ubicacion = ubicacion;
        this.isSeparator = separator;
        this.isElevated = elevated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public int getIsSeparator() {
        return isSeparator;
    }

    public void setIsSeparator(int separator) {
        this.isSeparator = separator;
    }

    public int getIsElevated() {
        return isElevated;
    }

    public void setIsElevated(int elevated) {
        this.isElevated = elevated;
    }

    public String getAccess_code() {
        return access_code;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public int getPerms_access_code() {
        return perms_access_code;
    }

    public void setPerms_access_code(int perms_access_code) {
        this.perms_access_code = perms_access_code;
    }

    /**
     * Parcelable requires a public static field named CREATOR, which Android looks up to rebuild
     * Event objects from a Parcel.
     */
    public static Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int size) {
            // Only allocates the array; its elements stay null until the framework fills them.
            return new Event[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: id, name, logo, the two dates, ubicacion, then
     * joined, isSeparator, isElevated and perms_access_code, then access_code, event_code, type
     * and main_image. Moving any read shifts every value after it.
     */
    public Event(Parcel parcel){
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.logo = parcel.readString();
        this.date_start = parcel.readString();
        this.date_end = parcel.readString();
        this.ubicacion = parcel.readString();
        this.joined = parcel.readInt();
        this.isSeparator = parcel.readInt();
        this.isElevated = parcel.readInt();
        this.perms_access_code = parcel.readInt();
        this.access_code = parcel.readString();
        this.event_code = parcel.readInt();
        this.type = parcel.readString();
        this.main_image = parcel.readString();
    }


    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the layout the Parcel constructor reads back; writeString accepts null,
        // so unset strings come back as null.
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.logo);
        parcel.writeString(this.date_start);
        parcel.writeString(this.date_end);
        parcel.writeString(this.ubicacion);
        parcel.writeInt(this.joined);
        parcel.writeInt(this.isSeparator);
        parcel.writeInt(this.isElevated);
        parcel.writeInt(this.perms_access_code);
        parcel.writeString(this.access_code);
        parcel.writeInt(this.event_code);
        parcel.writeString(this.type);
        parcel.writeString(this.main_image);

    }

    public int getEvent_code() {
        return event_code;
    }

    public void setEvent_code(int event_code) {
        this.event_code = event_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMain_image() {
        return main_image;
    }

    public void setMain_image(String main_image) {
        this.main_image = main_image;
    }
}
