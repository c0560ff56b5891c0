/*
 * Stand-in for apkplug's running framework. A bundle is a jar file whose manifest names it:
 * Bundle-SymbolicName, Bundle-Name, Bundle-Version (dotted numbers), Bundle-Activity (comma list),
 * plug_id; an optional icon.png entry is its icon. Installed bundles are kept as files under the
 * app's files/apkplug folder and are found there again when the framework starts.
 */
package org.apkplug.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class FrameworkInstance {
    private static final int MAX_PLUGS = 20;
    private final File dir;
    private final Context appContext;
    private final List<PlugBundle> bundles = new ArrayList<>();
    private final PlugBundle system;
    private final BundleContext systemContext = new BundleContext() {
        @Override
        public Bundle[] getBundles() {
            synchronized (FrameworkInstance.this) {
                List<Bundle> all = new ArrayList<Bundle>(bundles);
                all.add(0, system);
                return all.toArray(new Bundle[0]);
            }
        }

        @Override
        public Bundle getBundle() {
            return system;
        }
    };
    private final BundleControl control = (context, path, callback, startLevel, autoStart, checkSignature,
            replace) -> install(new File(path), callback);

    FrameworkInstance(Context context) {
        appContext = context;
        dir = new File(context.getFilesDir(), "apkplug");
        new File(dir, "assets").mkdirs();
        Hashtable<String, String> h = new Hashtable<>();
        h.put("Bundle-SymbolicName", "SystemBundle");
        h.put("Bundle-Name", "SystemBundle");
        h.put("Bundle-Version", "1.0");
        system = new PlugBundle(null, h);
        system.state = Bundle.ACTIVE;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".jar"));
        for (File f : files == null ? new File[0] : files) {
            Hashtable<String, String> headers = headers(f);
            if (headers != null) {
                bundles.add(new PlugBundle(f, headers));
            }
        }
    }

    boolean isFor(Context context) {
        return dir.equals(new File(context.getFilesDir(), "apkplug"));
    }

    public BundleContext getSystemBundleContext() {
        return systemContext;
    }

    /** The service of the given type (only BundleControl is offered), or null. */
    public static <T> T service(BundleContext context, Class<T> type) {
        FrameworkInstance f = FrameworkFactory.getInstance().frameworkOf(context);
        return f != null && type == BundleControl.class ? type.cast(f.control) : null;
    }

    /** Installs assets/assetsName under name unless it was installed from the assets before (9). */
    public static void installAsset(BundleContext context, String assetsName, String name, installCallback callback) {
        FrameworkInstance f = FrameworkFactory.getInstance().frameworkOf(context);
        File marker = new File(f.dir, "assets/" + name);
        if (marker.exists()) {
            callback.callback(9, null);
            return;
        }
        try (InputStream in = f.appContext.getAssets().open(assetsName)) {
            File tmp = File.createTempFile("asset", ".jar", f.appContext.getCacheDir());
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            f.install(tmp, (code, bundle) -> {
                if (code == 5 || code == 7) {
                    try {
                        marker.createNewFile();
                    } catch (java.io.IOException ignored) {
                        // the marker only guards a second install
                    }
                }
                callback.callback(code, bundle);
            });
            tmp.delete();
        } catch (Exception e) {
            callback.callback(0, null);
        }
    }

    private synchronized void install(File file, installCallback callback) {
        Hashtable<String, String> h = headers(file);
        if (h == null || h.get("Bundle-SymbolicName") == null) {
            callback.callback(0, null);
            return;
        }
        String version = h.get("Bundle-Version");
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            callback.callback(2, null);
            return;
        }
        PlugBundle old = find(h.get("Bundle-SymbolicName"));
        if (old != null && compare(version, old.getVersion()) <= 0) {
            callback.callback(compare(version, old.getVersion()) < 0 ? 1 : 3, old);
            return;
        }
        if (old == null && bundles.size() >= MAX_PLUGS) {
            callback.callback(8, null);
            return;
        }
        File target = new File(dir, h.get("Bundle-SymbolicName") + ".jar");
        try {
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            callback.callback(0, null);
            return;
        }
        bundles.remove(old);
        PlugBundle b = new PlugBundle(target, h);
        bundles.add(b);
        callback.callback(old == null ? 5 : 7, b);
    }

    private PlugBundle find(String symbolicName) {
        for (PlugBundle b : bundles) {
            if (b.getSymbolicName().equals(symbolicName)) {
                return b;
            }
        }
        return null;
    }

    /** Compares dotted version numbers ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static Hashtable<String, String> headers(File file) {
        try (JarFile jar = new JarFile(file)) {
            if (jar.getManifest() == null) {
                return null;
            }
            Hashtable<String, String> h = new Hashtable<>();
            for (Map.Entry<Object, Object> e : jar.getManifest().getMainAttributes().entrySet()) {
                h.put(((Attributes.Name) e.getKey()).toString(), (String) e.getValue());
            }
            return h;
        } catch (Exception e) {
            return null;
        }
    }

    /** One installed bundle. */
    private final class PlugBundle implements Bundle {
        private final File file;
        private final Hashtable<String, String> headers;
        volatile int state = Bundle.RESOLVED;

        PlugBundle(File file, Hashtable<String, String> headers) {
            this.file = file;
            this.headers = headers;
        }

        @Override
        public String getSymbolicName() {
            return headers.get("Bundle-SymbolicName");
        }

        @Override
        public String getName() {
            return headers.get("Bundle-Name");
        }

        @Override
        public String getVersion() {
            return headers.get("Bundle-Version");
        }

        @Override
        public Bitmap getBundle_icon() {
            if (file == null) {
                return null;
            }
            try (JarFile jar = new JarFile(file)) {
                ZipEntry icon = jar.getEntry("icon.png");
                if (icon == null) {
                    return null;
                }
                try (InputStream in = jar.getInputStream(icon)) {
                    byte[] png = in.readAllBytes();
                    return BitmapFactory.decodeByteArray(png, 0, png.length);
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getBundleActivity() {
            return headers.get("Bundle-Activity");
        }

        @Override
        public Dictionary<String, String> getHeaders() {
            return headers;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void start() throws BundleException {
            check();
            // Only the state changes: no activator is run and no Bundle-Activity is launched,
            // unlike an OSGi framework, whose start runs the bundle's activator.
            state = Bundle.ACTIVE;
        }

        @Override
        public void stop() throws BundleException {
            check();
            // Only the state changes and no activator is stopped, unlike an OSGi framework.
            state = Bundle.RESOLVED;
        }

        @Override
        public void uninstall() throws BundleException {
            if (file == null) {
                throw new BundleException("the system bundle cannot be uninstalled");
            }
            check();
            synchronized (FrameworkInstance.this) {
                bundles.remove(this);
            }
            file.delete();
            state = Bundle.UNINSTALLED;
        }

        private void check() throws BundleException {
            if (state == Bundle.UNINSTALLED) {
                throw new BundleException(getSymbolicName() + " is uninstalled");
            }
        }
    }
}
