package org.velreren.android.coreplayer.bigcore.update;

/**
 * Checks a downloaded library package of the player core.
 */
public interface IDLFileVerifier {
    /** Whether the package at zipFilePath (already unpacked) still matches the library item. */
    boolean verify(String zipFilePath, LibraryItem libObj);

    /** Checks the downloaded zip against the item and unpacks it; false when it does not match. */
    boolean unzipAndVerfy(String zipFilePath, LibraryItem item);
}
