package com.pelnevex.gwptrial;

import android.app.Activity;
import android.widget.ProgressBar;

import org.junit.Test;

/**
 * Not a test: starts the launcher activity in Robolectric, which stands in for a device here, and
 * prints what its screen shows. Run it as the README says.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
		for (String text : screen(activity))
			System.out.println("   " + text);
		ProgressBar bar = activity.findViewById(R.id.progressBar);
		if (bar != null)
			System.out.println("   [progress " + bar.getProgress() + " %]");
	}
}
