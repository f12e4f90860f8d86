/*
 * Builds the main activity and prints the browser's last loaded URL, then walks the view tree
 * depth-first, printing each text control's class and text.
 */
package com.pelbeDex.downLaoderHDVideo;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Browser: " + shadowOf(MainActivity.webVideoView).getLastLoadedUrl());
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// EditText and Button both extend TextView, so buttons print their labels. Views that are
		// neither TextView nor ViewGroup are skipped.
		if (view instanceof TextView) {
			TextView control = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (control.getText().length() > 0 ? control.getText() : control.getHint()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
