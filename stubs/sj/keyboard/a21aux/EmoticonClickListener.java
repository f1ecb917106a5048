/* Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard, an emoticon keyboard served from no registry here, this listener under a shrunk package name): only what the comment form calls. */
package sj.keyboard.a21aux;

/** The listener told of an emoticon's click: the emoticon, the action type and whether it was the delete button. */
public interface EmoticonClickListener {
    void onEmoticonClick(Object emoticon, int actionType, boolean isDelBtn);
}
