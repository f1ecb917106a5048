/*
 * Holds the process name for one application entry, which RemoteComponent looks up by application
 * name.
 */
package com.iqiyi.dynamic.component.bean;

public class ApplicationComponent {
    private String process;

    public String getProcess() {
        return process;
    }
}
