/*
 * Shows the detail of one private message. It reads a serialized MessageDetailInfo from the
 * launching intent under "PM_MSG_DETAIL" and fills the title, year-formatted time and content
 * views. It also makes the status bar transparent so the layout draws beneath it. When the user
 * leaves through the title-bar back button or system back, it returns the message id under
 * "MSG_ID" with Constants.RESULT_OK. initView must run before initData, because initData writes
 * into the views that initView looks up.
 */
package com.ixvivel.message.msglist.pmlist.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;

/**
 * 私信详情
 *
 */

public class PmDetailMsgActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mPmDetailTitleTv;
    private TextView mPmDetailCreateTimeTv;
    private TextView mPmDetailContentTv;

    private MessageDetailInfo messageDetailInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // If the activity is recreated with saved state, it finishes at once, but the rest of
        // onCreate still runs, so the layout and data setup happen anyway.
        if (savedInstanceState != null) {
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_msg_detail);

        initView();
        initData();
    }

    private void initView() {
        initStatusBar();
        ImageButton mPmDetailActivityBackBtn = (ImageButton) findViewById(R.id.pm_msgDetail_title_left_btn);
        mPmDetailActivityBackBtn.setOnClickListener(this);
        mPmDetailTitleTv = (TextView) findViewById(R.id.pm_msg_detail_title);
        mPmDetailCreateTimeTv = (TextView) findViewById(R.id.pm_msg_detail_createTime);
        mPmDetailContentTv = (TextView) findViewById(R.id.pm_msg_detail_content);

    }

    /**
     * 设置状态栏沉浸式
     */
    private void initStatusBar() {
        Window window = getWindow();
        // API 19 and 20 keep only the translucent-status flag.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and above, the translucent flags are cleared again and replaced by layout
        // flags plus a transparent status-bar color, so content extends under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//内容延伸到状态栏下
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏背景颜色
        }
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent!=null){
            // A missing extra leaves messageDetailInfo null, so the views keep their layout
            // defaults and no result is returned later.
            messageDetailInfo = (MessageDetailInfo) intent.getSerializableExtra("PM_MSG_DETAIL");
        }
        if(messageDetailInfo!=null){
            mPmDetailTitleTv.setText(messageDetailInfo.getMsgTitle());
            mPmDetailCreateTimeTv.setText(messageDetailInfo.getDateFormatTimeWithYear());
            // Two ideographic spaces (U+3000) indent the first line of the content.
            mPmDetailContentTv.setText("\u3000\u3000"+messageDetailInfo.getMsgContent());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.pm_msgDetail_title_left_btn){
            setActivityResult();
            finish();
        }
    }

    private void setActivityResult(){
        // Without detail data no result is set, so the caller receives the default canceled
        // result.
        if(messageDetailInfo!=null){
            Intent intent = new Intent();
            intent.putExtra("MSG_ID",messageDetailInfo.getMsgId());
            setResult(Constants.RESULT_OK,intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity.
        setActivityResult();
        super.onBackPressed();
    }
}
