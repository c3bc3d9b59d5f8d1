/*
 * Edits one note in a list of notes kept as JSON in private SharedPreferences, either adding a new
 * entry or replacing an existing one. The launching Intent gives a "tab" string that picks the
 * preferences key and a "position" string, where -1 means a new note and any other value is an
 * index into the stored list. Loaded values fill the title and body fields. A watcher counts body
 * characters, and another watcher on both fields recolors text using patterns read from the regex
 * TextViews in the layout. The floating button and the back-press dialog can both save: each
 * rebuilds the note map, writes the whole list back under the same key and closes the activity.
 */
package com.lorvotra.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorActivity extends AppCompatActivity {

	private Toolbar _toolbar;
	
	
	
	private FloatingActionButton _fab;
	private LinearLayout linear1;
	private ScrollView vscroll1;
	private LinearLayout linear2;
	private EditText title_edittext;
	private TextView textview1;
	private EditText disc_edittext;
	private TextView regex1;
	private TextView regex2;
	private TextView regex3;
	private TextView regex4;
	private TextView regex5;
	private TextView regex6;
	private TextView regex7;
	private TextView regex8;
	private TextView regex9;
	private TextView regex10;
	private ScrollView vscroll2;
	private LinearLayout linear3;
	private TextView textview2;
	private TextView textview3;
	private EditText edittext1;
	private TextView regex11;
	
	private SharedPreferences myStorage;
	private AlertDialog.Builder saveExitDialog;
	private AlertDialog.Builder sav;
	/**
	 * Runs the delayed finish after a save from the back-press dialog, on its own background
	 * thread; it is cancelled in onDestroy.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Preferences key for the note list, parsed from the Intent. It is written back through its
	 * long value, so 2.0 becomes the key "2".
	 */
	private double tab = 0;
	/**
	 * -1 for a new note; otherwise the list index being edited, cast to int at each use.
	 */
	private double position = 0;
	private HashMap<String, Object> tempMap = new HashMap<>();
	/**
	 * With date, kept from the loaded note so an edit keeps its original timestamp and favorite
	 * flag; a new note gets the current time and "0" instead.
	 */
	private double fav = 0;
	private String date = "";
	private String charSeq = "";
	/**
	 * These color strings are assigned in _setHighlighter, before the watcher that parses them is
	 * built.
	 */
	private String secondaryColor = "";
	private String primaryColor = "";
	private String numbersColor = "";
	private String quotesColor = "";
	private String commentsColor = "";
	private String charColor = "";
	private TimerTask savt;
	
	/**
	 * The whole list for the current key; every save serializes all of it, not only the edited
	 * note.
	 */
	private ArrayList<HashMap<String, Object>> tempListMap = new ArrayList<>();
	private Calendar cal = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.editor);
		// initialize must run first, because initializeLogic reads the views and myStorage that it
		// assigns.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		_fab = findViewById(R.id._fab);
		linear1 = findViewById(R.id.linear1);
		vscroll1 = findViewById(R.id.vscroll1);
		linear2 = findViewById(R.id.linear2);
		regex11 = findViewById(R.id.regex11);
		title_edittext = findViewById(R.id.title_edittext);
		textview1 = findViewById(R.id.textview1);
		disc_edittext = findViewById(R.id.disc_edittext);
		regex1 = findViewById(R.id.regex1);
		regex2 = findViewById(R.id.regex2);
		regex3 = findViewById(R.id.regex3);
		regex4 = findViewById(R.id.regex4);
		regex5 = findViewById(R.id.regex5);
		regex6 = findViewById(R.id.regex6);
		regex7 = findViewById(R.id.regex7);
		regex8 = findViewById(R.id.regex8);
		regex9 = findViewById(R.id.regex9);
		regex10 = findViewById(R.id.regex10);
		vscroll2 = findViewById(R.id.vscroll2);
		linear3 = findViewById(R.id.linear3);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		edittext1 = findViewById(R.id.edittext1);
		// All note lists share this one private preferences file, one entry per tab key.
		myStorage = getSharedPreferences("myFile", Activity.MODE_PRIVATE);
		saveExitDialog = new AlertDialog.Builder(this);
		sav = new AlertDialog.Builder(this);
		
		disc_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence _charSeq, int _start, int _before, int _count) {
				final String _text = _charSeq.toString();
				// Shows the body length, so "hello" gives "5 Chars" and an empty body gives "0
				// Chars".
				if (_text.length() == 0) {
					textview1.setText("0 Chars");
				}
				else {
					textview1.setText(String.valueOf(_text.length()).concat(" Chars"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Both fields get an error message when either is empty, even if only one of them
				// is.
				if (title_edittext.getText().toString().equals("") || disc_edittext.getText().toString().equals("")) {
					title_edittext.setError("Title can't be empty");
					disc_edittext.setError("Field can't be empty");
				}
				else {
					tempMap = new HashMap<>();
					tempMap.put("title", title_edittext.getText().toString());
					tempMap.put("disc", disc_edittext.getText().toString());
					// A new note goes in at index 0, so it heads the stored list, with the current
					// time and an unset favorite flag.
					if (position == -1) {
						cal = Calendar.getInstance();
						tempMap.put("date", new SimpleDateFormat("MMMM dd - hh:mm a").format(cal.getTime()));
						tempMap.put("fav", "0");
						tempListMap.add(0, tempMap);
					}
					else {
						tempMap.put("date", date);
						tempMap.put("fav", String.valueOf((long)(fav)));
						// Removing and then adding at the same index replaces the entry in place;
						// editing position 2 in a list of five replaces the third entry and keeps
						// the order.
						tempListMap.remove((int)(position));
						tempListMap.add((int)(position), tempMap);
					}
					// commit writes synchronously, so the list is stored before finish is called.
					myStorage.edit().putString(String.valueOf((long)(tab)), new Gson().toJson(tempListMap)).commit();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					_Toast("Your Note has been saved Successfully!");
					finish();
				}
			}
		});
	}
	
	private void initializeLogic() {
		setTitle("Editor");
		// Both extras must be present and numeric; a missing or non-numeric value makes
		// parseDouble throw.
		tab = Double.parseDouble(getIntent().getStringExtra("tab"));
		position = Double.parseDouble(getIntent().getStringExtra("position"));
		// A missing or empty entry leaves tempListMap as the empty list it started as, so a first
		// note starts a fresh list.
		if (!myStorage.getString(String.valueOf((long)(tab)), "").equals("")) {
			tempListMap = new Gson().fromJson(myStorage.getString(String.valueOf((long)(tab)), ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		}
		if (position != -1) {
			// The index must exist in the loaded list. fav is stored as a string such as "1", so
			// it is parsed back into a double here.
			tempMap = tempListMap.get((int)position);
			title_edittext.setText(tempMap.get("title").toString());
			disc_edittext.setText(tempMap.get("disc").toString());
			date = tempMap.get("date").toString();
			fav = Double.parseDouble(tempMap.get("fav").toString());
		}
		title_edittext.requestFocus();
		vscroll1.setVerticalScrollBarEnabled(false);
		_setHighlighter(title_edittext);
		_setHighlighter(disc_edittext);
		disc_edittext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ctm.ttf"), Typeface.NORMAL);
		title_edittext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ctm.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ctm.ttf"), Typeface.NORMAL);
		// Sets the slide animation used when this activity opens.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops a pending delayed finish from firing after the activity is
		// destroyed.
		_timer.cancel();
	}
	
	@Override
	public void onBackPressed() {
		// If either field is empty, the activity closes without prompting and the current text is
		// discarded.
		if (title_edittext.getText().toString().equals("") || disc_edittext.getText().toString().equals("")) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			finish();
		}
		else {
			saveExitDialog.setTitle("Save/Exit");
			saveExitDialog.setMessage("Save current note or Exit without saving?");
			saveExitDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					// Unlike the outer check, this one trims the title, so a title of only spaces
					// skips the save and the activity stays open.
					if (!title_edittext.getText().toString().trim().equals("") && !disc_edittext.getText().toString().equals("")) {
						tempMap = new HashMap<>();
						tempMap.put("title", title_edittext.getText().toString());
						tempMap.put("disc", disc_edittext.getText().toString());
						if (position == -1) {
							cal = Calendar.getInstance();
							tempMap.put("date", new SimpleDateFormat("MMMM dd - hh:mm a").format(cal.getTime()));
							tempMap.put("fav", "0");
							tempListMap.add(0, tempMap);
						}
						else {
							tempMap.put("date", date);
							tempMap.put("fav", String.valueOf((long)(fav)));
							tempListMap.remove((int)(position));
							tempListMap.add((int)(position), tempMap);
						}
						myStorage.edit().putString(String.valueOf((long)(tab)), new Gson().toJson(tempListMap)).commit();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						sav.setMessage("Your Note has been saved Successfully!");
						sav.create().show();
						// TimerTask runs on the timer's own thread, so finish is posted back to
						// the UI thread.
						savt = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});
							}
						};
						// The 1500 ms delay keeps the confirmation dialog on screen before the
						// activity closes.
						_timer.schedule(savt, 1500);
					}
				}
			});
			// Exit closes the activity without writing anything to storage.
			saveExitDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					finish();
				}
			});
			saveExitDialog.create().show();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	/**
	 * Attaches a watcher that recolors the whole text after every edit. It is called once for each
	 * field, so each field gets its own watcher and its own compiled patterns.
	 */
	private void _setHighlighter(final TextView _edit_text) {
		secondaryColor = "#678cb1";
		primaryColor = "#86b55a";
		numbersColor = "#f6c921";
		quotesColor = "#ff1744";
		commentsColor = "#9e9e9e";
		charColor = "#ff5722";
		_edit_text.addTextChangedListener(new TextWatcher() {
			
			// These initializers run when the watcher is created, so each pattern uses the regex
			// TextView text at that moment; later changes to those views have no effect. Some
			// patterns join the text of several views into one expression.
			ColorScheme keywords1 = new ColorScheme(Pattern.compile(regex1.getText().toString().concat(regex2.getText().toString())), Color.parseColor(secondaryColor));
			ColorScheme keywords2 = new ColorScheme(Pattern.compile(regex3.getText().toString().concat(regex4.getText().toString().concat(regex5.getText().toString()))), Color.parseColor(primaryColor));
			ColorScheme keywords3 = new ColorScheme(Pattern.compile(regex6.getText().toString()), Color.parseColor(numbersColor));
			ColorScheme keywords4 = new ColorScheme(Pattern.compile(regex7.getText().toString()), Color.parseColor(secondaryColor));
			ColorScheme keywords5 = new ColorScheme(Pattern.compile(regex9.getText().toString()), Color.parseColor(quotesColor));
			ColorScheme keywords6 = new ColorScheme(Pattern.compile(regex10.getText().toString()), Color.parseColor(commentsColor));
			ColorScheme keywords7 = new ColorScheme(Pattern.compile(regex8.getText().toString()), Color.parseColor(numbersColor));
			ColorScheme keywords8 = new ColorScheme(Pattern.compile(regex11.getText().toString()), Color.parseColor(charColor));
			
			// The array follows the keywordsN numbering, not the regex view numbering: keywords5
			// uses regex9 and keywords7 uses regex8.
			final ColorScheme[] colorSchemes = {
				keywords1,
				keywords2,
				keywords3,
				keywords4,
				keywords5,
				keywords6,
				keywords7,
				keywords8,
			};
			
			@Override
			public void onTextChanged(final CharSequence source, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(final Editable e) {
				// Old spans are cleared first so that text that no longer matches loses its color.
				// This removes every ForegroundColorSpan in the text, not only those added here.
				removeSpans(e, ForegroundColorSpan.class);
				// Each match gets a span from its start to its end; for example, a match covering
				// 4 to 9 is colored over [4,9), or over [4,8) for keywords4.
				for(final ColorScheme scheme: colorSchemes) {
					final Matcher matcher = scheme.pattern.matcher(e);
					while (matcher.find()) {
						// keywords4 matches leave their last character uncolored
						if (scheme == keywords4) {
							e.setSpan(new ForegroundColorSpan(scheme.color), matcher.start(), matcher.end()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else {
							e.setSpan(new ForegroundColorSpan(scheme.color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			
			// Pairs one compiled pattern with the ARGB color that its matches receive.
			class ColorScheme {
				final Pattern pattern;
				final int color;
				ColorScheme(final Pattern pattern, final int color) {
					this.pattern = pattern;
					this.color = color;
				}
			}
			
			<T> void removeSpans(final Editable e, final Class<T> type) {
				// Collects spans of the given type over the full text so every one can be removed.
				final T[] spans = e.getSpans(0, e.length(), type);
				for(final T span: spans) {
					e.removeSpan(span);
				}
			}
		});
	}
	
	
	/**
	 * Looks up a layout resource by its name, inflates it without a parent and sets it as the
	 * builder's content view.
	 */
	private void _Custom_Dialog(AlertDialog.Builder d, String xmlName) {
		LayoutInflater li = getLayoutInflater();
		@SuppressLint("ResourceType")
		View promptsView = li.inflate(getResources().getIdentifier(xmlName, "layout", getPackageName()), null);
		d.setView(promptsView);
	}
	
	
	/**
	 * Shows a long toast using the okk layout with the message in its textview2, placed at the top
	 * of the screen 150 px down.
	 */
	private void _Toast(final String _message) {
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.okk,null);
		TextView textv = view.findViewById(R.id.textview2);
		textv.setText(_message);
		
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.setView(view);
		toast.show();
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a plain short toast through the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills [x, y]; this returns the x entry and getLocationY returns the
		// y entry.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive: with 3 and 5, nextInt(3) gives 0 to 2, so the result is 3, 4
		// or 5.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold unchecked positions with false values, so only entries whose
		// value is true are copied.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the screen density; 16 dp at density 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Returns the current display width in pixels from the resource display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
