package com.lordetor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.lordetor.base.ThreadPool;
import com.lordetor.db.DbHelper;
import com.lordetor.login.views.LoginActivity;
import com.lordetor.utils.SharePrefenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.robolectric.Robolectric;

import standin.TestEnv;

/** Test support for the host: a fresh process, the login screen, and a trusted platform. */
public final class HostTestSupport {

    private HostTestSupport() {
    }

    /**
     * A process as on a fresh install. Robolectric gives each test a new application, but statics
     * outlive it: ThreadPool, shut down for good by Application.onTerminate at the end of each test
     * (a device never calls it), gets a new pool; the plug-in table, kept open by xUtils' static
     * DbManager, is emptied and seeded again by the application.
     */
    public static void newProcess(Context context) throws Exception {
        Field field = ThreadPool.class.getDeclaredField("mThreadPool");
        field.setAccessible(true);
        if (((ExecutorService) field.get(null)).isShutdown()) {
            field.set(null, Executors.newFixedThreadPool(10));
        }
        DbHelper.deleteTable();
        ((FrameApplication) context.getApplicationContext()).onCreate();
    }

    /** Opens the login screen, types the stand-in's address, the user and the password, and taps login. */
    public static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_address_edt)).setText(TestEnv.server().address());
        ((EditText) login.findViewById(R.id.login_user_edt)).setText(user);
        assertFalse(login.findViewById(R.id.login_btn).isEnabled()); // no password yet
        ((EditText) login.findViewById(R.id.login_pwd_edt)).setText(password);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in on the login screen until it opens the main screen (left to the test); returns the session. */
    public static String login(Context context, String user, String password) {
        LoginActivity login = typeLogin(user, password);
        TestEnv.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        return SharePrefenceUtil.getValue(context, "SP_SESSION_ID", "");
    }

    /**
     * The platform's certificate becomes trusted as on a device that trusts the platform's CA: by
     * the system trust store (javax.net.ssl.trustStore) and by HttpsURLConnection's default socket
     * factory (a trust manager made from the certificate: the provider under Robolectric may have
     * read the system trust store before).
     */
    public static synchronized void trustPlatform() {
        try {
            X509Certificate[][] seen = new X509Certificate[1][];
            SSLContext probe = SSLContext.getInstance("TLS");
            probe.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String type) {
                    seen[0] = chain;
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            try (SSLSocket s = (SSLSocket) probe.getSocketFactory().createSocket("127.0.0.1", TestEnv.server().port())) {
                s.startHandshake();
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("platform", seen[0][0]);
            File f = File.createTempFile("platform-trust", ".p12");
            f.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(f)) {
                store.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", f.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext trusting = SSLContext.getInstance("TLS");
            trusting.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
