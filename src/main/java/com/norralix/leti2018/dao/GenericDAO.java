package com.norralix.leti2018.dao;

import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The three operations a DAO offers over one table of an event's database: read every row, store
 * one row, clear the table.
 */
public interface GenericDAO<T> {

    /**
     * The implementations here return an empty list, never null, when the table is empty.
     */
    ArrayList<T> select(EventDatabase bdhelper);

    boolean insert(T t, EventDatabase bdhelper);

    boolean delete(EventDatabase bdhelper);
}
