/*
 * Reads and writes board rows through the EventDatabase helper. select and selectBoard run a query
 * and hand each row to readBoard, which maps the columns named by Board's constants onto a new
 * Board. insert builds the matching ContentValues from the same constants, and setReaded and
 * delete change the table directly. Each method opens its database from the helper on every call
 * and keeps nothing between calls, so the methods need no set calling order.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Board;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the event's boards (channels) in the "board" table, whose column names are the COLUMN_
 * constants of Board. The readed column holds the board's count of unread messages.
 */
public class BoardsDAOImplem implements GenericDAO<Board> {

    /**
     * Returns every stored board in the order SQLite scans them, since the query has no ORDER BY.
     * On an empty table moveToFirst is false, the loop never runs, and the list comes back empty.
     */
    @Override
    public ArrayList<Board> select(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Board> boards = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + Board.TABLE_NAME, null);

        if (cursor.moveToFirst()) {
            do {
                boards.add(readBoard(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed once every row has been mapped, because the Board objects no longer
        // need it.
        cursor.close();
        return boards;
    }

    /**
     * Gives the stored board, or an empty Board (id 0) when none has that id.
     */
    public Board selectBoard(EventDatabase bdhelper, int id) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        Board board = new Board();

        // The id is bound as a ? argument instead of being joined into the SQL text. If several
        // rows share the id, only the first one is read.
        Cursor cursor = db.rawQuery("SELECT * FROM " + Board.TABLE_NAME + " WHERE " + Board.COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            board = readBoard(cursor);
        }
        cursor.close();
        return board;
    }

    /**
     * Maps the cursor's current row onto a new Board, and both select and selectBoard rely on this
     * one mapping. Each column is found by name with getColumnIndex, so the table's column order
     * does not matter, but every name here must match the one insert writes.
     */
    private Board readBoard(Cursor cursor) {
        Board board = new Board();
        board.setId(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_ID)));
        board.setName(cursor.getString(cursor.getColumnIndex(Board.COLUMN_NAME)));
        board.setColor(cursor.getString(cursor.getColumnIndex(Board.COLUMN_COLOR)));
        // The private, readed and disable columns hold integers and are read with getInt, not as
        // booleans.
        board.setPrivate(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_PRIVATE)));
        board.setReaded(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_READED)));
        board.setUsers(cursor.getString(cursor.getColumnIndex(Board.COLUMN_USERS)));
        board.setDesc(cursor.getString(cursor.getColumnIndex(Board.COLUMN_DESC)));
        board.setIcon(cursor.getString(cursor.getColumnIndex(Board.COLUMN_ICON)));
        board.setImage(cursor.getString(cursor.getColumnIndex(Board.COLUMN_IMAGE)));
        board.setUserImage1(cursor.getString(cursor.getColumnIndex(Board.COLUMN_USERIMAGE1)));
        board.setUserImage2(cursor.getString(cursor.getColumnIndex(Board.COLUMN_USERIMAGE2)));
        board.setN_messages(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_NMESS)));
        board.setN_users(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_NUSERS)));
        board.setN_news(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_NNEWS)));
        board.setUnableChat(cursor.getInt(cursor.getColumnIndex(Board.COLUMN_DISABLE)));
        return board;
    }

    /**
     * Stores one board with all fifteen columns, using the same constants readBoard reads. The
     * result is true when SQLite returns a row id and false when insert reports -1, for example
     * when the row breaks a table constraint.
     */
    @Override
    public boolean insert(Board board, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Board.COLUMN_ID, board.getId());
        values.put(Board.COLUMN_NAME, board.getName());
        values.put(Board.COLUMN_COLOR, board.getColor());
        values.put(Board.COLUMN_PRIVATE, board.getPrivate());
        values.put(Board.COLUMN_READED, board.getReaded());
        values.put(Board.COLUMN_USERS, board.getUsers());
        values.put(Board.COLUMN_DESC, board.getDesc());
        values.put(Board.COLUMN_ICON, board.getIcon());
        values.put(Board.COLUMN_IMAGE, board.getImage());
        values.put(Board.COLUMN_USERIMAGE1, board.getUserImage1());
        values.put(Board.COLUMN_USERIMAGE2, board.getUserImage2());
        values.put(Board.COLUMN_NMESS, board.getN_messages());
        values.put(Board.COLUMN_NUSERS, board.getN_users());
        values.put(Board.COLUMN_NNEWS, board.getN_news());
        values.put(Board.COLUMN_DISABLE, board.getUnableChat());

        return db.insert(Board.TABLE_NAME, null, values) != -1;
    }

    /**
     * Once a board is opened its unread count goes back to 0.
     */
    public boolean setReaded(EventDatabase bdhelper, int id) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Board.COLUMN_READED, 0);

        // update gives the number of rows it changed, so an id with no stored board gives false.
        return db.update(Board.TABLE_NAME, values, Board.COLUMN_ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }

    @Override
    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Removes every board row. The method returns true whatever happened, since execSQL gives
        // back no count.
        db.execSQL("DELETE FROM " + Board.TABLE_NAME);
        return true;
    }
}
