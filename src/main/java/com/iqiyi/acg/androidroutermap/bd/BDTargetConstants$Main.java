/*
 * Builds "target_bd_main" and, through nested subclasses that each call super and append a suffix,
 * "target_bd_main_community", "target_bd_main_collection" and "target_bd_main_mine". Because the
 * names come from chained super calls, renaming the parent suffix changes all three child targets.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$Main  extends BDTargetConstants$BDTargetMapper{
        @Override
        public String getTarget() {
            return super.getTarget() + "_main";
        }

        public static class Community  extends BDTargetConstants$Main{
            @Override
            public String getTarget() {
                return super.getTarget() + "_community";
            }
        }

        public static class Collection  extends BDTargetConstants$Main{
            @Override
            public String getTarget() {
                return super.getTarget() + "_collection";
            }
        }

        public static class Mine  extends BDTargetConstants$Main{
            @Override
            public String getTarget() {
                return super.getTarget() + "_mine";
            }
        }

    }
