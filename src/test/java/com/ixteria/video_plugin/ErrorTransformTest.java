/*
 * Checks, under Robolectric with the app's default strings, that each ErrorTransform method turns
 * a numeric code into a message text followed by a marker made of a letter and a number.
 */
package com.ixteria.video_plugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixteria.video_plugin.base.ErrorTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorTransformTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void codesBecomeTheNamedTextsWithTheirMarkers() {
        int tip = R.string.refresh_data_fail;
        // The tip text leads the message for these codes; 206 shows its own text instead, and 231
        // includes the detail string passed in.
        assertEquals("Loading failed, No data, N201", ErrorTransform.transformMSPError(context, tip, 201, null));
        assertEquals("The session has expired, please log in again, N206",
                ErrorTransform.transformMSPError(context, tip, 206, null));
        assertEquals("Loading failed, group 9 does not exist, N231",
                ErrorTransform.transformMSPError(context, tip, 231, "group 9 does not exist"));
        // There is no comma before the marker here: code 1001 maps to marker L99 and player code
        // 3002 below to L103, so the marker need not repeat the code.
        assertEquals("Loading failed, invalid parameterL99", ErrorTransform.transformMSPError(context, tip, 1001, null));
        assertEquals("Loading failed, N999", ErrorTransform.transformMSPError(context, tip, 999, null));
        assertEquals("The record search failed, M204", ErrorTransform.transformMAGError(context, tip, 204, null));
        assertEquals("The SD card is fullL103", ErrorTransform.transformPlayerError(context, tip, 3002, null));
        assertEquals("The device is already talking, M10005", ErrorTransform.transformTalkError(context, tip, 10005, null));
        assertEquals("Loading failed, R2100", ErrorTransform.transformRTSPError(context, tip, 2100, null));
    }
}
