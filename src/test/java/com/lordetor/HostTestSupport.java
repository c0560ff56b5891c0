package com.lordetor;

import android.content.Context;

import com.lordetor.base.ThreadPool;
import com.lordetor.db.DbHelper;
import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.LoginModelCallback;
import com.lordetor.main.presenter.MainPresenter;
import com.lordetor.main.views.intrf.IMainView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import standin.TestEnv;

/** Test support for the host: the login state the host's login writes, and a trusted platform. */
public final class HostTestSupport {
    private static String trusted;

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

    /** Logs the user in through LoginModel and saves what LoginPresenter saves on success. */
    public static LoginResultInfo login(Context context, String user, String password) {
        final LoginResultInfo[] result = new LoginResultInfo[1];
        LoginModel model = new LoginModel(new LoginModelCallback() {
            @Override
            public void requestSuccess(LoginResultInfo info) {
                result[0] = info;
            }

            @Override
            public void requestFail(LoginResultInfo info) {
                throw new AssertionError(info.getDesrc());
            }

            @Override
            public void loginParamsError() {
                throw new AssertionError("login params");
            }
        }, context);
        model.login(user, password, "02:00:00:00:00:00", TestEnv.server().address());
        TestEnv.idleUntil(() -> result[0] != null);
        model.setUserName(user);
        model.setAddress(TestEnv.server().address());
        model.setLoginResultInfo(result[0]);
        model.setAutoLogin(true);
        model.setPlatFormRequireLevel(result[0].getPlatformPasswordLevel());
        return result[0];
    }

    /**
     * The platform's certificate becomes trusted by the system TLS (as a device that trusts the
     * platform's CA): HttpsURLConnection checks it against javax.net.ssl.trustStore.
     */
    public static synchronized void trustPlatform() throws Exception {
        String address = TestEnv.server().address();
        if (address.equals(trusted)) {
            return;
        }
        X509TrustManager any = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext probe = SSLContext.getInstance("TLS");
        probe.init(null, new TrustManager[]{any}, null);
        Certificate cert;
        try (SSLSocket s = (SSLSocket) probe.getSocketFactory().createSocket("127.0.0.1", TestEnv.server().port())) {
            s.startHandshake();
            cert = s.getSession().getPeerCertificates()[0];
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("platform", cert);
        File f = File.createTempFile("platform-trust", ".p12");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            ks.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", f.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        trusted = address;
    }

    /** The main screen's presenter (with a view that ignores its calls) fetching the platform's plug-ins. */
    public static void refreshPlatformPlugins(Context context) {
        IMainView view = (IMainView) Proxy.newProxyInstance(IMainView.class.getClassLoader(),
                new Class<?>[]{IMainView.class}, (proxy, method, args) -> null);
        MainPresenter presenter = new MainPresenter(context, view);
        presenter.getAppList();
        presenter.closeKeepLiveTimer();
        presenter.unRegistMessageReceiver();
    }
}
