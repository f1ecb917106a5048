package feedpublish;

import androidx.fragment.app.Fragment;

/**
 * The text editor a publish component hands out for another page to hold (the manga recommendation
 * page asks "FeedPublishComponent" for it with "action_manga_publish"): its fragment, and a listener
 * told of each change of the text, the @-mentions and the picked works.
 */
public interface FeedPublishComponent {

    Fragment fragment();

    void setContentListener(ContentListener listener);
}
