/*
 * Builds "target_bd_rank", and its nested LN and Cartoon subclasses extend it to
 * "target_bd_rank_ln" and "target_bd_rank_cartoon". Each level calls super, so changing a parent
 * suffix changes every child name.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$Rank  extends BDTargetConstants$BDTargetMapper {
        @Override
        public String getTarget() {
            return super.getTarget() + "_rank";
        }

        public static class LN  extends BDTargetConstants$Rank {
            @Override
            public String getTarget() {
                return super.getTarget() + "_ln";
            }
        }

        public static class Cartoon  extends BDTargetConstants$Rank {
            @Override
            public String getTarget() {
                return super.getTarget() + "_cartoon";
            }
        }

    }
