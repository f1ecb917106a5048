package org.velreren.basecard.v3.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Makes the fragment of a card page from the page's url (the tabs of a tab row), null when the
 * url names no page it knows.
 */
public interface IPageFragmentFactory {

    Fragment createFragmentFromUrl(FragmentActivity activity, String url);
}
