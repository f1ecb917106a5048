package org.velreren.basecard.v3.style.parser;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.StyleSet;

public class CssTokener {
    /**
     * The CSS source text.
     */
    private final String in;
    /**
     * the current position in the string.
     */
    private int pos;

    private ICssTakeListener cssTakeListener;

    public CssTokener(String input) {
        // A leading BOM is dropped so the first character can start a class; recorded offsets
        // refer to the stripped text.
        this.in = input != null && input.startsWith("\ufeff") ? input.substring(1) : input;
    }

    /**
     * Returns the next character in the sequence, advancing the position.
     * Returns
     * '\0' if the end of the input has been reached.
     */
    public char next() {
        // '\0' marks the end of input, so a literal NUL cannot be told apart from it.
        return pos < in.length() ? in.charAt(pos++) : '\0';
    }

    /**
     * Reads up to the next unescaped quote and leaves pos just past it. The quote can be any
     * terminator, such as '{' or '}'. Throws if the input ends first.
     */
    public String nextString(char quote) throws CssException {
        /*
        * For strings that are free of escape sequences, we can just extract
        * the result as a substring of the input. But if we see an escape
        * sequence, we need to move everything up to that point to a buffer and
        * then keep going.
        */
        StringBuilder builder = null;
        int start = pos;

        loop:
        while (pos < in.length()) {
            int c = in.charAt(pos++);
            if (c == quote) {
                if (builder == null) {
                    return new String(in.substring(start, pos - 1));
                } else {
                    builder.append(in, start, pos - 1);
                    return builder.toString();
                }
            }

            if (c == '\\') {
                // A backslash as the last character leaves nothing to unescape.
                if (pos == in.length()) {
                    throw syntaxError("Unterminated escape sequence");
                }
                if (builder == null) {
                    builder = new StringBuilder();
                }
                builder.append(in, start, pos - 1);
                builder.append(readEscapeCharacter());
                start = pos;
                continue loop;
            }
        }
        throw syntaxError("Unterminated string");
    }

    /**
     * Unescapes an escaped character.
     */
    private char readEscapeCharacter() throws CssException {
        // Callers ensure pos is before the end, so this read is in range.
        char escaped = in.charAt(pos++);
        switch (escaped) {
            case 'u':
                // Exactly four hex digits must follow the u; for example 0041 gives 'A'.
                if (pos + 4 > in.length()) {
                    throw syntaxError("Unterminated escape sequence");
                }
                String hex = in.substring(pos, pos + 4);
                pos += 4;
                try {
                    return (char) Integer.parseInt(hex, 16);
                } catch (NumberFormatException e) {
                    throw syntaxError("Invalid escape sequence: " + hex);
                }

            case 't':
                return '\t';

            case 'b':
                return '\b';

            case 'n':
                return '\n';

            case 'r':
                return '\r';

            case 'f':
                return '\f';

            case '\n':
            case '\"':
            case '\'':
            case '\\':
            // Any other escaped character stands for itself, so an escaped brace or quote does not
            // end the string.
            default:
                return escaped;
        }
    }

    /**
     * Returns a string containing a range of the sequence from the current
     * position until the
     * next instance of any of the characters in {@code excluded} or the next
     * line break. The position is left on that character, or at the end of
     * the input if none exists.
     */
    private String nextToInternal(String excluded) {
        int start = pos;
        for (; pos < in.length(); pos++) {
            char c = in.charAt(pos);
            if (c == '\r' || c == '\n' || excluded.indexOf(c) != -1) {
                return in.substring(start, pos);
            }
        }
        return in.substring(start);
    }

    public void readNextObject() throws CssException {
        int c = nextCleanInternal();
        // Only '.' starts a class. Any other character is dropped, and -1 at the end leaves pos
        // unchanged.
        if (c == '.') {
            StyleSet mStyleSet = null;
            // from is the offset just after the '.'; end below is the offset just after '}'.
            int from = pos;
            String classname = nextString('{');
            if (cssTakeListener != null) {
                mStyleSet = cssTakeListener.onCssClassTakeStart(classname);
            }
            String content = nextString('}');
            int end = pos;
            // Declarations are split on ';' then ':'. One with no colon or more than one, such as
            // a value holding a URL, is dropped. Keys and values are passed untrimmed.
            String[] splits = content.split(";");
            for (String sentence : splits) {
                String[] paris = sentence.split(":");
                if (paris.length == 2) {
                    if (cssTakeListener != null) {
                        cssTakeListener.onCssAttributeTake(mStyleSet, paris[0], paris[1]);
                    }
                }
            }
            if (cssTakeListener != null) {
                if (CardContext.isDebug()) {
                    if (mStyleSet != null) {
                        mStyleSet.setCssText(content);
                    }
                }
                cssTakeListener.onCssClassTakeEnd(mStyleSet, from, end);
            }
        }
    }

    public void setCssTakeListener(ICssTakeListener cssTakeListener) {
        this.cssTakeListener = cssTakeListener;
    }

    public void start() throws CssException {
        int index = 0;
        // Runs at least in.length() times; once pos reaches the end, each further call reads -1
        // and returns.
        while (pos < in.length() || index < in.length()) {
            index++;
            readNextObject();
        }
    }

    /**
     * Creates a new Css exception with the given message followed by this
     * tokener's string form.
     */
    public CssException syntaxError(String message) {
        return new CssException(message + this);
    }

    /**
     * Returns the next available character, ignoring any leading Css whitespace
     * like comments
     * and returns the terminating character. Returns {@code -1} on the end of
     * the stream.
     * <ul>
     * <li>Skip White Space
     * <li>Skip Comments Line
     * <li>Skip Comments Lines
     */
    private int nextCleanInternal() throws CssException {
        while (pos < in.length()) {
            int c = in.charAt(pos++);
            switch (c) {
                case '\t':
                case ' ':
                case '\n':
                case '\r':
                    continue;
                case '/':
                    // A '/' at the very end is returned as an ordinary character.
                    if (pos == in.length()) {
                        return c;
                    }
                    char peek = in.charAt(pos);
                    switch (peek) {
                        case '*':
                            // skip a /* c-style comment
                            pos++;
                            int commentEnd = in.indexOf("*/", pos);
                            if (commentEnd == -1) {
                                throw syntaxError("Unterminated comment");
                            }
                            pos = commentEnd + 2;
                            continue;
                        case '/':
                            // skip a // end-of-line comment
                            pos++;
                            skipToEndOfLine();
                            continue;
                        default:
                            return c;
                    }
                // '#' starts a line comment here, not a selector.
                case '#':
                    // Skip a # hash end-of-line comment.
                    skipToEndOfLine();
                    continue;

                default:
                    return c;
            }
        }
        return -1;
    }

    /**
     * Advances the position until after the next newline character. If the line
     * is terminated by "\r\n", the '\n' must be consumed as whitespace by the
     * caller.
     */
    private void skipToEndOfLine() {
        for (; pos < in.length(); pos++) {
            char c = in.charAt(pos);
            if (c == '\r' || c == '\n') {
                pos++;
                break;
            }
        }
    }
}
