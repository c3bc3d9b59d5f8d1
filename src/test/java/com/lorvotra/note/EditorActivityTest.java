/*
 * Robolectric tests of EditorActivity, reached the way a user reaches it. Each test starts
 * MainActivity with a PIN stored and opens the editor with the FAB or a row's Edit item. It takes
 * the started intent with next() and builds the editor from it with open(). Results are read back
 * from SharedPreferences "myFile", where key "0" holds the home list as a JSON array. The list is
 * refreshed by calling onResume by hand, because no lifecycle change happens on its own here.
 */
package com.lorvotra.note;

import static com.lorvotra.note.MainActivityTest.dialogButton;
import static com.lorvotra.note.MainActivityTest.next;
import static com.lorvotra.note.MainActivityTest.open;
import static com.lorvotra.note.MainActivityTest.prefs;
import static com.lorvotra.note.MainActivityTest.rowMenu;
import static com.lorvotra.note.MainActivityTest.start;
import static com.lorvotra.note.MainActivityTest.store;
import static com.lorvotra.note.MainActivityTest.stored;
import static com.lorvotra.note.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	
	/**
	 * The editor that the list opened. Robolectric's getCurrentFocus returns only what a test
	 * sets, so it is given the view that holds the focus, as a device reports it.
	 */
	static EditorActivity editor(MainActivity _main) {
		// next must come straight after the click that started the editor, because it takes the
		// next intent the list started.
		EditorActivity editor = open(EditorActivity.class, next(_main));
		shadowOf(editor).setCurrentFocus(editor.getWindow().getDecorView().findFocus());
		return editor;
	}
	
	/** The editor that the list's FAB opens, with a title and body typed in. */
	static EditorActivity write(MainActivity _main, String _title, String _body) {
		// setText on the fields runs the editor's text listeners as typing would, so the character
		// count and colouring tested below already apply.
		_main.findViewById(R.id._fab).performClick();
		EditorActivity editor = editor(_main);
		((EditText) editor.findViewById(R.id.title_edittext)).setText(_title);
		((EditText) editor.findViewById(R.id.disc_edittext)).setText(_body);
		return editor;
	}
	
	@Test
	public void createdNotesAreSavedNewestFirstAndListed() {
		MainActivity main = start();
		EditorActivity editor = write(main, "one", "first body");
		editor.findViewById(R.id._fab).performClick();
		assertTrue(editor.isFinishing());
		write(main, "two", "second body").findViewById(R.id._fab).performClick();
		assertEquals("two", stored("0").get(0).get("title"));
		assertEquals("one", stored("0").get(1).get("title"));
		assertEquals("0", stored("0").get(1).get("fav"));
		main.onResume();
		assertEquals("two", title(main, 0));
		assertEquals("one", title(main, 1));
	}
	
	@Test
	public void anEmptyFieldShowsBothErrorsAndSavesNothing() {
		MainActivity main = start();
		EditorActivity editor = write(main, "title only", "");
		editor.findViewById(R.id._fab).performClick();
		assertNotNull(((EditText) editor.findViewById(R.id.title_edittext)).getError());
		assertNotNull(((EditText) editor.findViewById(R.id.disc_edittext)).getError());
		assertFalse(prefs("myFile").contains("0"));
		assertFalse(editor.isFinishing());
	}
	
	@Test
	public void typingCountsTheCharacters() {
		// Only the body is counted: "hello" gives "5 Chars", while the one-letter title would make
		// it 6 if it were included. Clearing the body gives "0 Chars".
		EditorActivity editor = write(start(), "t", "hello");
		assertEquals("5 Chars", ((TextView) editor.findViewById(R.id.textview1)).getText().toString());
		((EditText) editor.findViewById(R.id.disc_edittext)).setText("");
		assertEquals("0 Chars", ((TextView) editor.findViewById(R.id.textview1)).getText().toString());
	}
	
	@Test
	public void keywordsNumbersQuotesAndCommentsAreColoured() {
		// Each span is recorded as its text, then "=", then its colour int. Every expected pair
		// must be among them, and extra spans do not fail the test. parseColor turns each hex
		// string into the same int the span holds, and the assert message prints all spans on
		// failure.
		EditorActivity editor = write(start(), "t", "public int x = 42; call(\"hi\", 'c'); // done");
		Editable text = ((EditText) editor.findViewById(R.id.disc_edittext)).getText();
		List<String> coloured = new ArrayList<>();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			coloured.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + "=" + span.getForegroundColor());
		}
		String[][] expected = {{"public", "#678cb1"}, {"int", "#86b55a"}, {"42", "#f6c921"}, {"call", "#678cb1"}, {"\"hi\"", "#ff1744"}, {"'c'", "#ff5722"}, {"// done", "#9e9e9e"}};
		for (String[] match : expected) {
			assertTrue(coloured.toString(), coloured.contains(match[0] + "=" + Color.parseColor(match[1])));
		}
	}
	
	@Test
	public void backClosesAnEmptyEditorAndAsksOtherwise() throws Exception {
		MainActivity main = start();
		// With both fields empty, back finishes at once without a dialog.
		EditorActivity empty = write(main, "", "");
		empty.onBackPressed();
		assertTrue(empty.isFinishing());
		
		EditorActivity exit = write(main, "kept", "out");
		exit.onBackPressed();
		// The negative button leaves without saving, so key "0" is still missing.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(exit.isFinishing());
		assertFalse(prefs("myFile").contains("0"));
		
		EditorActivity save = write(main, "saved", "on back");
		save.onBackPressed();
		// The positive button saves at once, but the editor finishes only later. The test waits
		// 1.7 s of real time, then runs what was posted to the main looper before it checks that
		// the editor is finishing.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("saved", stored("0").get(0).get("title"));
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(save.isFinishing());
	}
	
	@Test
	public void editKeepsThePlaceDateAndFavourite() {
		// Two stored notes, "a" (fav 0) and "b" (fav 1); row 1 is "b".
		store("0", "a", "0", "b", "1");
		MainActivity main = start();
		rowMenu(main, 1, "Edit");
		EditorActivity editor = editor(main);
		EditText title = editor.findViewById(R.id.title_edittext);
		assertEquals("b", title.getText().toString());
		// The editor opens filled with the stored title and body of the chosen row.
		assertEquals("b body", ((EditText) editor.findViewById(R.id.disc_edittext)).getText().toString());
		title.setText("b2");
		editor.findViewById(R.id._fab).performClick();
		main.onResume();
		// The edited note stays at index 1 instead of moving to the front. Its body, date and
		// favourite flag come from the stored note, and only the title changes.
		assertEquals("a", title(main, 0));
		assertEquals("b2", title(main, 1));
		Map<String, String> note = stored("0").get(1);
		assertEquals("b body", note.get("disc"));
		assertEquals("May 01 - 10:00 AM", note.get("date"));
		assertEquals("1", note.get("fav"));
	}
}
