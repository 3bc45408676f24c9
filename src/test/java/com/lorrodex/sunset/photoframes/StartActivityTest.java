/*
 * Checks that the start screen's button launches the custom gallery. Robolectric records the
 * started intent instead of running it, so only the class name of its target component is
 * compared.
 */
package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrodex.sunset.photoframes.CustomGallery.New_CustomGallery;
import com.lorrodex.sunset.photoframes.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void startButtonOpensTheGallery() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(New_CustomGallery.class.getName(), next.getComponent().getClassName());
    }
}
