/*
 * Static version-info screen that inflates its layout and wires the back button to finish the
 * activity; clicks on any other view are ignored. init is empty, and the back button is looked up
 * by the same id used on the About screen.
 */
package com.lordetor.about.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;

public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBackImgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);

        init();
        setUpView();
    }

    private void init() {

    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.about_backBtn);
        mBackImgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_backBtn:
                finish();
                break;
            default:
                break;
        }
    }

}
