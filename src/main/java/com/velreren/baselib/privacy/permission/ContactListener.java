package com.velreren.baselib.privacy.permission;

/**
 * Told once of the contact the user picked (PermissionRequester.requestSingleContact).
 */
public interface ContactListener {

    /**
     * @param result false when nothing was picked (name and number are then empty)
     */
    void onContactResult(boolean result, String name, String phoneNumber);
}
