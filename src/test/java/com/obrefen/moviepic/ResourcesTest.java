package com.obrefen.moviepic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt packs are the ones Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void appResourcesAreLoaded() {
        assertEquals("MoviePic", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
