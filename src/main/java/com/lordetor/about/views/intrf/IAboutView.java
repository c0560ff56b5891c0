/*
 * Callbacks AboutPresenter uses to drive the About screen's dialogs, progress and toasts.
 */
package com.lordetor.about.views.intrf;

public interface IAboutView {
    void showDownLoadDialog();
    void updateProgress(int progress);
    void dismissDownLoadDialog();
    void showUpdateDialog();
    void showToastTip(String str);
}
