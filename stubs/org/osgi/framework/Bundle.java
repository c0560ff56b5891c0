/*
 * Stand-in for apkplug's flavour of the OSGi Bundle (not the served osgi.core: here getVersion is
 * a String and a bundle carries its display name, icon and activity list). Implemented by the
 * plug-in framework stand-in in org.apkplug.app.
 */
package org.osgi.framework;

import android.graphics.Bitmap;

import java.util.Dictionary;

public interface Bundle {
    int UNINSTALLED = 1;
    int RESOLVED = 4;
    int STARTING = 8;
    int ACTIVE = 32;

    String getSymbolicName();

    String getName();

    String getVersion();

    Bitmap getBundle_icon();

    /** The bundle's activities, comma separated (null when it has none). */
    String getBundleActivity();

    Dictionary<String, String> getHeaders();

    int getState();

    void start() throws BundleException;

    void stop() throws BundleException;

    void uninstall() throws BundleException;
}
