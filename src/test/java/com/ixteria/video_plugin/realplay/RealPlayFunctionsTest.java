/*
 * Exercises live-view functions of a playing window through the RealPlayTestSupport helpers.
 * Talking and sound are checked against each other. Captures and recordings are checked as files
 * in dated folders under external storage, with their thumbnails and previews, and clicking a
 * preview must start the file plug-in's activity with the matching index. The last test stops the
 * activity while one window records after the focus has moved to another, and checks that neither
 * window keeps recording.
 */
package com.ixteria.video_plugin.realplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import standin.TestEnv;

public class RealPlayFunctionsTest extends RealPlayTestSupport {

    @Test
    public void talkHoldsTheSoundAndSoundTurnsOnAndOff() {
        open();
        SingleViewPanel panel = play(0, 0, 0, 1, 1);
        SwitchButton talk = (SwitchButton) view(R.id.realplay_function_talk_switch_btn);
        SwitchButton sound = (SwitchButton) view(R.id.realplay_control_sound_switch_btn);
        View talkMark = panel.getRootView().findViewById(R.id.realplay_talk_mark_rl);

        click(R.id.realplay_function_talk_rl);
        TestEnv.idleUntil(() -> panel.isTalking() && talkMark.getVisibility() == View.VISIBLE);
        assertTrue(talk.getButtonState());
        // While talking, the sound switch refuses with a toast and the panel's sound stays closed.
        click(sound); // no sound while talking
        assertEquals("Two-way audio is on; ", toast());
        assertFalse(panel.isSoundOpen());

        click(R.id.realplay_function_talk_rl);
        TestEnv.idleUntil(() -> !panel.isTalking() && talkMark.getVisibility() == View.GONE);
        assertFalse(talk.getButtonState());

        // Once talking ends, sound toggles normally, and the button state and the panel agree each
        // time.
        click(sound);
        assertTrue(sound.getButtonState() && panel.isSoundOpen());
        click(sound);
        assertFalse(sound.getButtonState() || panel.isSoundOpen());
    }

    @Test
    public void aCaptureIsAPictureAndARecordingAClipOfTheDayThatTheFilePluginOpens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        SingleViewPanel panel = play(0, 0, 0, 1, 1);
        // Files are grouped by today's date as yyyyMMdd, formatted with Locale.ROOT so digits do
        // not depend on the locale.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        File root = new File(Environment.getExternalStorageDirectory(), "iVMS-5060");
        View preview = panel.getRootView().findViewById(R.id.realplay_preview_img);

        click(R.id.realplay_function_capture_rl);
        File photos = new File(root, "Photo/" + day + "/originals");
        // list() is null until the folder exists, so the wait checks for null before counting
        // exactly one original.
        TestEnv.idleUntil(() -> photos.list() != null && photos.list().length == 1 && preview.getVisibility() == View.VISIBLE);
        File jpeg = photos.listFiles()[0];
        // The name is the camera name, an underscore and 17 digits.
        assertTrue(jpeg.getName(), jpeg.getName().matches("Parking 02_\\d{17}\\.jpg"));
        // Decoding to a bitmap shows the file holds real image data, not just the right name.
        assertNotNull(BitmapFactory.decodeFile(jpeg.getPath()));
        // The thumbnail carries the same file name in the sibling thumbnails folder.
        assertTrue(new File(root, "Photo/" + day + "/thumbnails/" + jpeg.getName()).isFile());
        later(3000); // the preview hides after 3 s
        assertEquals(View.GONE, preview.getVisibility());
        click(R.id.realplay_function_capture_rl); // again: a second picture and its preview
        TestEnv.idleUntil(() -> photos.list().length == 2 && preview.getVisibility() == View.VISIBLE);
        click(preview); // the picture opens in the file plug-in
        // The started intent targets the file plug-in's activity; index 0 opens pictures, while
        // the clip preview later sends 1.
        Intent files = shadowOf(video).getNextStartedActivity();
        assertEquals("com.vallaren.file_plugin.main.view.FileActivity", files.getComponent().getClassName());
        assertEquals(0, files.getIntExtra("file_intent_index", -1));

        click(R.id.realplay_function_record_rl);
        TestEnv.idleUntil(panel::isRecording);
        File clips = new File(root, "Video/" + day + "/videoFiles");
        // Waits for one clip file longer than 3 * 1044 = 3132 bytes.
        TestEnv.idleUntil(() -> clips.listFiles().length == 1 && clips.listFiles()[0].length() > 3 * 1044);
        click(R.id.realplay_function_record_rl);
        TestEnv.idleUntil(() -> !panel.isRecording() && preview.getVisibility() == View.VISIBLE);
        byte[] clip = Files.readAllBytes(clips.listFiles()[0].toPath());
        assertTrue(clips.listFiles()[0].getName().endsWith(".mp4"));
        assertArrayEquals("SVSH".getBytes(), Arrays.copyOf(clip, 4)); // the stream header, then the blocks
        // A stopped clip leaves exactly one thumbnail.
        assertEquals(1, new File(root, "Video/" + day + "/thumbnails").list().length);
        click(preview);
        assertEquals(1, shadowOf(video).getNextStartedActivity().getIntExtra("file_intent_index", -1));
    }

    @Test
    public void leavingTheScreenStopsTheRecordingOfAWindowThatHasLostTheFocus() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        SingleViewPanel first = play(0, 0, 0, 1, 1);
        click(R.id.realplay_function_record_rl);
        TestEnv.idleUntil(first::isRecording);
        SingleViewPanel second = play(1, 0, 0, 1, 2); // the focus moves to the second window

        // Pause and stop alone must end both recordings, checked after 1 s of looper time.
        controller.pause().stop();
        later(1000);
        assertFalse(first.isRecording());
        assertFalse(second.isRecording());
        controller.destroy();
        // Clearing the field after destroying the activity here keeps it from pointing at an
        // activity that is already gone.
        controller = null;
    }
}
