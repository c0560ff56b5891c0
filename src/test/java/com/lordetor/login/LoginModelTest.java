/*
 * Calls LoginModel.login with an empty second argument and expects the parameter-error callback
 * instead of a request to the platform.
 */
package com.lordetor.login;

import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.LoginModelCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestEnv;

/** LoginModel's own check (the login screen's button stays off first): an empty field sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    /**
     * The test passes only if loginParamsError runs inside the login call, because the private
     * exception must escape that call to reach the runner.
     */
    @Test(expected = ParamsError.class)
    public void anEmptyFieldSendsNothing() {
        new LoginModel(new LoginModelCallback() {
            @Override
            public void requestSuccess(LoginResultInfo info) {
                // AssertionError is not a ParamsError, so reaching either request callback fails
                // the test.
                throw new AssertionError("sent");
            }

            @Override
            public void requestFail(LoginResultInfo info) {
                throw new AssertionError("sent");
            }

            @Override
            public void loginParamsError() {
                throw new ParamsError();
            }
        }, RuntimeEnvironment.getApplication()).login("admin", "", "02:00:00:00:00:00", TestEnv.server().address());
    }

    /**
     * A private type, so no exception thrown elsewhere can satisfy expected.
     */
    private static final class ParamsError extends RuntimeException {
    }
}
