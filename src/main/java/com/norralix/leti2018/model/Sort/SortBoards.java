package com.norralix.leti2018.model.Sort;

import com.norralix.leti2018.model.Board;

import java.util.Comparator;

/**
 * Orders the channel list by name, ignoring case.
 */
public class SortBoards implements Comparator<Board> {

    @Override
    public int compare(Board a, Board b) {
        // A null name on either board throws NullPointerException.
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
