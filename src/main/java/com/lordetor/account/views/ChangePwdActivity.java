/*
 * Change-password screen that acts as the view for ChangePwdPresenter. It builds the presenter
 * from its own launching intent, then wires text watchers and click listeners so each edit or tap
 * is passed to the presenter. It implements IChangePwdView so the presenter can read the four
 * input fields and push back the strength label, submit state, countdown text, waiting dialog,
 * toasts and navigation. Callbacks that wrap their work in runOnUiThread can be called from any
 * thread; the others touch views directly and must run on the main thread.
 */
package com.lordetor.account.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.account.presenter.ChangePwdPresenter;
import com.lordetor.account.views.intrf.IChangePwdView;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.Constants;
import com.lordetor.base.WaitingDialog;
import com.lordetor.login.views.LoginActivity;
import com.lordetor.main.views.MainActivity;
import com.lordetor.utils.DisplayUtil;
import com.lordetor.utils.ToastUtil;

/**
 * 修改密码，登录账号
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, IChangePwdView {

    /**
     * Assigned in init, which runs before setUpView attaches any listener, so the listeners
     * normally find it set.
     */
    private ChangePwdPresenter mPresenter;

    /**原登录密码*/
    private EditText mOldPwdEdt;
    /**新登录密码*/
    private EditText mNewPwdEdt;
    /**确认登录密码*/
    private EditText mConfirmPwdEdt;
    /**验证码输入框*/
    private EditText mCodePwdEdt;
    /**提交按钮*/
    private Button mSubmitBtn;
    /**返回按钮*/
    private ImageButton mBackImgBtn;
    /**密码级别*/
    private Button mPwdLevelBtn;
    /**获取验证码的等待时间*/
    private TextView mShowTimeTxt;
    /**获取验证码*/
    private TextView mGetCodeTxt;

    /**
     * Holds the dialog most recently built by showWaitingDialog so hideWaitingDialog can dismiss
     * it; each showWaitingDialog call replaces this reference.
     */
    private Dialog mModifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // init must come before setUpView, because setUpView asks the presenter whether the screen
        // was opened from the login page.
        init();
        setUpView();
    }

    private void init() {
        // The presenter gets this activity and the launching intent; whether the user came from
        // login is later answered by getIsFromLoginPage on the presenter, not read here.
        mPresenter = new ChangePwdPresenter(this, this, getIntent());
        mPresenter.init();
    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.pwd_backBtn);
        mBackImgBtn.setOnClickListener(this);
        mPwdLevelBtn = (Button) findViewById(R.id.pwd_level_tip_btn);
        mShowTimeTxt = (TextView) findViewById(R.id.pwd_timer_txt);
        mGetCodeTxt = (TextView) findViewById(R.id.msg_send_txt);
        mGetCodeTxt.setOnClickListener(this);
        setUpEditText();
        mSubmitBtn = (Button) findViewById(R.id.pwd_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        //提交按钮默认不可点击
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setBackgroundResource(R.drawable.pwd_submit_btn_unable);
        //若从登录页面跳转过来，则不需要原密码这一个选项
        if(mPresenter.getIsFromLoginPage()) {
            RelativeLayout mOldPwdLayout = (RelativeLayout) findViewById(R.id.accountOldPwdLayout);
            // GONE rather than INVISIBLE, so the row takes no space; getOldEdtStr still reads this
            // hidden field.
            mOldPwdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化EditText事件及状态
     */
    private void setUpEditText() {
        mOldPwdEdt = (EditText) findViewById(R.id.accountOldPwdTV);
        // Only onTextChanged does any work: each edit of the old-password or confirm field asks
        // the presenter to decide again whether submit may be enabled.
        mOldPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mPresenter != null) {
                    mPresenter.updateSubmitBtnState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mConfirmPwdEdt = (EditText) findViewById(R.id.accountConfirmTV);
        mConfirmPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mPresenter != null) {
                    mPresenter.updateSubmitBtnState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mNewPwdEdt = (EditText) findViewById(R.id.accountNewPwdTV);
        // The new-password watcher refreshes the strength label from the current text s before it
        // re-checks the submit state.
        mNewPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mPresenter != null) {
                    mPresenter.updatePwdLevelTip(s);
                    mPresenter.updateSubmitBtnState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This field has no watcher, so typing a code does not run updateSubmitBtnState; its text
        // is only read through getCodeEdtStr.
        mCodePwdEdt = (EditText) findViewById(R.id.accountCodeTV);
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in setUpView reach this switch: the get-code
        // text, the submit button and the back button.
        switch (v.getId()) {
            case R.id.msg_send_txt :
                if(mPresenter != null) {
                    mPresenter.getCodeFromServer();
                }
                break;
            case R.id.pwd_submit_btn :
                if(mPresenter != null) {
                    mPresenter.changePwd();
                }
                break;
            case R.id.pwd_backBtn :
                //按左上角返回按钮
                //若是从登录页面过来的
                if(mPresenter.getIsFromLoginPage()) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginActivity in the task,
                    // and this screen then finishes itself so back does not return to it.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                    finish();
                }
                else {
                    finish();
                }
                break;
        }
    }

    /*==============================================IChangePwdView======================================*/
    @Override
    public void showWaitingDialog() {
        // Builds a dialog with the in-progress text and shows it if that new instance is not yet
        // showing; this runs directly, so it must be called on the main thread.
        mModifyDialog = WaitingDialog.createWaitingDialog(this, getString(R.string.account_psd_modifying));
        if(mModifyDialog != null && !mModifyDialog.isShowing()) {
            mModifyDialog.show();
        }
    }

    @Override
    public void hideWaitingDialog() {
        // Posted to the UI thread so it can be called from any thread; nothing happens if no
        // dialog was ever created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mModifyDialog != null) {
                    mModifyDialog.dismiss();
                }
            }
        });
    }

    /**
     * 两次输入密码不一致时的提示框
     */
    private void popPwdNotSameDialog() {
        AccountDialog.showDialog(this);
    }

    @Override
    public String getOldEdtStr() {
        // Each getter returns the field's current text as a String, which is empty when the field
        // is blank.
        return mOldPwdEdt.getText().toString();
    }

    @Override
    public String getNewEdtStr() {
        return mNewPwdEdt.getText().toString();
    }

    @Override
    public String getConfirmEdtStr() {
        return mConfirmPwdEdt.getText().toString();
    }

    @Override
    public String getCodeEdtStr() {
        return mCodePwdEdt.getText().toString();
    }

    @Override
    public void setPwdLevel_1() {
        // Each level setter makes the label visible and sets a matching background and text, so
        // the presenter can switch between levels in any order; hidePwdLevel uses GONE, so the
        // hidden label takes no space.
        mPwdLevelBtn.setVisibility(View.VISIBLE);
        mPwdLevelBtn.setBackgroundResource(R.drawable.pwd_level_1_txt_bg);
        mPwdLevelBtn.setText(R.string.account_pwd_1);
    }

    @Override
    public void setPwdLevel_2() {
        mPwdLevelBtn.setVisibility(View.VISIBLE);
        mPwdLevelBtn.setBackgroundResource(R.drawable.pwd_level_2_txt_bg);
        mPwdLevelBtn.setText(R.string.account_pwd_2);
    }

    @Override
    public void setPwdLevel_3() {
        mPwdLevelBtn.setVisibility(View.VISIBLE);
        mPwdLevelBtn.setBackgroundResource(R.drawable.pwd_level_3_txt_bg);
        mPwdLevelBtn.setText(R.string.account_pwd_3);
    }

    @Override
    public void setPwdLevel_4() {
        mPwdLevelBtn.setVisibility(View.VISIBLE);
        mPwdLevelBtn.setBackgroundResource(R.drawable.pwd_level_4_txt_bg);
        mPwdLevelBtn.setText(R.string.account_pwd_4);
    }

    @Override
    public void hidePwdLevel() {
        mPwdLevelBtn.setVisibility(View.GONE);
    }

    @Override
    public void setSubmitBtnUnEnable() {
        // Enabled state and background always change together, so the button looks the way it
        // behaves.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setBackgroundResource(R.drawable.pwd_submit_btn_unable);
    }

    @Override
    public void setSubmitBtnEnable() {
        mSubmitBtn.setEnabled(true);
        mSubmitBtn.setBackgroundResource(R.drawable.pwd_submit_btn_selector);
    }

    /**
     * 设置的密码过弱提示
     */
    @Override
    public void showPwdUnderPlatformLevelTip() {
        ToastUtil.showToast(this, getResources().getString(R.string.password_under_platfrom_level));
    }

    /**
     * 两次密码不一致提示
     */
    @Override
    public void showPwdNotSameTip() {
        popPwdNotSameDialog();
    }

    @Override
    public void updateTimeView(final String time) {
        // Null or empty strings are ignored and the last value stays on screen; other values are
        // posted to the UI thread.
        if(!TextUtils.isEmpty(time)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShowTimeTxt.setText(time);
                }
            });
        }
    }

    @Override
    public void showSentView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets the text to the initial countdown tip and makes the get-code link visible
                // again; showTimeView does the reverse. INVISIBLE keeps both views' space in the
                // layout.
                mShowTimeTxt.setText(getResources().getString(R.string.password_timer_60tip));
                mShowTimeTxt.setVisibility(View.INVISIBLE);
                mGetCodeTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showTimeView() {
        // Not wrapped in runOnUiThread, unlike updateTimeView and showSentView, so it must be
        // called on the main thread.
        mShowTimeTxt.setVisibility(View.VISIBLE);
        mGetCodeTxt.setVisibility(View.INVISIBLE);
    }

    /**
     * 密码修改失败显示
     * @param reason 失败原因
     */
    @Override
    public void showChangePwdFail(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reason is appended after a comma, so a reason "timeout" gives the failure
                // text followed by ",timeout"; a null reason is shown as "null".
                ToastUtil.showToast(ChangePwdActivity.this,
                        getResources().getString(R.string.account_pwd_change_fail_str) + "," + reason);
            }
        });
    }

    /**
     * 修改密码成功显示
     */
    @Override
    public void showChangePwdSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastWithIconOnCenter(ChangePwdActivity.this,
                        0, DisplayUtil.dip2px(ChangePwdActivity.this, 0.0F));
                // finish runs right after the toast, in the same UI-thread task, so the screen
                // closes as soon as the message appears.
                finish();
            }
        });
    }

    @Override
    public void showGetVerCodeFail(String reason) {
        // Runs on the calling thread, unlike showChangePwdFail, and shows only the reason with no
        // prefix.
        ToastUtil.showToast(this, reason);
    }

    /**
     * 处理修改密码并登陆成功
     */
    @Override
    public void handleChangePwdAndLoginSuccess() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // The result is set before finish so it reaches whichever activity started this one for a
        // result, telling it the change succeeded.
        setResult(Constants.GO_TO_CHANG_PASSWORD);
        finish();
    }
}
