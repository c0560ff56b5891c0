/*
 * Drives the host's start-up screens one activity at a time. Robolectric builds each screen, the
 * test waits for the intent it starts and checks it, and the following screen is built from that
 * intent. Every test first resets the process and the plug-in table through
 * HostTestSupport.newProcess. Preferences written by a login carry the session, the address and
 * the auto-login flag that later checks read.
 */
package com.lordetor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lordetor.HostTestSupport;
import com.lordetor.R;
import com.lordetor.account.views.ChangePwdActivity;
import com.lordetor.guide.GuideActivity;
import com.lordetor.guide.views.GuideAdapter;
import com.lordetor.login.views.LoginActivity;
import com.lordetor.login.views.SplashActivity;
import com.lordetor.main.views.MainActivity;
import com.lordetor.utils.EnCode;
import com.lordetor.utils.SharePrefenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.TestEnv;

/** From the launcher: splash, guide, login (and the password change it may ask for), auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        HostTestSupport.newProcess(context);
    }

    private static Intent next(Activity activity) {
        // Waits with peek, which leaves the intent queued, then takes it with get, so a later call
        // on the same activity sees only a newer start.
        TestEnv.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names because the intent carries only the component, not a class object.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheSixGuidePagesThenTheLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guideIntent = next(splash);
        assertOpens(GuideActivity.class, guideIntent);
        // The splash screen must finish itself once it has opened the guide.
        assertTrue(splash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // Index 5 is the last of the six zero-based pages; the page indicator must be hidden
        // there.
        pager.setCurrentItem(5);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.pointLayout).getVisibility());
        ((GuideAdapter) pager.getAdapter()).getTagView().findViewById(R.id.guide_enter_txt).performClick();
        assertOpens(LoginActivity.class, next(guide));
        // Entering from the guide stores false for the first-start flag; the default of true here
        // means a missing value fails.
        assertFalse(SharePrefenceUtil.getValue(context, "SP_IS_FIRST_START", true));
    }

    @Test
    public void theRightPasswordSavesTheSessionAndOpensTheMainScreen() {
        LoginActivity login = HostTestSupport.typeLogin("admin", "Admin#2026");
        assertOpens(MainActivity.class, next(login));
        assertFalse(SharePrefenceUtil.getValue(context, "SP_SESSION_ID", "").isEmpty());
        // The stored address must equal exactly the one typeLogin typed.
        assertEquals(TestEnv.server().address(), SharePrefenceUtil.getValue(context, "SP_ADDRESS", ""));
        assertTrue(SharePrefenceUtil.getValue(context, "SP_IS_AUTO_LOGIN", false));
        // the server version is asked for at the address just saved
        TestEnv.idleUntil(() -> "V6.3.1".equals(SharePrefenceUtil.getValue(context, "SP_BR_VERSION", "")));
    }

    @Test
    public void aWrongPasswordAnUnknownUserAndAFrozenUserShowTheirMessages() {
        // Each row holds the user, the password and the string resource whose text must become the
        // latest toast.
        Object[][] cases = {{"admin", "wrong", R.string.toast_pwd_error}, {"nobody", "x", R.string.toast_user_not_exist},
                {"frozen", "Frozen#2026", R.string.toast_user_is_frozen}};
        for (Object[] c : cases) {
            LoginActivity login = HostTestSupport.typeLogin((String) c[0], (String) c[1]);
            String tip = context.getString((Integer) c[2]);
            TestEnv.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
            // Each case builds a new LoginActivity, so a start left by an earlier case cannot hide
            // here; none may open a screen.
            assertTrue(shadowOf(login).peekNextStartedActivity() == null);
        }
    }

    @Test
    public void anExpiredPasswordIsChangedFirstWithTheLevelTheLoginGave() {
        // The user object is the server's live data, so the password change edits it directly. The
        // deep copy taken first is written back key by key in finally, so later tests find the
        // account as before.
        JsonObject user = TestEnv.server().data().user("expired");
        JsonObject saved = user.deepCopy();
        try {
            LoginActivity login = HostTestSupport.typeLogin("expired", "Expired#2026");
            Intent change = next(login);
            assertOpens(ChangePwdActivity.class, change);
            // With this extra set, the change screen is expected to hide the old-password field,
            // which is checked next.
            assertTrue(change.getBooleanExtra("IS_FROM_LOGIN", false));

            ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
            assertEquals(View.GONE, pwd.findViewById(R.id.accountOldPwdLayout).getVisibility());
            ((EditText) pwd.findViewById(R.id.accountNewPwdTV)).setText("Kestrel#Harbour97");
            ((EditText) pwd.findViewById(R.id.accountConfirmTV)).setText("Kestrel#Harbour97");
            // The strength tip follows the typed password before anything is submitted.
            assertEquals(context.getString(R.string.account_pwd_4),
                    ((Button) pwd.findViewById(R.id.pwd_level_tip_btn)).getText().toString());
            pwd.findViewById(R.id.pwd_submit_btn).performClick();
            assertOpens(MainActivity.class, next(pwd));
            // 996 is the result code the change screen sets on success in this from-login flow.
            assertEquals(996, shadowOf(pwd).getResultCode());

            // Status turns normal, and the stored level comes from the login, not from the
            // on-screen strength tip.
            assertEquals("normal", user.get("status").getAsString());
            assertEquals(2, user.get("passwordLevel").getAsInt()); // the platform's level from the login
            // The server keeps the lowercase hex SHA-256 of the new password, so EnCode's result
            // is lowered before comparing.
            assertEquals(EnCode.enCodeBySHA256("Kestrel#Harbour97").toLowerCase(), user.get("password").getAsString());
            assertFalse(SharePrefenceUtil.getValue(context, "SP_SESSION_ID", "").isEmpty());
        } finally {
            for (String key : saved.keySet()) {
                user.add(key, saved.get(key));
            }
        }
    }

    @Test
    public void laterStartsLogInAutomaticallyOrFallBackToTheLoginScreen() {
        // A full login leaves the session and the auto-login flag that the splash screen uses for
        // the automatic path.
        HostTestSupport.login(context, "admin", "Admin#2026");
        // Set by hand so the splash screen skips the guide and goes to auto-login.
        SharePrefenceUtil.putValue(context, "SP_IS_FIRST_START", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpens(MainActivity.class, next(splash));

        // An auto-login session id the platform does not know must send the splash screen back to
        // the login screen, with a toast that names that id.
        SharePrefenceUtil.putValue(context, "SP_AUTO_SESSIONID", "no-such-session");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpens(LoginActivity.class, next(splash));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no-such-session"));
    }
}
