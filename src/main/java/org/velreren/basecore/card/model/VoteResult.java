package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The answer to a vote: code, message, info, whether the viewer took part and the answers chosen
 * per question.
 */
public class VoteResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;
    public String info;
    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean hasJoined;
        public Answer answer;
    }

    public static class Answer implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The chosen option ids by question id. */
        public Map<String, List<String>> map;
    }
}
