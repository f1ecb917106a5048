/*
 * An empty bean class with no fields or methods to carry data.
 */
package com.iqiyi.acg.usercenter.welfare.quest.bean;

public class TimeTaskBean {
}
