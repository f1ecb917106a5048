/*
 * Result of the multi-account request: a success flag, a message, the shared phone and area code,
 * and account items that each hold a name and token.
 */
package com.iqiyi.passportsdk.multiaccount;

import java.util.List;

public class MultiAccountResponse {
    public boolean success = false;
    public String message;
    public String phone;
    public String areaCode;
    public List<AccountItem> accounts;

    public static class AccountItem {
        public String name;
        public String token;
        public String areaCode;
        public String phone;
    }
}
