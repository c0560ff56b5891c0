/*
 * Account operations a model offers: toggling auto-login and logging out a session for a user.
 */
package com.lordetor.account.model.intrf;

public interface IAccountModel {

  /**
   * @Description:设置自动登录
   */
  public void setAutoLogin(boolean isAuto);

  /**
   * @Description:注销
   */
  public void logOut(String sessionID, String userName);

}
