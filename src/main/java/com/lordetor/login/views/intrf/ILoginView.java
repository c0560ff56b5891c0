package com.lordetor.login.views.intrf;

import android.view.View;

public interface ILoginView {
    void setLoginBtnUnOnClick();
    void setLoginBtnCanOnClick();
    void showLoginFailTip(String tip);
    void scrollToBottom();
    void updateAddressView(String addressData);
    void showAddressView();
    void hideAddressView();
    void updateUserNameView(String userName);
    void showWaitingDialog();
    void hideWaitingDialog();
    void goToMainView();
    void needChangePwd(String userName,String address,String sessionId);
    void onClick(View view);

    String getUserNameFromView();
    String getPasswordFromView();
    String getAddressFromView();
}
