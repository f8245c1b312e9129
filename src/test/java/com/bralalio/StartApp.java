/*
 * Prints a walk through the app's screens for a person to read and asserts nothing. start runs two
 * launches against one BackendServer, and the finally block clears api.server and stops the server
 * even if a launch throws. follow gives each screen about three seconds, prints it, then opens the
 * intent it started and repeats until a screen starts none.
 */
package com.bralalio;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalio.activity.WelcomeActivity;
import com.bralalio.server.BackendServer;

/**
 * The start: runs the program in its host. Starts the backend replacement, points api.server at it, launches
 * WelcomeActivity as Android would (the App first), follows the screens the app itself opens and prints each
 * screen's name and the texts it shows. A first launch and a later one, as a user opening the app twice.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer().start();
		System.setProperty("api.server", server.url());
		try {
			System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName());
			System.out.println("-- first launch --");
			follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
			System.out.println("-- later launch --");
			follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		} finally {
			System.clearProperty("api.server");
			server.stop();
		}
	}

	private static void follow(Activity activity) throws Exception {
		while (activity != null) {
			// the screen's own timers run, and the replies of its requests arrive
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
			System.out.println(texts);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// One started intent is followed per screen, and a screen that starts nothing ends the
			// walk.
			activity = next == null ? null : start(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// The class is loaded by name from the intent, so any screen the app names can be opened
		// with the intent's own extras.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden subtrees are skipped entirely, so only text a user could see is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
