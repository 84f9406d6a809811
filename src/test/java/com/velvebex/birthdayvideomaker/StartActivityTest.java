package com.velvebex.birthdayvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvebex.birthdayvideomaker.age.AgeCalculaterActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.PickerActivity;
import com.velvebex.birthdayvideomaker.myalbum.MyAlbumActivity;
import com.velvebex.birthdayvideomaker.videomaker.activity.MyVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static String opened(StartActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void startMakesFoldersAndButtonsOpenTheirScreens() {
        StartActivity activity = Host.launch().get();
        assertTrue(new File(StartActivity.birthday).isDirectory());
        assertTrue(new File(StartActivity.sdcardpath).isDirectory());
        assertEquals(AgeCalculaterActivity.class.getName(), opened(activity, R.id.btnAge));
        assertEquals(PickerActivity.class.getName(), opened(activity, R.id.btnVideoMaker));
        assertEquals(MyAlbumActivity.class.getName(), opened(activity, R.id.btnMyAlbum));
        assertEquals(MyVideoActivity.class.getName(), opened(activity, R.id.btnMyVideos));
        assertEquals(BirthdayPhotoCardActivity.class.getName(), opened(activity, R.id.btnCard));
    }
}
