package com.lordetor.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Parent of the host's screens: each registers with ActivityManager while it lives.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManager().removeActivity(this);
        super.onDestroy();
    }
}
