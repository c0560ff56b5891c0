package com.lordetor.account.model.intrf;

/**
 * Outcome listener for logout: one method for success, one for failure.
 */
public interface AccountCallback {

  /**
   * @Description: 注销成功
   */
  public void logOutSuccess();

  /**
   * @Description: 注销失败
   */
  public void logoutFail();

}
