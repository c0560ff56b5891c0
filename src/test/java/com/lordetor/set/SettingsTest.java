/*
 * Drives the settings screens after an admin login and checks their effects where other code reads
 * them: SharePrefenceUtil keys, DbHelper's default start plug-in, the platform server's user and
 * session data and the MAG registration. Robolectric records started activities instead of
 * launching them, so screens are chained by hand: open() clicks a view, checks which screen was
 * started and builds it from the recorded intent, and results are handed back with receiveResult.
 * Tests that change the server's shared data put it back in a finally block.
 */
package com.lordetor.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordetor.HostTestSupport;
import com.lordetor.R;
import com.lordetor.about.views.AboutActivity;
import com.lordetor.about.views.VersionInfoActivity;
import com.lordetor.account.views.AccountActivity;
import com.lordetor.account.views.ChangePwdActivity;
import com.lordetor.db.DbHelper;
import com.lordetor.faq.views.FAQActivity;
import com.lordetor.guide.GuideActivity;
import com.lordetor.login.views.LoginActivity;
import com.lordetor.push.net.mag.MagNetSDK;
import com.lordetor.push.net.mag.params.MagRegistParams;
import com.lordetor.set.views.DefaultStartPluginActivity;
import com.lordetor.set.views.SetActivity;
import com.lordetor.set.views.SetVideoActivity;
import com.lordetor.set.views.SetVideoDecodeActivity;
import com.lordetor.set.views.SetVideoQualityActivity;
import com.lordetor.utils.EnCode;
import com.lordetor.utils.SharePrefenceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TestEnv;
import standin.server.MagAccountHandler;

