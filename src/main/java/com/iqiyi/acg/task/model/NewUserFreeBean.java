/*
 * Carries a new-user flag and a count of free days.
 */
package com.iqiyi.acg.task.model;

/**
 * 新用户免费时长
 */
public class NewUserFreeBean {
    public int days;
    public boolean isNew;
}
