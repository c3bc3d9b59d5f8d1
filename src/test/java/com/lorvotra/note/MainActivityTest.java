/*
 * Shared Robolectric helpers, also used by EditorActivityTest, and tests of the list screen with
 * its lock, registration and viewer screens. Notes are seeded into SharedPreferences "myFile" as
 * JSON arrays under tab keys: "0" is home, "3" is Private Note, and "1" is also read by
 * Favourites. The PIN sits in "p". Seeding has to happen before start() or launch(), since
 * MainActivity reads the notes as it is set up. After a click, next() and open() turn the intent
 * MainActivity started into the next activity.
 */
package com.lorvotra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/**
	 * Arguments are title, title and fav, so a note "a" gets body "a body". Every note shares one
	 * date, which the tests compare against.
	 */
	static final String NOTE = "{\"title\":\"%s\",\"disc\":\"%s body\",\"date\":\"May 01 - 10:00 AM\",\"fav\":\"%s\"}";
	
	static SharedPreferences prefs(String _name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(_name, Context.MODE_PRIVATE);
	}
	
	/** Stores notes under a tab key, each given as title and fav. */
	static void store(String _key, String... _titleFav) {
		// Arguments come in pairs. store("0", "a", "0", "b", "1") writes a two-note array with "a"
		// (fav "0") first and "b" (fav "1") second. An odd count makes _titleFav[i + 1] throw.
		// Titles go into the JSON unescaped, so they must hold no quotes or backslashes.
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < _titleFav.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(String.format(NOTE, _titleFav[i], _titleFav[i], _titleFav[i + 1]));
		}
		// Replaces any list already under the key.
		prefs("myFile").edit().putString(_key, json.append("]").toString()).commit();
	}
	
	/** The notes stored under a tab key. */
	static List<Map<String, String>> stored(String _key) {
		// A missing key reads as "[]", so an untouched tab gives an empty list.
		return new Gson().fromJson(prefs("myFile").getString(_key, "[]"), new TypeToken<List<Map<String, String>>>(){}.getType());
	}
	
	/** MainActivity started with the storage permissions granted. */
	static MainActivity launch() {
		// Granting both storage permissions before setup keeps MainActivity from asking for them.
		// setup() takes the activity through create, start and resume.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	
	/** MainActivity as a registered user finds it. */
	static MainActivity start() {
		// With a PIN stored, MainActivity starts no RegistActivity; launch() alone does start one,
		// as the registration test relies on.
		prefs("p").edit().putString("pin", "1234").commit();
		return launch();
	}
	
	static ListView list(Activity _activity) {
		return _activity.findViewById(R.id.listview1);
	}
	
	static String title(Activity _activity, int _position) {
		// Builds a fresh row from the adapter, so no layout pass of the ListView is needed.
		View row = list(_activity).getAdapter().getView(_position, null, list(_activity));
		return ((TextView) row.findViewById(R.id.title_textview)).getText().toString();
	}
	
	/** Picks an item of a row's menu. */
	static void rowMenu(Activity _activity, int _position, String _item) {
		// The row's menu button shows a PopupMenu that Robolectric records. The item whose title
		// matches is then fired through the menu's listener. A title that matches nothing does
		// nothing.
		list(_activity).getAdapter().getView(_position, null, list(_activity)).findViewById(R.id.menu1).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			if (popup.getMenu().getItem(i).getTitle().toString().equals(_item)) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
			}
		}
	}
	
	static void dialogButton(int _which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(_which).performClick();
		// Idling runs whatever the button's handler posted to the main looper before the caller
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static Intent next(Activity _activity) {
		return shadowOf(_activity).getNextStartedActivity();
	}
	
	static <T extends Activity> T open(Class<T> _class, Intent _intent) {
		return Robolectric.buildActivity(_class, _intent).setup().get();
	}
	
	@Test
	public void startAsksForStorageThenShowsHomeAndOpensRegistration() {
		// No permissions are granted, so MainActivity asks for them, with the write permission
		// second. Passing two zeros (PERMISSION_GRANTED) with request code 1000 then leads to the
		// Home title, the empty view for no notes, the LorvotraNote folder, and RegistActivity,
		// since no PIN is stored.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
		activity.onRequestPermissionsResult(1000, asked, new int[] {0, 0});
		assertEquals("Home", activity.getTitle().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nothing_base).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "LorvotraNote").isDirectory());
		assertEquals(RegistActivity.class.getName(), next(activity).getComponent().getClassName());
	}
	
	@Test
	public void registrationKeepsThePinAndRefusesAnEmptyOne() {
		// launch() with no PIN stored, so the next intent is RegistActivity.
		RegistActivity regist = open(RegistActivity.class, next(launch()));
		regist.findViewById(R.id.button1).performClick();
		assertEquals("Enter a PIN", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("p").contains("pin"));
		assertFalse(regist.isFinishing());
		((EditText) regist.findViewById(R.id.edittext1)).setText("4321");
		regist.findViewById(R.id.button1).performClick();
		assertEquals("4321", prefs("p").getString("pin", ""));
		assertTrue(regist.isFinishing());
	}
	
	@Test
	public void privateNoteShowsKeyThreeBehindTheLock() {
		// Opening Private Note lists key "3" at once and starts LockActivity on top of it. An
		// empty PIN and a wrong one keep the lock open; the PIN "1234" from start() finishes it.
		store("0", "home", "0");
		store("3", "secret", "0");
		MainActivity activity = start();
		activity.findViewById(R.id.psn_base).performClick();
		assertEquals("Private Note", activity.getTitle().toString());
		assertEquals("secret", title(activity, 0));
		LockActivity lock = open(LockActivity.class, next(activity));
		EditText pin = lock.findViewById(R.id.edittext1);
		lock.findViewById(R.id.button1).performClick();
		assertEquals("Enter your PIN", ShadowToast.getTextOfLatestToast());
		pin.setText("9999");
		lock.findViewById(R.id.button1).performClick();
		assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		pin.setText("1234");
		lock.findViewById(R.id.button1).performClick();
		assertTrue(lock.isFinishing());
	}
	
	@Test
	public void backOnTheLockLeavesTheApp() {
		MainActivity activity = start();
		activity.findViewById(R.id.psn_base).performClick();
		LockActivity lock = open(LockActivity.class, next(activity));
		// finishAffinity marks the lock as finishing.
		lock.onBackPressed();
		assertTrue(lock.isFinishing());
	}
	
	@Test
	public void tapOpensTheNoteInTheViewer() {
		store("0", "first", "0");
		MainActivity activity = start();
		// Tapping a row opens ViewerActivity, whose three views must show that note's title, body
		// and date.
		shadowOf(list(activity)).performItemClick(0);
		ViewerActivity viewer = open(ViewerActivity.class, next(activity));
		assertEquals("first", ((TextView) viewer.findViewById(R.id.textview1)).getText().toString());
		assertEquals("first body", ((TextView) viewer.findViewById(R.id.textview2)).getText().toString());
		assertEquals("May 01 - 10:00 AM", ((TextView) viewer.findViewById(R.id.textview3)).getText().toString());
	}
	
	@Test
	public void deleteRemovesTheNoteOnlyAfterYes() {
		store("0", "a", "0", "b", "0");
		MainActivity activity = start();
		rowMenu(activity, 1, "Delete");
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, stored("0").size());
		rowMenu(activity, 1, "Delete");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, stored("0").size());
		assertEquals(1, list(activity).getCount());
		assertEquals("a", title(activity, 0));
	}
	
	@Test
	public void exportWritesTheBodyAndExportAndDeleteAlsoRemoves() throws Exception {
		store("0", "a", "0", "b", "0");
		MainActivity activity = start();
		File folder = new File(Environment.getExternalStorageDirectory(), "LorvotraNote");
		rowMenu(activity, 0, "Export");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("a body", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
		assertEquals(2, stored("0").size());
		rowMenu(activity, 1, "Export");
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("b body", new String(Files.readAllBytes(new File(folder, "b.txt").toPath())));
		assertEquals(1, stored("0").size());
		assertEquals("a", title(activity, 0));
	}
	
	@Test
	public void theHeartFlipsFavouriteItsPictureAndPlaysASound() {
		store("0", "a", "0");
		MainActivity activity = start();
		// The heart of row 0 starts as the outline drawable. The SoundPool is read through its
		// field name "soundPool". The first click stores fav "1", shows the filled heart and plays
		// one sound; the second click undoes all three with the other sound.
		ImageView heart = list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.imageview1);
		assertEquals(R.drawable.ic_favorite_outline_grey, shadowOf(heart.getDrawable()).getCreatedFromResId());
		SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
		heart.performClick();
		assertEquals("1", stored("0").get(0).get("fav"));
		assertEquals(R.drawable.ic_favorite_grey, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.calls_confirmation_v2));
		heart.performClick();
		assertEquals("0", stored("0").get(0).get("fav"));
		assertEquals(R.drawable.ic_favorite_outline_grey, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.here_you_go_lighter));
	}
	
	@Test
	public void favouritesListsFavouriteNotesOfHomeAndTabOneOnly() {
		// Only fav "1" notes of keys "0" and "1" appear, in that key order: "b" then "c". "d"
		// under key "3" is left out. On this page the FAB only shows a toast and starts nothing,
		// and Edit opens ViewerActivity with the note's body instead of the editor.
		store("0", "a", "0", "b", "1");
		store("1", "c", "1");
		store("3", "d", "1");
		MainActivity activity = start();
		activity.findViewById(R.id.linear8).performClick();
		assertEquals("Favourites", activity.getTitle().toString());
		assertEquals(2, list(activity).getCount());
		assertEquals("b", title(activity, 0));
		assertEquals("c", title(activity, 1));
		activity.findViewById(R.id._fab).performClick();
		assertEquals("You can't create a Note in Favourite page.", ShadowToast.getTextOfLatestToast());
		assertNull(next(activity));
		rowMenu(activity, 1, "Edit");
		Intent viewer = next(activity);
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("c body", viewer.getStringExtra("disc"));
	}
	
	/**
	 * Lets the drawer's slide finish. Robolectric draws no frames, and the slide moves only when
	 * the window is drawn, so one frame is drawn after the slide's time has passed.
	 */
	static void slide(Activity _activity) {
		// The looper clock moves by 1 s, past the slide's time. The drawn bitmap has the decor
		// view's size, so the window must already be laid out, as setup() leaves it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = _activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void backAndTheNavigationIconOpenAndCloseTheDrawer() {
		// With the drawer closed, back opens it instead of leaving. Back again closes it. The
		// navigation icon has no id, so it is found as the toolbar's ImageButton child; clicking
		// it opens the drawer without finishing the activity.
		MainActivity activity = start();
		DrawerLayout drawer = activity.findViewById(R.id._drawer);
		activity.onBackPressed();
		slide(activity);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		activity.onBackPressed();
		slide(activity);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		Toolbar toolbar = activity.findViewById(R.id._toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		slide(activity);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(activity.isFinishing());
	}
	
	@Test
	public void drawerHomeMoreAppsShareAndExit() throws Exception {
		// Private Note starts LockActivity, and next() drops that intent so later calls see only
		// what follows. Home goes back to key "0".
		store("0", "a", "0");
		MainActivity activity = start();
		activity.findViewById(R.id.psn_base).performClick();
		next(activity);
		activity.findViewById(R.id.home_base).performClick();
		assertEquals("Home", activity.getTitle().toString());
		assertEquals("a", title(activity, 0));
		
		activity.findViewById(R.id.fav_base).performClick();
		// This item starts an ACTION_VIEW intent whose host the test checks.
		Intent store = next(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("play.google.com", store.getData().getHost());
		
		activity.findViewById(R.id.share_apk).performClick();
		// Sharing starts a chooser around an intent whose stream is a copy of the app's own APK.
		// It sits at ExtractedApk/export.apk in the external cache, and its length matches the
		// source APK.
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri apk = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(activity.getExternalCacheDir(), "ExtractedApk/export.apk").getPath(), apk.getPath());
		assertEquals(new File(activity.getApplicationInfo().sourceDir).length(), new File(apk.getPath()).length());
		
		// This drawer item finishes the activity.
		activity.findViewById(R.id.linear6).performClick();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void optionsMenuShowsAboutHelpAndTheNumberOfNotes() {
		store("0", "a", "0", "b", "0");
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(0);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(activity).clickMenuItem(1);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Exported File Location"));
		shadowOf(activity).clickMenuItem(2);
		assertEquals("Total number of Notes: 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
