package com.lordetor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.LoginModelCallback;
import com.lordetor.utils.SharePrefenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LoginResultInfo success;
    private LoginResultInfo failure;
    private boolean paramsError;

    private final LoginModelCallback callback = new LoginModelCallback() {
        @Override
        public void requestSuccess(LoginResultInfo info) {
            success = info;
        }

        @Override
        public void requestFail(LoginResultInfo info) {
            failure = info;
        }

        @Override
        public void loginParamsError() {
            paramsError = true;
        }
    };

    private void login(String user, String password) {
        new LoginModel(callback, context).login(user, password, "02:00:00:00:00:00", TestEnv.server().address());
        if (user.isEmpty() || password.isEmpty()) {
            return;
        }
        TestEnv.idleUntil(() -> success != null || failure != null);
    }

    @Test
    public void rightPasswordLogsInAndTheRepliedSessionCanBeSaved() {
        login("admin", "Admin#2026");
        assertEquals("200", success.getResultCode());
        assertFalse(success.getSessionID().isEmpty());
        assertTrue(SharePrefenceUtil.getValue(context, "SP_LOGIN_XML_INFO", "").contains(success.getSessionID()));

        LoginModel model = new LoginModel(callback, context);
        model.setLoginResultInfo(success);
        assertEquals(success.getSessionID(), SharePrefenceUtil.getValue(context, "SP_SESSION_ID", ""));
        assertEquals("127.0.0.1", SharePrefenceUtil.getValue(context, "MAG_HTTP_ADDR", ""));
    }

    @Test
    public void wrongPasswordIsRefusedByThePlatform() {
        login("admin", "wrong");
        assertEquals("221", success.getResultCode());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        login("admin", "");
        assertTrue(paramsError);
        assertEquals(null, success);
    }
}
