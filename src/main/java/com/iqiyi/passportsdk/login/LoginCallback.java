/*
 * Abstract login callback that fixes BaseLoginCallback's type parameter to Object.
 */
package com.iqiyi.passportsdk.login;

public abstract class LoginCallback extends BaseLoginCallback<Object> {
}
