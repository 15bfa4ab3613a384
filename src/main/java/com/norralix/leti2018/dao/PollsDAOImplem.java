/*
 * Moves Poll objects to and from the "poll" table of the EventDatabase. Reads turn each cursor row
 * into a Poll through read, and writes build their columns through values, so the two helpers must
 * name the same columns. select loads every row and selectPoll loads one row by id. insert adds a
 * row under the poll's id, updatePoll rewrites the other columns of the row with that id, and
 * delete empties the table. Each read closes its cursor before it returns.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norralix.leti2018.model.Poll;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the event's polls in the "poll" table; the total of votes is kept in column votes and
 * the answers as JSON in column answers.
 */
public class PollsDAOImplem implements GenericDAO<Poll> {

    @Override
    public ArrayList<Poll> select(EventDatabase bdhelper) {
        ArrayList<Poll> polls = new ArrayList<>();
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM poll", null);
        // moveToNext starts before the first row, so an empty table skips the loop and gives an
        // empty list.
        while (cursor.moveToNext()) {
            polls.add(read(cursor));
        }
        cursor.close();
        return polls;
    }

    @Override
    public boolean insert(Poll poll, EventDatabase bdhelper) {
        // values leaves id out so that updatePoll can reuse it without touching the key; insert
        // adds the id here.
        ContentValues values = values(poll);
        values.put("id", poll.getId());
        return bdhelper.getWritableDatabase().insert("poll", null, values) != -1;
    }

    @Override
    public boolean delete(EventDatabase bdhelper) {
        // execSQL reports no row count, so this returns true even when the table was already
        // empty.
        bdhelper.getWritableDatabase().execSQL("DELETE FROM poll");
        return true;
    }

    /**
     * Gives the stored poll, or an empty Poll (id 0, no answers) when none has that id.
     */
    public Poll selectPoll(EventDatabase bdhelper, int id) {
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM poll WHERE id = ?", new String[]{String.valueOf(id)});
        // If several rows shared the id, only the first would be read.
        Poll poll = cursor.moveToFirst() ? read(cursor) : new Poll();
        cursor.close();
        return poll;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter; the column votes
     * fills total_votes.
     */
    private static Poll read(Cursor cursor) {
        Poll poll = new Poll();
        poll.setId(cursor.getInt(cursor.getColumnIndex("id")));
        poll.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
        poll.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
        poll.setResults(cursor.getInt(cursor.getColumnIndex("results")));
        poll.setClosed(cursor.getInt(cursor.getColumnIndex("closed")));
        poll.setState(cursor.getInt(cursor.getColumnIndex("state")));
        poll.setPlay(cursor.getInt(cursor.getColumnIndex("play")));
        poll.setTotal_votes(cursor.getInt(cursor.getColumnIndex("votes")));
        poll.setMy_vote(cursor.getInt(cursor.getColumnIndex("my_vote")));
        poll.setAnswers(cursor.getString(cursor.getColumnIndex("answers")));
        return poll;
    }

    /**
     * Writes the poll over the stored row with its id.
     */
    public boolean updatePoll(Poll poll, EventDatabase bdhelper) {
        // update returns the number of rows changed, so an id with no row gives false and no row
        // is created.
        return bdhelper.getWritableDatabase().update("poll", values(poll), "id = ?", new String[]{String.valueOf(poll.getId())}) > 0;
    }

    private static ContentValues values(Poll poll) {
        ContentValues values = new ContentValues();
        values.put("question", poll.getQuestion());
        values.put("screen", poll.getScreen());
        values.put("results", poll.getResults());
        values.put("closed", poll.getClosed());
        values.put("state", poll.getState());
        values.put("play", poll.getPlay());
        values.put("votes", poll.getTotal_votes());
        values.put("my_vote", poll.getMy_vote());
        values.put("answers", poll.getAnswers());
        return values;
    }
}
