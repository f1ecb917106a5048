/*
 * Defines the handler contract RichSSB uses to vet and observe edits. Each handler reports a
 * priority for a text or span change, decides through onText or onSpan whether to stop it, and
 * hears about finished replacements through onReplaced. A returned HandleReason other than
 * NOT_HANDLED stops the chain and blocks the change; some reasons carry a message describing the
 * limit that was broken. BaseHandler passes everything through, ChainHandler defers to the text's
 * own checks, and NoOpHandler keeps the checks permanently pass-through.
 */
package com.iqiyi.acg.widget.rich;

import androidx.annotation.NonNull;

import java.util.Collection;

public interface ISSBHandler extends
        RichText.HandlerStage,
        SpanCharSequence.ReplaceListener {
    /**
     * NOT_HANDLED is the only value that lets a change continue; IGNORE and all other values block
     * it, and several carry an empty message.
     */
    enum HandleReason {
        NOT_HANDLED(""), // 未处理
        IGNORE(""), // 忽略

        SHARP_COUNT("标签超出5个限制"),
        SHARP_LENGTH("标签超出50个字限制"),
        SHARP_DUPLICATED("标签重复"),
        SHARP_UNCOMPLETED("标签未完成"),
        SELECTION_IN_AT(""),
        DELETE_AT(""),
        INSERT_AT(""),
        COUNT_LIMIT("文本超出2000个字限制");

        private final String mReason;

        HandleReason(String reason) {
            mReason = reason;
        }

        public String getReason() {
            return mReason;
        }
    }


    interface ReasonListener {
        void onReason(HandleReason reason);
    }

    /**
     * Higher values run earlier, because RichSSB sorts handlers in descending order before each
     * dispatch.
     */
    int getTextPriority(RichText source, int start, int end, CharSequence tb, int tb_start, int tb_end);

    int getSpanPriority(RichText source, Object what, int start, int end, int flags);

    class BaseHandler implements ISSBHandler {
        @Override
        public int getTextPriority(RichText source, int start, int end, CharSequence tb, int tb_start, int tb_end) {
            // All base handlers share 1000, so the stable sort keeps them in the order of the list
            // they were given.
            return 1000;
        }

        @Override
        public int getSpanPriority(RichText source, Object what, int start, int end, int flags) {
            return 1000;
        }

        @Override
        public HandleReason onText(HandleReason reason,
                                   RichText source, int start, int end,
                                   CharSequence tb, int tb_start, int tb_end) {
            // Returning the incoming reason, which RichSSB only ever passes as NOT_HANDLED, lets
            // the next handler run.
            return reason;
        }

        @Override
        public HandleReason onSpan(HandleReason reason, RichText source, Object what, int start, int end, int flags) {
            return reason;
        }

        @Override
        public void onReplaced(SpanCharSequence text, int start, int end, CharSequence tb, int tb_start, int tb_end) {

        }

        protected final boolean isEmpty(Collection<?> list) {
            return list == null || list.size() == 0;
        }

        @NonNull
        @Override
        public String toString() {
            return getClass().getSimpleName();
        }
    }

    class ChainHandler extends BaseHandler {
        @Override
        public HandleReason onText(HandleReason reason, RichText source, int start, int end,
                                   CharSequence tb, int tb_start, int tb_end) {
            // The text's own check runs first, and any result other than NOT_HANDLED ends the
            // chain here.
            HandleReason result = source.checkReplace(source, start, end, tb, tb_start, tb_end);

            if (result != HandleReason.NOT_HANDLED) {
                return result;
            }

            return super.onText(reason, source, start, end, tb, tb_start, tb_end);
        }

        @Override
        public HandleReason onSpan(HandleReason reason, RichText source, Object what, int start, int end, int flags) {
            HandleReason result = source.checkSpan(source, what, start, end, flags);

            if (result != HandleReason.NOT_HANDLED) {
                return result;
            }

            return super.onSpan(reason, source, what, start, end, flags);
        }

        /**
         * Empty and final, so chain handlers never react to finished replacements.
         */
        @Override
        public final void onReplaced(SpanCharSequence text, int start, int end,
                                     CharSequence tb, int tb_start, int tb_end) {
        }
    }

    /**
     * Because both checks are final pass-throughs, subclasses can only change priorities and
     * onReplaced.
     */
    class NoOpHandler extends BaseHandler {
        @Override
        public final HandleReason onSpan(HandleReason reason, RichText source, Object what, int start, int end, int flags) {
            return reason;
        }

        @Override
        public final HandleReason onText(HandleReason reason, RichText source, int start, int end, CharSequence tb, int tb_start, int tb_end) {
            return reason;
        }
    }
}
