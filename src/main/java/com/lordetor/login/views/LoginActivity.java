/*
 * Shows the login form and acts as the view for LoginPresenter. The activity passes the three
 * field values and each text change to the presenter. The presenter calls back to enable the
 * button, show or hide the address row, fill saved values, show tips and the waiting dialog, and
 * choose the next screen. A login either opens MainActivity and closes this screen, or sends the
 * user to change the password first; the login screen then closes once that screen returns the
 * agreed result code.
 */
package com.lordetor.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lordetor.R;
import com.lordetor.account.views.ChangePwdActivity;
import com.lordetor.base.Constants;
import com.lordetor.base.WaitingDialog;
import com.lordetor.login.presenter.LoginPresenter;
import com.lordetor.login.views.intrf.ILoginView;
import com.lordetor.main.views.MainActivity;
import com.lordetor.utils.ToastUtil;

/**
 * 登录界面：平台地址、用户名、密码
 */
public class LoginActivity extends Activity implements ILoginView, View.OnClickListener, TextWatcher {
    private LoginPresenter mLoginPresenter;
    private ScrollView mScrollView;
    private RelativeLayout mAddressLayout;
    private EditText mAddressEdt;
    private EditText mUserNameEdt;
    private EditText mPasswordEdt;
    private Button mLoginBtn;
    /**
     * Holds the dialog from the latest showWaitingDialog call so that hideWaitingDialog and
     * onDestroy can dismiss it.
     */
    private Dialog mWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mScrollView = (ScrollView) findViewById(R.id.login_scroll);
        mAddressLayout = (RelativeLayout) findViewById(R.id.login_address_layout);
        mAddressEdt = (EditText) findViewById(R.id.login_address_edt);
        mUserNameEdt = (EditText) findViewById(R.id.login_user_edt);
        mPasswordEdt = (EditText) findViewById(R.id.login_pwd_edt);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mLoginPresenter = new LoginPresenter(this, this);
        // init runs before the text listeners are attached, so any address or user name it fills
        // in does not trigger button updates; the button state is then worked out once,
        // explicitly, below.
        mLoginPresenter.init();
        mAddressEdt.addTextChangedListener(this);
        mUserNameEdt.addTextChangedListener(this);
        mPasswordEdt.addTextChangedListener(this);
        mLoginPresenter.updateLoginBtnState();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_btn) {
            // The field values go to the presenter as user name, password and address, in that
            // order, exactly as typed.
            mLoginPresenter.login(getUserNameFromView(), getPasswordFromView(), getAddressFromView());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in any of the three fields asks the presenter to re-check whether login may be
        // pressed.
        mLoginPresenter.updateLoginBtnState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setLoginBtnUnOnClick() {
        mLoginBtn.setEnabled(false);
    }

    @Override
    public void setLoginBtnCanOnClick() {
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void showLoginFailTip(String tip) {
        ToastUtil.showToast(this, tip);
    }

    @Override
    public void scrollToBottom() {
        // Scrolls the form to its end, where the login button sits.
        mScrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void updateAddressView(String addressData) {
        mAddressEdt.setText(addressData);
    }

    @Override
    public void showAddressView() {
        mAddressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAddressView() {
        // GONE removes the row from the layout, so the fields below move up instead of leaving a
        // gap.
        mAddressLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateUserNameView(String userName) {
        mUserNameEdt.setText(userName);
    }

    @Override
    public void showWaitingDialog() {
        // Each call makes a new dialog and replaces the stored reference, so only the latest one
        // can be dismissed by hideWaitingDialog.
        mWaitingDialog = WaitingDialog.createWaitingDialog(this, getString(R.string.login_waiting));
        mWaitingDialog.show();
    }

    @Override
    public void hideWaitingDialog() {
        if (mWaitingDialog != null) {
            // The null check covers a hide or destroy that comes before any dialog was shown.
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void goToMainView() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so pressing Back in the main
        // view does not return here.
        finish();
    }

    /** The platform asks for a new password first; ChangePwdActivity then opens the main view. */
    @Override
    public void needChangePwd(String modifyPasswordId, String platformPasswordLevel, String description) {
        ToastUtil.showToast(this, description);
        Intent intent = new Intent(this, ChangePwdActivity.class);
        intent.putExtra(Constants.IS_FROM_LOGIN, true);
        intent.putExtra(Constants.MODIFY_PASSWORD_ID, modifyPasswordId);
        intent.putExtra(Constants.CURRENT_LOGIN_PASSWORD_LEVEL, platformPasswordLevel);
        // Started for a result so that onActivityResult can close the login screen once the
        // password change is done.
        startActivityForResult(intent, Constants.GO_TO_CHANG_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with GO_TO_CHANG_PASSWORD; any other
        // result, such as the user backing out, leaves the login form open.
        if (resultCode == Constants.GO_TO_CHANG_PASSWORD) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        hideWaitingDialog();
        super.onDestroy();
    }

    @Override
    public String getUserNameFromView() {
        // Returned untrimmed, so any spaces typed around the value reach the presenter.
        return mUserNameEdt.getText().toString();
    }

    @Override
    public String getPasswordFromView() {
        return mPasswordEdt.getText().toString();
    }

    @Override
    public String getAddressFromView() {
        return mAddressEdt.getText().toString();
    }
}
