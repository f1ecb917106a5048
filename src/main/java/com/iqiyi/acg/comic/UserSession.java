/*
 * Session contract: CollectionManager2 compares getUserId with the login and calls release before
 * dropping a session.
 */
package com.iqiyi.acg.comic;

public interface UserSession {
    String getUserId();
    void release();
}
