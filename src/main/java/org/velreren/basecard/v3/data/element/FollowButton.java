/*
 * Plain holder that ties a Button to id and uid strings, with flag constants.
 */
package org.velreren.basecard.v3.data.element;

public class FollowButton {
    public String id;
    public String uid;
    public Button button;
    public String followBtnFlag;

    public static int FOLLOW_BTN = 1;
    public static int FOLLOWED_BTN = 2;
}
