/*
 * EditText that restyles its own text after every edit, marking occurrences of configured patterns
 * with PatternHighlighter. Patterns come from a PatternsSupplier when one is set, otherwise from a
 * fallback list, and they are combined with a prefix, a suffix and flags set through
 * setPatternOption. When a DeleteInterceptor is set, the wrapped InputConnection turns backspace
 * key presses into deleteSurroundingText calls, and the interceptor can widen a deletion to cover
 * a whole pattern. onSelectionChanged lets the interceptor move a collapsed cursor out of a
 * pattern. Options and patterns only affect text styled by later edits.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.Pair;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.PatternHighlighter;
import com.iqiyi.acg.runtime.baseutils.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HighLightEditText extends AppCompatEditText {
    /**
     * Read only when no PatternsSupplier is set; addPatterns appends to it on the main thread.
     */
    protected final List<String> fallbackPatterns = new ArrayList<>();

    /**
     * Null until setPatternOption is called; passed to both the highlighter and the interceptor.
     */
    private String patternPrefix;
    private String patternSuffix;
    private int patternFlags;

    private PatternsSupplier patternsSupplier;

    public HighLightEditText(Context context) {
        this(context, null);
    }

    public HighLightEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighLightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The watcher passes itself to highlightPatterns so it can be detached while the text is
        // restyled.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                HighLightEditText.this.highlightPatterns(this);
            }
        });
    }

    public void insertAtSelection(CharSequence text, int start, int end) {
        insertAt(getSelectionStart(), text, start, end);
    }

    /**
     * When getText() is null the range is appended at the end, and wh is ignored.
     */
    public void insertAt(int wh, CharSequence text, int start, int end) {
        Editable s = getText();
        if (s == null) {
            append(text, start, end);
        } else {
            s.insert(wh, text, start, end);
        }
    }

    /**
     * Existing text is not restyled here; the options take effect on the next edit or interceptor
     * call.
     */
    public void setPatternOption(String prefix, String suffix, int flags) {
        patternPrefix = prefix;
        patternSuffix = suffix;
        patternFlags = flags;
    }

    /**
     * Null or empty lists are ignored; additions made off the main thread are posted to the view's
     * queue, so they land only after that message runs.
     */
    public void addPatterns(final List<String> tags) {
        if (CollectionUtils.isEmpty((Collection) tags)) {
            return;
        }

        runOnMainThread(() -> appendPatterns(tags));
    }

    private void appendPatterns(List<String> tags) {
        fallbackPatterns.addAll(tags);
    }

    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Compares loopers to decide whether the caller is already on the main thread; if not, the
        // runnable is queued with View.post.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(runnable);
        } else {
            runnable.run();
        }
    }

    private List<String> getPatterns() {
        // A supplier replaces the fallback list entirely; the two are never merged.
        if (patternsSupplier != null) {
            return patternsSupplier.providePatterns();
        }
        return fallbackPatterns;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection innerInputConnection = super.onCreateInputConnection(outAttrs);
        if (innerInputConnection == null) {
            return null;
        }

        // Every connection from the framework is wrapped so that key and delete events pass
        // through the interceptor below.
        return new InterceptingInputConnection(innerInputConnection, false);
    }

    public class InterceptingInputConnection extends InputConnectionWrapper {
        public InterceptingInputConnection(InputConnection inputConnection, boolean mutable) {
            super(inputConnection, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // route the delete key through deleteSurroundingText so it can be intercepted
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only ACTION_DOWN is converted into a one-character delete before the cursor; the
                // matching ACTION_UP still goes to the wrapped connection.
                return this.deleteSurroundingText(1, 0);
            } else {
                return super.sendKeyEvent(event);
            }
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (deleteInterceptor != null) {
                // The interceptor returns replacement before and after lengths for the deletion,
                // computed from the current text, cursor and pattern options.
                Pair<Integer, Integer> start = deleteInterceptor.computeDeletion(
                        HighLightEditText.this.getText().toString(),
                        HighLightEditText.this.getSelectionStart(),
                        HighLightEditText.this.getPatterns(),
                        HighLightEditText.this.patternPrefix,
                        HighLightEditText.this.patternSuffix,
                        beforeLength,
                        afterLength);
                // A null result falls back to the lengths the input method asked for.
                if (start != null) {
                    return super.deleteSurroundingText(start.first, start.second);
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (deleteInterceptor != null) {
                // Returning true reports the commit as handled without inserting the text.
                if (deleteInterceptor.interceptCommit(text, newCursorPosition)) {
                    return true;
                }
            }
            return super.commitText(text, newCursorPosition);
        }
    }

    /**
     * Returns 0 when the view has no editable text.
     */
    protected int getTotalTextLength() {
        Editable text = getEditableText();
        return text == null ? 0 : text.length();
    }

    protected int clampIndex(int selection) {
        // The base version returns the index unchanged, since no int exceeds Integer.MAX_VALUE;
        // every setSelection call in this class goes through it, so subclasses can override it to
        // bound positions.
        return Math.min(selection, Integer.MAX_VALUE);
    }

    /**
     * While null, deletions, commits and cursor moves pass through unchanged.
     */
    private DeleteInterceptor deleteInterceptor;

    public void setDeleteInterceptor(DeleteInterceptor deleteInterceptor) {
        this.deleteInterceptor = deleteInterceptor;
    }

    public void setPatternsSupplier(PatternsSupplier patternsSupplier) {
        this.patternsSupplier = patternsSupplier;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (deleteInterceptor != null) {
            // move a collapsed cursor out of a highlighted pattern
            if (selStart == selEnd && selStart >= 0) {
                // For a match spanning 4 to 9 and a cursor at 6, PatternDeleteInterceptor returns
                // 9; setSelection(9) re-enters this method, 9 maps to 9, and the re-entry stops.
                Pair<Integer, Integer> del = deleteInterceptor.computeSelection(
                        HighLightEditText.this.getText().toString(),
                        HighLightEditText.this.getSelectionStart(),
                        getPatterns(),
                        patternPrefix, patternSuffix,
                        selStart, selEnd);
                // A null result, or one equal to the current cursor, leaves the selection alone.
                if (del != null && del.first != selStart) {
                    setSelection(HighLightEditText.this.clampIndex(del.first));
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    private void highlightPatterns(TextWatcher watcher) {
        List<String> patterns = getPatterns();
        String patternPrefix = this.patternPrefix;
        String patternSuffix = this.patternSuffix;
        int flags = this.patternFlags;
        // Checked before the watcher is detached, so with no patterns the text is left unstyled
        // and the watcher stays attached.
        if (CollectionUtils.isEmpty((Collection) patterns)) {
            return;
        }

        // detach the watcher so re-styling the text does not trigger it again
        if (watcher != null) {
            removeTextChangedListener(watcher);
        }

        // The cursor is captured before PatternHighlighter writes into this view and restored
        // afterwards, so styling does not move it.
        int selection = getSelectionStart();
        PatternHighlighter.of(getText().toString())
                .patterns(patterns)
                .prefix(patternPrefix)
                .suffix(patternSuffix)
                .flags(flags)
                .into(HighLightEditText.this);
        setSelection(HighLightEditText.this.clampIndex(selection));

        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }

    /**
     * computeDeletion returns the before and after lengths to delete, or null to keep the
     * requested ones; computeSelection returns a new range whose first value becomes the cursor,
     * or null; interceptCommit returns true to swallow committed text.
     */
    public interface DeleteInterceptor {
        Pair<Integer, Integer> computeDeletion(String text, int selection, List<String> tags,
                                               String prefix, String postfix, int start, int end);

        Pair<Integer, Integer> computeSelection(String text, int selection, List<String> tags,
                                                String prefix, String postfix, int start, int end);

        boolean interceptCommit(CharSequence text, int newCursorPosition);
    }

    /**
     * Queried on every highlight, deletion and cursor change, so the list it returns should
     * reflect the current patterns.
     */
    public interface PatternsSupplier {
        List<String> providePatterns();
    }


    /**
     * Treats each pattern occurrence in the text as a single unit for backspace and cursor
     * placement.
     */
    public static class PatternDeleteInterceptor implements DeleteInterceptor {
        @Override
        public Pair<Integer, Integer> computeDeletion(String text, int selection, List<String> tags, String prefix, String postfix, int start, int end) {
            // Here start is the before-length, so pure forward deletes (0 before) pass through
            // untouched.
            if (start <= 0) {
                return new Pair<>(start, end);
            }

            return computeMatchedDeletion(text, selection, tags, prefix, postfix, start, end);
        }

        private Pair<Integer, Integer> computeMatchedDeletion(String text, int selection, List<String> tags, String prefix, String postfix, int start, int end) {
            Tuple<CharSequence, Pair<Integer, Integer>, Integer> patternRange = findMatch(text, selection, tags, prefix, postfix);
            if (patternRange != null) {
                // delete the whole matched pattern
                int length = patternRange.second.second - patternRange.second.first;
                return new Pair<>(length, end);
            }

            return new Pair<>(start, end);
        }

        @Override
        public Pair<Integer, Integer> computeSelection(String text, int selection, List<String> tags, String prefix, String postfix, int start, int end) {
            // A negative position yields null, so the caller keeps the cursor where it is.
            if (start < 0) {
                return null;
            }

            int offset = findMatchStart(text, start, tags, prefix, postfix);
            // The width of the range is kept; from onSelectionChanged it is always 0 because only
            // collapsed cursors are passed.
            int len = end - start;

            return new Pair<>(offset, offset + len);
        }

        /**
         * Returns the end of the match containing selection, or selection itself when no match
         * contains it.
         */
        private int findMatchStart(String text, int selection, List<String> tags, String prefix, String postfix) {
            Tuple<CharSequence, Pair<Integer, Integer>, Integer> patternRange = findMatch(text, selection, tags, prefix, postfix);
            if (patternRange != null) {
                selection = patternRange.second.second;
            }
            return selection;
        }

        private Tuple<CharSequence, Pair<Integer, Integer>, Integer> findMatch(String text, int selection, List<String> tags, String prefix, String postfix) {
            // All matches are recomputed from the full text on every call.
            List<Tuple<CharSequence, Pair<Integer, Integer>, Integer>> patterns = PatternHighlighter.findMatches(text, tags, prefix, postfix);
            if (CollectionUtils.isEmpty((Collection) patterns)) {
                return null;
            }

            Tuple<CharSequence, Pair<Integer, Integer>, Integer> patternRange = null;
            for (int i = 0; i < patterns.size(); i++) {
                Tuple<CharSequence, Pair<Integer, Integer>, Integer> pattern = patterns.get(i);
                // The range is open at its start and closed at its end: for a match spanning 4 to
                // 9, a cursor at 4 is outside and a cursor at 9 is inside; the first containing
                // match wins.
                if (selection <= pattern.second.second && selection > pattern.second.first) {
                    patternRange = pattern;
                    break;
                }
            }
            return patternRange;
        }

        @Override
        public boolean interceptCommit(CharSequence text, int newCursorPosition) {
            // Never consumes commits, so typed text is always inserted.
            return false;
        }
    }
}
