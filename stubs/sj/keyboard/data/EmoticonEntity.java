/* Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard, an emoticon keyboard served from no registry here): only what the comment form calls. */
package sj.keyboard.data;

/** One emoticon: the text it puts into a field. */
public class EmoticonEntity {
    private final String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
