package com.lordetor.login.views.intrf;

public interface ISplashView {
    void goToMainView();
    void goToGuideView();
    void goToLoginView();
    void showAutoLoginFailTip(String tip);
}
