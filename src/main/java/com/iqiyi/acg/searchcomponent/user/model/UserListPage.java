/*
 * Section headers paired with the flat rows the adapter appends for the following list.
 */
package com.iqiyi.acg.searchcomponent.user.model;

import java.util.List;

public class UserListPage {
    public List<IndexHeader> headers;
    public List<Object> items;

    public UserListPage(List<IndexHeader> headers, List<Object> items) {
        this.headers = headers;
        this.items = items;
    }
}
