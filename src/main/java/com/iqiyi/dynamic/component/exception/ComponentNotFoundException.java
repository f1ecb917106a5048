package com.iqiyi.dynamic.component.exception;

/**
 * No loaded dynamic component holds the class that was asked for.
 */
public class ComponentNotFoundException extends Exception {
}
