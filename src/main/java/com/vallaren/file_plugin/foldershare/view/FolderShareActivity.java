/*
 * Shows the folder-sharing screen: either a panel with the server address or a panel reporting a
 * network problem. The presenter is created once the views are bound. It listens for connectivity
 * and switches between the two panels through the IFolderShareView callbacks. onDestroy releases
 * the presenter, which also stops the server.
 */
package com.vallaren.file_plugin.foldershare.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.foldershare.presenter.FolderSharePresenter;
import com.vallaren.file_plugin.foldershare.view.intf.IFolderShareView;
import com.dalsabex.mcrsdk.util.CLog;

public class FolderShareActivity extends Activity implements View.OnClickListener , IFolderShareView{

    private static final String TAG = FolderShareActivity.class.getSimpleName();
    private RelativeLayout mFolderShareRl;
    private RelativeLayout mFolderShareExceRl;

    private TextView mIPAddress;

    private FolderSharePresenter mFolderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d(TAG,"onCreate");
        setContentView(R.layout.activity_folder_share);
        initStatusBar();
        setUpView();
        // Must come after setUpView, because the presenter's receiver calls showFolderShare or
        // hideFolderShare, and those use the views bound there.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CLog.d(TAG,"onDestroy");
        if (mFolderPresenter != null) {
            // Unregisters the connectivity receiver and stops the sharing server; the presenter is
            // then dropped.
            mFolderPresenter.unregisterReceiver();
        }
        mFolderPresenter = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.folder_share_title_back_btn){
            finish();
        }
    }

    @Override
    public void hideFolderShare() {
        CLog.d(TAG, "hideFolderShare");
        // The two panels are kept mutually exclusive: after either callback exactly one of them is
        // visible.
        mFolderShareRl.setVisibility(View.GONE);
        mFolderShareExceRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFolderShare(String showIP) {
        CLog.d(TAG,"showFolderShare");
        mFolderShareRl.setVisibility(View.VISIBLE);
        mFolderShareExceRl.setVisibility(View.GONE);
        // showIP is the full http address built by the presenter and is displayed exactly as
        // given.
        mIPAddress.setText(showIP);
    }

    /**
     * transparent status bar
     */
    private void initStatusBar(){
        Window window = getWindow();
        // On Lollipop and later both blocks run. The translucent flag set here is cleared again
        // and replaced by a transparent status bar colour, with the layout drawn beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setUpView(){
        mFolderShareRl = (RelativeLayout)findViewById(R.id.folder_share_normal_rl);
        mFolderShareExceRl = (RelativeLayout)findViewById(R.id.folder_share_network_rl);
        ImageButton mBackBtn = (ImageButton)findViewById(R.id.folder_share_title_back_btn);
        // The back button only finishes the screen; the presenter is released in onDestroy.
        mBackBtn.setOnClickListener(this);
        mIPAddress = (TextView)findViewById(R.id.ip_address);
    }

    private void initData(){
        mFolderPresenter = new FolderSharePresenter(this,this);
    }



}
