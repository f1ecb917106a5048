/*
 * Builds "target_bd_classify", and its nested LN and Cartoon subclasses extend it to
 * "target_bd_classify_ln" and "target_bd_classify_cartoon". Each level calls super, so changing a
 * parent suffix changes every child name.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$Classify  extends BDTargetConstants$BDTargetMapper {
        @Override
        public String getTarget() {
            return super.getTarget() + "_classify";
        }

        public static class LN  extends BDTargetConstants$Classify {
            @Override
            public String getTarget() {
                return super.getTarget() + "_ln";
            }
        }

        public static class Cartoon  extends BDTargetConstants$Classify {
            @Override
            public String getTarget() {
                return super.getTarget() + "_cartoon";
            }
        }

    }
