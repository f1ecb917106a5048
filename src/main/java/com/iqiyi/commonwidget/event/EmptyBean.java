/*
 * A class with no fields or methods; its instances carry no data.
 */
package com.iqiyi.commonwidget.event;

public class EmptyBean {
}
