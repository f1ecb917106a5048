/*
 * Carries a login flag and a UserInfo object as in-memory state, with 29 passed to the base
 * constructor. parseData and toJson both return null, so neither field is read from or written to
 * JSON.
 */
package org.velreren.android.plugin.common.commonData;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class LoginStatusNotifyData extends PluginBaseData
{
  private boolean mLogin;
  private UserInfo mUserInfo = null;

  public LoginStatusNotifyData()
  {
    super(29);
  }

  @Override
  public PluginBaseData parseData(String data)
  {
    return null;
  }

  @Override
  public String toJson()
  {
    return null;
  }

  public boolean isLogin()
  {
    return this.mLogin;
  }

  public void setLoginStatus(boolean login)
  {
    this.mLogin = login;
  }

  public void setUserInfo(UserInfo userinfo)
  {
    this.mUserInfo = userinfo;
  }

  public UserInfo getUserInfo()
  {
    return this.mUserInfo;
  }
}
