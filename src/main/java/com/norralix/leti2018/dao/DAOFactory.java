/*
 * Callers get their DAOs through these static methods instead of calling the constructors. The
 * DAOs shown open their database from the helper passed into each of their methods, so an instance
 * can be discarded after a single use.
 */
package com.norralix.leti2018.dao;

import com.norralix.leti2018.DynamicJoin.JoinDAOImplem;

/**
 * Hands out the DAOs; each call gives a new one, as they keep no state of their own.
 */
public class DAOFactory {

    public static AttendeeDAOImplem createAttendeeDAO() {
        return new AttendeeDAOImplem();
    }

    /**
     * Naming is not uniform: some factory methods end in DAO and others in DAOImplem, so callers
     * must use each name exactly as written.
     */
    public static AttendeeChatsDAOImplem createAttendeeChatsDAOImplem() {
        return new AttendeeChatsDAOImplem();
    }

    public static BlankPageDAOImplem createBlankPageDAOImplem() {
        return new BlankPageDAOImplem();
    }

    public static BoardsDAOImplem createBoardsDAOImplem() {
        return new BoardsDAOImplem();
    }

    public static BoardsMessagesDAOImplem createBoardsMessagesDAOImplem() {
        return new BoardsMessagesDAOImplem();
    }

    public static CatSponsorDAOImplem createCatSponsorsDAOImplem() {
        return new CatSponsorDAOImplem();
    }

    public static EventsDAOImplem createEventsDAOImplem() {
        return new EventsDAOImplem();
    }

    /**
     * The join DAO comes from the DynamicJoin package, while every other DAO built here is in this
     * package.
     */
    public static JoinDAOImplem createJoinDAOImplem() {
        return new JoinDAOImplem();
    }

    public static MeetmapDAOImplem createMeetmapDAO() {
        return new MeetmapDAOImplem();
    }

    public static MenuDAOImplem createMenuDAOImplem() {
        return new MenuDAOImplem();
    }

    /**
     * Despite its name, this builds MessagesDAOImplem for chat messages. Board messages come from
     * createBoardsMessagesDAOImplem.
     */
    public static MessagesDAOImplem createMessageDAOImplem() {
        return new MessagesDAOImplem();
    }

    public static PollsDAOImplem createPollsDAOImplem() {
        return new PollsDAOImplem();
    }

    public static PollsNotSendDAOImplem createPollsNotSendDAOImplem() {
        return new PollsNotSendDAOImplem();
    }

    public static RolesDAOImplem createRolesDAO() {
        return new RolesDAOImplem();
    }

    public static SessionsDAOImplem createSessionsDAOImplem() {
        return new SessionsDAOImplem();
    }
}
