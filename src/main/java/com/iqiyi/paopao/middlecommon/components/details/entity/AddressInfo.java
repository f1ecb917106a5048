package com.iqiyi.paopao.middlecommon.components.details.entity;

/**
 * A user's delivery address as the address card holds it; while the card holds none it offers to
 * add one.
 */
public class AddressInfo {
}
