package com.iqiyi.dynamic.component.exception;

/**
 * A dynamic component could not be installed.
 */
public class ComponentInstallException extends Exception {
}
