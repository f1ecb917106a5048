/*
 * Carries the url, title and type that ActionDispatcher reads; url and title start empty, type
 * starts null.
 */
package com.iqiyi.vipcashier.jump;

public class JumpAction {
    public String url = "";
    public String title = "";
    
    public String type;
    
    public JumpAction() {
    }

    public JumpAction(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