/** Settings as MainActivity's settings button opens them: the values, account, password, about. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The session id the login returned, used to check that logout ends it on the server.
     */
    private String session;

    @Before
    public void loggedIn() throws Exception {
        HostTestSupport.newProcess(context);
        HostTestSupport.trustPlatform();
        session = HostTestSupport.login(context, "admin", "Admin#2026");
    }

    /** Clicks the view and opens the screen the click started (or started for a result). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        // Robolectric only records the start, so the recorded intent is taken and the screen is
        // built from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theSwitchesAndChoicesAreStoredWhereThePlugInsReadThem() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("admin", text(set, R.id.setUserNameTV));
        set.findViewById(R.id.setMessageSwitch).performClick();
        // The default read here is true, so false proves the click stored the switch as off.
        assertFalse(SharePrefenceUtil.getValue(context, "SP_IS_MESSAGE_SWITCH_OPEN", true));

        set.findViewById(R.id.setVideoLayout).performClick();
        ActivityController<SetVideoActivity> videoScreen = Robolectric.buildActivity(SetVideoActivity.class,
                shadowOf(set).getNextStartedActivity()).setup();
        SetVideoActivity video = videoScreen.get();
        video.findViewById(R.id.setVmdImg).performClick();
        // The default is false, so true proves the click wrote the value.
        assertTrue(SharePrefenceUtil.getValue(context, "IS_OPEN_VMD_TAG", false));
        open(video, R.id.videoQualityLayout, SetVideoQualityActivity.class).findViewById(R.id.setHighLayout).performClick();
        open(video, R.id.videoDecodeLayout, SetVideoDecodeActivity.class).findViewById(R.id.setHardLayout).performClick();
        // Defaults are the opposite of the expected values: high quality is stored as 0 and hard
        // decoding as 1.
        assertEquals(0, SharePrefenceUtil.getValue(context, "VIDEO_QUALITY_TYPE", 1));
        assertEquals(1, SharePrefenceUtil.getValue(context, "VIDEO_DECODE_TYPE", 0));
        // Pausing and resuming the video screen makes it show the stored choices, checked below by
        // their label strings.
        videoScreen.pause().resume();
        assertEquals(context.getString(R.string.set_video_quality_high), text(video, R.id.video_set_default_quality_txt));
        assertEquals(context.getString(R.string.set_video_decode_mode_hard), text(video, R.id.video_set_default_decode_txt));

        // Before any choice the default plug-in label shows the closed string.
        assertEquals(context.getString(R.string.set_video_close), text(set, R.id.setDefaultPlugTxt));
        set.findViewById(R.id.setDefaultLayout).performClick();
        Intent choose = shadowOf(set).getNextStartedActivityForResult().intent;
        DefaultStartPluginActivity plugs = Robolectric.buildActivity(DefaultStartPluginActivity.class, choose).setup().get();
        plugs.findViewById(R.id.default_start_plug_btn).performClick(); // on: the first plug-in is chosen
        assertEquals("com.ixvivel.message", DbHelper.getDefaultStartPlugInfo().getPackageName());
        // Position 2 of the list is the map plug-in, and its package becomes the default.
        shadowOf((ListView) plugs.findViewById(R.id.default_plug_listview)).performItemClick(2);
        assertEquals("com.ixvivel.gis", DbHelper.getDefaultStartPlugInfo().getPackageName());
        plugs.findViewById(R.id.defaultPlugin_backBtn).performClick();
        // Robolectric does not deliver results itself, so the result the back button set is handed
        // to the settings screen, which then shows the plug-in's name.
        shadowOf(set).receiveResult(choose, shadowOf(plugs).getResultCode(), null);
        assertEquals("Map", text(set, R.id.setDefaultPlugTxt));
        // Choosing a default plug-in also stores its switch as on.
        assertTrue(SharePrefenceUtil.getValue(context, "IS_OPEN_DEFAULT_PLUG_TAG", false));
    }

    @Test
    public void logoutEndsThePlatformAndMagSessionsAndReturnsToLogin() {
        // Registers the session with the MAG handler on the test server first, so the logout has a
        // registration to end.
        MagRegistParams mag = new MagRegistParams();
        mag.setMagAddr("127.0.0.1");
        mag.setMagPort(TestEnv.server().port());
        mag.setSID(session);
        mag.setIsRedirect(true);
        assertTrue(new MagNetSDK().registMag(mag));

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.setAccountLayout).performClick();
        // The account screen is started for a result.
        Intent accountIntent = shadowOf(set).getNextStartedActivityForResult().intent;
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, accountIntent).setup().get();
        assertEquals("admin", text(account, R.id.accountUserNameTV));
        // The address shown is the test platform server's.
        assertEquals(TestEnv.server().address(), text(account, R.id.addrTV));
        account.findViewById(R.id.more_logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_ok_txt).performClick();

        Intent loginScreen = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginScreen.getComponent().getClassName());
        // Logging out sets 999 as the account screen's result and also finishes the settings
        // screen.
        assertEquals(999, shadowOf(account).getResultCode());
        assertTrue(set.isFinishing());
        // The server-side effects may land after the click returns, so the test waits until the
        // MAG registration and the platform session are both gone and auto-login is stored off,
        // its default here being true.
        TestEnv.idleUntil(() -> !MagAccountHandler.isRegistered(TestEnv.server(), session)
                && TestEnv.server().data().session(session) == null
                && !SharePrefenceUtil.getValue(context, "SP_IS_AUTO_LOGIN", true));
    }

    @Test
    public void aNewPasswordMustBeStrongEnoughConfirmedAndGivenWithTheRightOldOne() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.setAccountLayout).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
        ChangePwdActivity pwd = open(account, R.id.accountChangePwdLayout, ChangePwdActivity.class);
        Button submit = pwd.findViewById(R.id.pwd_submit_btn);
        Button level = pwd.findViewById(R.id.pwd_level_tip_btn);
        EditText old = pwd.findViewById(R.id.accountOldPwdTV), fresh = pwd.findViewById(R.id.accountNewPwdTV),
                confirm = pwd.findViewById(R.id.accountConfirmTV);

        // A three-letter password is weak; once all fields are filled the level tip shows the
        // first level.
        fresh.setText("abc");
        confirm.setText("abc");
        assertFalse(submit.isEnabled()); // no old password yet
        old.setText("Admin#2026");
        assertTrue(submit.isEnabled());
        assertEquals(context.getString(R.string.account_pwd_1), level.getText().toString());
        submit.performClick();
        // A weak password is refused with the below-platform-level toast.
        assertEquals(context.getString(R.string.password_under_platfrom_level), ShadowToast.getTextOfLatestToast());

        fresh.setText("Kestrel#Harbour97");
        // This password reaches level 4 while confirm still holds abc.
        assertEquals(context.getString(R.string.account_pwd_4), level.getText().toString());
        submit.performClick();
        // The mismatch shows a dialog rather than a toast, and its OK button dismisses it.
        Dialog notSame = ShadowDialog.getLatestDialog();
        assertTrue(notSame.isShowing() && notSame.findViewById(R.id.pwd_not_same_ok) != null);
        notSame.findViewById(R.id.pwd_not_same_ok).performClick();

        confirm.setText("Kestrel#Harbour97");
        old.setText("Wrong#2026");
        submit.performClick();
        // The failure toast joins the general failure text and the old-password error with a
        // comma.
        String wrongOld = context.getString(R.string.account_pwd_change_fail_str) + ","
                + context.getString(R.string.account_old_password_error);
        // The server's reply arrives after the click, so the test waits for the toast.
        TestEnv.idleUntil(() -> wrongOld.equals(ShadowToast.getTextOfLatestToast()));

        // The stored password hash is saved so the finally block can restore it for later logins.
        String before = TestEnv.server().data().user("admin").get("password").getAsString();
        try {
            old.setText("Admin#2026");
            submit.performClick();
            // A successful change finishes the screen.
            TestEnv.idleUntil(pwd::isFinishing);
            // the success toast: an icon in the middle of the screen
            assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
            assertTrue(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
            // The server stores the new password as the lowercase of EnCode's SHA-256 result.
            assertEquals(EnCode.enCodeBySHA256("Kestrel#Harbour97").toLowerCase(),
                    TestEnv.server().data().user("admin").get("password").getAsString());
        } finally {
            TestEnv.server().data().user("admin").addProperty("password", before);
        }
    }

    @Test
    public void aVerificationCodeRequestCountsDownBeforeTheNextOne() {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        // Started with a bare intent, not from the account screen.
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        pwd.findViewById(R.id.msg_send_txt).performClick();
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.pwd_timer_txt).getVisibility());
        assertEquals(View.INVISIBLE, pwd.findViewById(R.id.msg_send_txt).getVisibility());
        // idleFor moves the main looper's clock, so ten seconds pass with no real waiting; the
        // label then reads 49 followed by the tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("49" + context.getString(R.string.password_timer_tip), text(pwd, R.id.pwd_timer_txt));
        // Sixty more seconds end the countdown and bring the send button back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.msg_send_txt).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast()); // the platform accepted the request
    }

    @Test
    public void aboutOpensTheGuideTheFaqAndTheVersionAndChecksForAnUpdate() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.guideBodyLayout).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        FAQActivity faq = open(about, R.id.faqLayout, FAQActivity.class);
        // The FAQ page loads from the app's assets.
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) faq.findViewById(R.id.faq_webView)).getLastLoadedUrl());
        assertTrue(faq.getFromAssets("index.html").contains("FAQ"));
        // The version screen gives its text no id, so the test climbs from the back button to the
        // screen's group and takes its third child.
        ViewGroup version = (ViewGroup) open(about, R.id.versionBodyLayout, VersionInfoActivity.class)
                .findViewById(R.id.about_backBtn).getParent().getParent();
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // That text ends with a space and the app's version name.
        assertTrue(((TextView) version.getChildAt(2)).getText().toString().endsWith(" " + versionName));

        about.findViewById(R.id.updateBodyLayout).performClick();
        // With no new version stored, the update check only toasts that the app is current.
        assertEquals(context.getString(R.string.is_latest_version), ShadowToast.getTextOfLatestToast());

        // A stored new-version flag, release text and a download URL on the test server make the
        // next click offer the update.
        SharePrefenceUtil.putValue(context, "IS_HAVE_NEW_VERSION", true);
        SharePrefenceUtil.putValue(context, "SP_APP_UPDATE_INFO_STRING", "Faster login");
        SharePrefenceUtil.putValue(context, "SP_APP_DOWNLOAD_STRING", "https://" + TestEnv.server().address() + "/apps/com.lordetor");
        about.findViewById(R.id.updateBodyLayout).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Faster login", ((TextView) update.findViewById(R.id.dialog_content_txt)).getText().toString());
        update.findViewById(R.id.update_dialog_ok_btn).performClick();
        // The second dialog is the mobile-data confirmation, as for plug-in downloads.
        ShadowDialog.getLatestDialog().findViewById(R.id.net_dialog_ok).performClick();
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "iVMS-5060/DownLoad/com.lordetor.apk");
        // Polls in real time, up to 500 rounds of 10 ms or five seconds, until the downloaded file
        // has bytes.
        for (int i = 0; i < 500 && apk.length() == 0; i++) {
            Thread.sleep(10); // a quick download: it ends before the screen's thread runs again
        }
        // Then waits a little longer and runs the main looper so the screen handles the download's
        // end.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The download dialog has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the package is not signed like this app, so it is not handed to the installer
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
