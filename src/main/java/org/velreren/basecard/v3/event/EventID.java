/*
 * Integer event-id constants, grouped under the nested CUSTOM class.
 */
package org.velreren.basecard.v3.event;

public class EventID {
    /**
     * Fourteen constants run from 102 to 115 with no gaps, and each name repeats its own value, so
     * changing a value means renaming the constant.
     */
    public static class CUSTOM{
        public static final int EVENT_102 = 102;
        public static final int EVENT_103 = 103;
        public static final int EVENT_104 = 104;
        public static final int EVENT_105 = 105;
        public static final int EVENT_106 = 106;
        public static final int EVENT_107 = 107;
        public static final int EVENT_108 = 108;
        public static final int EVENT_109 = 109;
        public static final int EVENT_110 = 110;
        public static final int EVENT_111 = 111;
        public static final int EVENT_112 = 112;
        public static final int EVENT_113 = 113;
        public static final int EVENT_114 = 114;
        public static final int EVENT_115 = 115;
    }
}
