package org.velreren.folddevicetools;

import android.content.Context;

/**
 * What the host tells the fold tools at start (FoldContext.init): its context and how foldable
 * screens are to be treated.
 */
public interface IFoldConfig {
    Context getApplicationContext();

    /** Devices other than the known foldables count as foldable. */
    boolean isOtherFolderDevices();

    /** The foldable layouts are switched off. */
    boolean closeAdapterToFolder();

    /** The app is the tablet package. */
    boolean isTablePackage();

    /** The adaptation to the maker's own foldables is switched off. */
    boolean isCloseHwAdapt();
}
