package com.ixteria.video_plugin;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.lordetor.HostTestSupport;
import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.LoginModelCallback;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.TestEnv;

/** Test support: the login state the host writes, and dialog and list access. */
public final class VideoTestSupport {

    private VideoTestSupport() {
    }

    /**
     * Logs admin in through the host's LoginModel and keeps the state as the host does; then, for the tests that open no
     * VideoActivity, reads the server info and opens the database as VideoActivity does on start.
     */
    public static void login(Context context) {
        final LoginResultInfo[] result = new LoginResultInfo[1];
        LoginModel model = new LoginModel(new LoginModelCallback() {
            @Override
            public void requestSuccess(LoginResultInfo info) {
                result[0] = info;
            }

            @Override
            public void requestFail(LoginResultInfo info) {
            }

            @Override
            public void loginParamsError() {
            }
        }, context);
        String address = TestEnv.server().address();
        HostTestSupport.trustPlatform(); // the MAG requests check the platform's certificate
        model.login("admin", "Admin#2026", "02:00:00:00:00:00", address);
        TestEnv.idleUntil(() -> result[0] != null);
        model.setLoginResultInfo(result[0]);
        model.setAddress(address);
        model.setUserName("admin");
        ServerInfoUtil.setServerInfo(context);
        DataBaseHelper.getInstance(context).init(context, "127.0.0.1_admin.db");
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The list inside a pull-to-refresh view, laid out so that its rows exist. */
    public static ListView list(View ptr) {
        ListView list = ((PullToRefreshListView) ptr).getRefreshableView();
        ptr.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 720, 2400);
        return list;
    }

    /** Clicks the data row at index (the list header is position 0). */
    public static void clickRow(ListView list, int index) {
        list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
    }

    /** The texts of one view of every data row, as shown. */
    public static List<String> texts(ListView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    /** A finger pulls the list up past its end and lets go (load more). */
    public static void pullUp(View ptr) {
        list(ptr);
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {1500, 1200, 1000, 1000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], 300, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
