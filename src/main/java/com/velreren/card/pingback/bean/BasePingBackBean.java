package com.velreren.card.pingback.bean;

/**
 * The base of the older cards' pingback records: a builder creates one, fills it and hands it to
 * the registered sender.
 */
public class BasePingBackBean {
}
