/*
 * Integer codes for view kinds and their attributes, grouped per view in nested classes. The view
 * nodes' task tables use the attribute codes as keys and switch on the value constants. Attribute
 * codes are distinct only within one view: MetaView's textLayoutWeight and QiyiDraweeView's
 * scaleType both use 10001. A code therefore only has meaning together with its view, which holds
 * because each node class keeps its own table.
 */
package org.velreren.basecard.v4.kzviews;

public final class SubConstants1 {

    public final static int VERSION = 1;

    public final class MarkView {
        /**
         * View codes are separate from attribute codes, so MetaView's view code 10002 does not
         * clash with its own ellipsize attribute code 10002.
         */
        public final static int code = 10001;

        public final class attr {

        }

    }

    public final class MetaView {
        public final static int code = 10002;

        public final class attr {
            public final class ellipsize {
                public final static int code = 10002;
                public final static int type = 0;
                /**
                 * Values 0 to 3. EllipsizeTask adds one to each of them when calling
                 * MetaView.setEllipsize.
                 */
                public final static int value_start = 0;
                public final static int value_middle = 1;
                public final static int value_end = 2;
                public final static int value_marquee = 3;
            }

            public final class maxEms {
                public final static int code = 10003;
                public final static int type = 3;
            }

            public final class textLayoutWeight {
                public final static int code = 10001;
                public final static int type = 3;
            }
        }
    }

    public final class QiyiDraweeView {
        public final static int code = 10003;

        public final class attr {

            public final class scaleType {
                public final static int code = 10001;
                public final static int type = 0;
                /**
                 * Values 0 to 7, in the same order as the ImageView.ScaleType values that
                 * ScaleTypeTask sets.
                 */
                public final static int value_matrix = 0;
                public final static int value_fitXY = 1;
                public final static int value_fitStart = 2;
                public final static int value_fitCenter = 3;
                public final static int value_fitEnd = 4;
                public final static int value_center = 5;
                public final static int value_centerCrop = 6;
                public final static int value_centerInside = 7;
            }

            public final class src {
                /**
                 * The same number as MetaView's ellipsize code, which works because each view node
                 * looks codes up in its own table.
                 */
                public final static int code = 10002;
                public final static int type = 2;
            }
        }
    }


    public final class CardButtonView {
        public final static int code = 10004;

        public final class attr {
        }
    }

    public final class SpanClickableTextView {
        public final static int code = 10006;

        public final class attr {}
    }

}
