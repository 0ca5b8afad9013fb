package cn.braletor.ott.lib.player;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.braletor.ott.example.ExamplePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void plays() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v/a.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 500));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExamplePlayerActivity.class)
                .putExtra("url", "http://v/a.mp4").putExtra("title", "T");
        ExamplePlayerActivity a = Robolectric.buildActivity(ExamplePlayerActivity.class, i).setup().get();
        assertFalse(a.isNormalPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_pre_lay).getVisibility());
        for (int k = 0; k < 30; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20);}
        assertTrue(a.isNormalPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.player_pre_lay).getVisibility());
    }
}
