/*
 * Shows the signed-in user name and server address from shared preferences and routes taps to
 * back, change password or log out. Log out goes through a bottom dialog. On confirm, the
 * presenter starts its background logout, the app's tracked activities are closed, the login
 * screen is started, and this activity finishes with the logout result code.
 */
package com.lordetor.account.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.account.presenter.AccountPresenter;
import com.lordetor.account.views.intrf.DialogItemClickListener;
import com.lordetor.base.ActivityManager;
import com.lordetor.base.Constants;
import com.lordetor.login.views.LoginActivity;
import com.lordetor.utils.SharePrefenceUtil;

public class AccountActivity extends Activity implements View.OnClickListener {
    private ImageButton mBackImgBtn;
    private RelativeLayout mPwdRelativeLayout;
    private Button mLogoutBtn;
    private android.widget.TextView mUserNameTxt;
    private TextView mAddressTxt;

    private AccountPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The presenter is created before the views are wired, so it exists by the time any click
        // can reach it.
        init();
        setUpView();
    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.account_backBtn);
        mBackImgBtn.setOnClickListener(this);
        mUserNameTxt = (TextView) findViewById(R.id.accountUserNameTV);
        mUserNameTxt.setText(SharePrefenceUtil.getValue(this, "SP_USER_NAME", ""));
        mAddressTxt = (TextView) findViewById(R.id.addrTV);
        mAddressTxt.setText(SharePrefenceUtil.getValue(this, "SP_ADDRESS", ""));
        mPwdRelativeLayout = (RelativeLayout) findViewById(R.id.accountChangePwdLayout);
        mPwdRelativeLayout.setOnClickListener(this);
        mLogoutBtn = (Button) findViewById(R.id.more_logout_btn);
        mLogoutBtn.setOnClickListener(this);
    }

    private void init() {
        mPresenter = new AccountPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_backBtn:
                finish();
                break;
            case R.id.accountChangePwdLayout:
                Intent accountChangePwdIntent = new Intent(this, ChangePwdActivity.class);
                startActivity(accountChangePwdIntent);
                break;
            case R.id.more_logout_btn:
                popLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出注销dialog
     */
        private void popLogoutDialog() {
            // Only the confirm action is handled here; cancel is handled inside the dialog itself.
            AccountDialog.showDialogFromBottom(this, new DialogItemClickListener() {

                @Override
                public void confirm() {
                    if (null != mPresenter) {
                        // logOut only queues work on the thread pool, so the screens are torn down
                        // while the logout requests may still be running.
                        mPresenter.logOut();
                        ActivityManager activityManager = ActivityManager.getActivityManager();
                        if (null != activityManager){
                            activityManager.exit();
                        }
                        Intent mIntent = new Intent(AccountActivity.this, LoginActivity.class);
                        // NEW_TASK lets the login screen start in a new task if needed, and
                        // CLEAR_TOP clears any activities above an existing instance of it.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        // The result is set before finish so that the screen which started this
                        // one receives LOGOUT_TAG.
                        setResult(Constants.LOGOUT_TAG);
                        finish();
                    }
                }
            });
        }
}
