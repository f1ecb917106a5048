package passport.ext.impl;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * The account screen's extension: it may stop or redirect the screen's start (the intent checks),
 * open the pages that the app customises, and hear the screen's results and finish. The app can
 * register its own through factory; without one the screen uses PcmListener.
 */
public abstract class ComicVideoListener {
    /** The start goes on as the intent says. */
    public static final int RESULT_CONTINUE = 0;
    /** The start stops here (the extension handled the intent). */
    public static final int RESULT_STOP = 1;
    /** The start goes on with the account page's action (7). */
    public static final int RESULT_SET_ACTION = 2;
    /** The request code of the page that an extension opens from the intent and waits on. */
    public static final int REQUEST_CODE_BACKFLOW = 4001;

    public interface ExImplFactory {
        ComicVideoListener create(PhoneAccountActivity activity);
    }

    public static ExImplFactory factory;

    protected final PhoneAccountActivity activity;

    protected ComicVideoListener(PhoneAccountActivity activity) {
        this.activity = activity;
    }

    public abstract int preCheckIntent(Intent intent);

    public abstract int checkIntent(Intent intent);

    public abstract void openCustomPage();

    public abstract void openDevicePage();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onFinish();

    /** Registers the extension's own pages on the screen. */
    public abstract void registerExtraPages();
}
