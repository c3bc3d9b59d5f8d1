/*
 * Runs MainActivity once on a fresh install under Robolectric and prints what the user would meet.
 * It shows the permissions asked for, then grants them, as the user does. After that it shows the
 * title, either the empty view or the number of listed notes, and the first activity started next.
 */
package com.lorvotra.note;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app in its host here, Robolectric, and prints its first screen. Not one of the tests:
 * run it with mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// The permissions MainActivity requested during setup, since none were granted beforehand.
		String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
		System.out.println("Asks for: " + String.join(", ", permissions));
		// The user grants them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		// The request code 1000 and two PERMISSION_GRANTED results match what MainActivityTest
		// passes for the same step.
		activity.onRequestPermissionsResult(1000, permissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		System.out.println("Title: " + activity.getTitle());
		// The empty view shows when there are no notes; otherwise the list's row count is printed.
		if (activity.findViewById(R.id.nothing_base).getVisibility() == View.VISIBLE) {
			System.out.println("Shows: nothing to show");
		}
		else {
			System.out.println("Shows: " + ((ListView) activity.findViewById(R.id.listview1)).getCount() + " notes");
		}
		Intent next = shadow.getNextStartedActivity();
		// With no PIN stored in prefs "p", MainActivityTest expects RegistActivity here; if
		// nothing was started, "nothing" is printed instead.
		System.out.println("Opens next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
	}
}
