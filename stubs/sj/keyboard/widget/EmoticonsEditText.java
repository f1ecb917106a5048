/* Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard, an emoticon keyboard served from no registry here): only what the comment form calls. */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text field emoticons are typed into: a plain EditText here. */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
