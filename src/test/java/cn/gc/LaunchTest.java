package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends StubTest {

	@Test
	public void splashShowsBundledPictureThenOpensMainAfterThreeSeconds() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<Activity_prelaunch> c = Robolectric.buildActivity(Activity_prelaunch.class).setup();
		ImageView image = c.get().findViewById(R.id.pre_launch_imageview);
		assertEquals(R.drawable.pre_launch_ad, shadowOf(image.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
	}
}
