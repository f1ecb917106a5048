/* Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard, an emoticon keyboard served from no registry here): only what the comment form calls. */
package sj.keyboard.data;

/** A page set of emoticons, as a tool bar button may stand for one. */
public class PageSetEntity {
}
