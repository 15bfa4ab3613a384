package com.norralix.leti2018.boards;

import android.content.Context;

import com.norralix.leti2018.dao.AttendeeDAOImplem;
import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The replies previewed under a message of the board's list (BoardMessageAdapter gives it at most
 * two); rows as in BoardMessageReplyAdapter.
 */
public class BoardMessageReplyAdapter2 extends BoardMessageReplyAdapter {

    /**
     * Behaves exactly like BoardMessageReplyAdapter; nothing is overridden.
     */
    public BoardMessageReplyAdapter2(Context context, ArrayList<MessageBoard> replies, OnItemClickListener listener, AttendeeDAOImplem attendeeDAOImplem, EventDatabase eventDatabase) {
        super(context, replies, listener, attendeeDAOImplem, eventDatabase);
    }
}
