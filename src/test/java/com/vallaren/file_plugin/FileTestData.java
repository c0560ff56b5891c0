package com.vallaren.file_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.vallaren.file_plugin.main.view.FileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test support: captures and records laid out under iVMS-5060/ as the video plug-in writes them. */
public final class FileTestData {

    private FileTestData() {
    }

    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "iVMS-5060");
    }

    /** Photo/day/thumbnails/name.jpg and originals/name.jpg; returns the original. */
    public static File photo(String day, String name) throws IOException {
        write(new File(root(), "Photo/" + day + "/thumbnails/" + name + ".jpg"), jpeg(Color.RED));
        return write(new File(root(), "Photo/" + day + "/originals/" + name + ".jpg"), jpeg(Color.BLUE));
    }

    /** Video/day/thumbnails/name.jpeg, originals/name.jpg and videoFiles/name.mp4; returns the clip. */
    public static File video(String day, String name, byte[] clip) throws IOException {
        write(new File(root(), "Video/" + day + "/thumbnails/" + name + ".jpeg"), jpeg(Color.GREEN));
        write(new File(root(), "Video/" + day + "/originals/" + name + ".jpg"), jpeg(Color.GREEN));
        return write(new File(root(), "Video/" + day + "/videoFiles/" + name + ".mp4"), clip);
    }

    /** A recording as the player stand-in reads it: stream header, then one data block per frame. */
    public static byte[] clip(int frames, int intervalMs) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(40 + frames * 24);
        b.put("SVSH".getBytes()).putShort((short) 64).putShort((short) 48).putInt(0x3366CC)
                .putLong(1797500000000L).putInt(intervalMs).position(40);
        for (int i = 0; i < frames; i++) {
            b.put("SVSD".getBytes()).putInt(i).putLong(1797500000000L + i * intervalMs).putInt(i * intervalMs).putInt(i);
        }
        return b.array();
    }

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Forgets the last accepted tap, so the next one is not taken for a double tap. */
    public static void newTap() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.vallaren.file_plugin.utils.FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Starts the file screen as MainActivity does, with the storage permission the user granted. */
    public static ActivityController<FileActivity> startFileActivity(int tab) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, FileActivity.class).putExtra("file_intent_index", tab);
        return Robolectric.buildActivity(FileActivity.class, intent).setup();
    }
}
