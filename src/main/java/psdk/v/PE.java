package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Passport's text input. With copy type 1 (codes, area codes) no copy/paste menu is offered.
 */
public class PE extends android.widget.EditText {
    private int copyType;

    public PE(Context context) {
        super(context);
    }

    public PE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCopyType(int copyType) {
        this.copyType = copyType;
        if (copyType == 1) {
            setLongClickable(false);
            setTextIsSelectable(false);
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        } else {
            setLongClickable(true);
            setCustomSelectionActionModeCallback(null);
        }
    }

    public int getCopyType() {
        return copyType;
    }
}
