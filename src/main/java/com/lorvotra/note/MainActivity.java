/*
 * Runs the main screen of a note app: notes are kept as Gson JSON lists of string maps (title,
 * disc, date, fav) in the "myFile" preferences, stored under the current tab number as key.
 * _getFileData fills mapList for the current tab and rebuilds the list adapter; it runs on every
 * onResume, on each tab switch and after each delete. The row adapter lets the user toggle
 * favourites, edit, delete or export a note, while viewing, editing and the PIN screens open other
 * activities. Setup in initializeLogic waits until storage permissions are answered. The drawer
 * switches tabs, shares the app package or exits, and back toggles the drawer.
 */
package com.lorvotra.note;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds the list state and the current tab, and hands mapList to a fresh Listview1Adapter on each
 * reload so rows and stored data stay in step.
 */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * Current tab: 0 is Home, 2 is Favourites, 3 is Private Note; cast to long it becomes the
	 * preferences key, so tab 3.0 reads and writes key "3".
	 */
	private double tab = 0;
	/**
	 * Loop cursors for the favourites scan in _getFileData; both are put back to 0 after use so
	 * the next scan starts at the first key and first note.
	 */
	private double tempCounter = 0;
	private double tempCounter2 = 0;
	/**
	 * Scratch map, reused for each note read during the favourites scan and rebuilt by
	 * _favouriteManager for the replacement entry.
	 */
	private HashMap<String, Object> tempMap = new HashMap<>();
	/**
	 * Sound IDs returned by SoundPool.load, kept as doubles and cast back to int when played.
	 */
	private double favSound = 0;
	private double unfavSound = 0;
	/**
	 * Notes shown in the list; positions passed by the adapter and dialogs index into this list,
	 * so it must match what the adapter was built with.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> tempListMap = new ArrayList<>();
	private ArrayList<String> list = new ArrayList<>();
	
	/**
	 * Shared intent for the viewer and editor; its action, class, extras and flags are set again
	 * before each startActivity.
	 */
	private Intent next = new Intent();
	
	private Toolbar _toolbar;
	private DrawerLayout _drawer;
	/**
	 * Note storage: one JSON string per tab number key, written with commit so the write is
	 * finished before the list is reloaded.
	 */
	private SharedPreferences myStorage;
	/**
	 * Holds the saved PIN under key "pin"; initializeLogic checks it to decide whether to open
	 * RegistActivity.
	 */
	private SharedPreferences pinStorage;
	
	
	private FloatingActionButton _fab;
	
	private LinearLayout main_base;
	private LinearLayout nothing_base;
	private ListView listview1;
	private ImageView imageview1;
	private TextView textview1;
	private ObjectAnimator anim = new ObjectAnimator();
	private Calendar cal = Calendar.getInstance();
	private Intent intent = new Intent();
	private SoundPool soundPool;
	private Intent pinIntent = new Intent();
	private Intent more = new Intent();
	/**
	 * Builder shared by the delete prompt and, after _help replaces it, by later prompts; each use
	 * sets its title, message and buttons before show.
	 */
	private AlertDialog.Builder dialog;
	private AlertDialog.Builder exportDialog;
	private AlertDialog.Builder infoDialog;
	
	private LinearLayout _drawer_linear1;
	private LinearLayout _drawer_linear3;
	private LinearLayout _drawer_linear4;
	private TextView _drawer_textview3;
	private LinearLayout _drawer_home_base;
	private LinearLayout _drawer_psn_base;
	private LinearLayout _drawer_fav_base;
	private LinearLayout _drawer_share_apk;
	private LinearLayout _drawer_linear8;
	private LinearLayout _drawer_linear6;
	private ImageView _drawer_imageview1;
	private TextView _drawer_textview1;
	private ImageView _drawer_imageview5;
	private TextView _drawer_textview6;
	private ImageView _drawer_imageview4;
	private TextView _drawer_textview5;
	private ImageView _drawer_imageview6;
	private TextView _drawer_textview7;
	
	/**
	 * Builds the views and listeners first, then runs setup only once both storage permissions are
	 * held, or asks for them and lets onRequestPermissionsResult finish setup.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		// initialize must run first because
		// initializeLogic uses the views and preferences it sets up.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			// Reached only when neither read nor write storage permission is denied, so the export
			// folder and sounds can be set up at once.
			initializeLogic();
		}
		else {
			// Request code 1000 is the one onRequestPermissionsResult matches to run
			// initializeLogic.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	/**
	 * Runs initializeLogic when the answer to the request made in onCreate comes back under code
	 * 1000; other request codes do nothing here.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Looks up every view, wires the drawer toggle and sets all click handlers; it only stores
	 * references and listeners, so nothing is read from storage yet.
	 */
	private void initialize(Bundle _savedInstanceState) {
		
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The navigation icon goes through onBackPressed, which opens or closes the drawer rather
		// than leaving the screen.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onBackPressed();
			}
		});
		_fab = findViewById(R.id._fab);
		
		_drawer = findViewById(R.id._drawer);
		// The same app-name string serves as both the open and close description of the drawer
		// toggle.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(MainActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		LinearLayout _nav_view = findViewById(R.id._nav_view);
		main_base = findViewById(R.id.main_base);
		nothing_base = findViewById(R.id.nothing_base);
		listview1 = findViewById(R.id.listview1);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		_drawer_linear1 = _nav_view.findViewById(R.id.linear1);
		_drawer_linear3 = _nav_view.findViewById(R.id.linear3);
		_drawer_linear4 = _nav_view.findViewById(R.id.linear4);
		_drawer_textview3 = _nav_view.findViewById(R.id.textview3);
		_drawer_home_base = _nav_view.findViewById(R.id.home_base);
		_drawer_psn_base = _nav_view.findViewById(R.id.psn_base);
		_drawer_fav_base = _nav_view.findViewById(R.id.fav_base);
		_drawer_share_apk = _nav_view.findViewById(R.id.share_apk);
		_drawer_linear8 = _nav_view.findViewById(R.id.linear8);
		_drawer_linear6 = _nav_view.findViewById(R.id.linear6);
		_drawer_imageview1 = _nav_view.findViewById(R.id.imageview1);
		_drawer_textview1 = _nav_view.findViewById(R.id.textview1);
		_drawer_imageview5 = _nav_view.findViewById(R.id.imageview5);
		_drawer_textview6 = _nav_view.findViewById(R.id.textview6);
		_drawer_imageview4 = _nav_view.findViewById(R.id.imageview4);
		_drawer_textview5 = _nav_view.findViewById(R.id.textview5);
		_drawer_imageview6 = _nav_view.findViewById(R.id.imageview6);
		_drawer_textview7 = _nav_view.findViewById(R.id.textview7);
		myStorage = getSharedPreferences("myFile", Activity.MODE_PRIVATE);
		dialog = new AlertDialog.Builder(this);
		exportDialog = new AlertDialog.Builder(this);
		infoDialog = new AlertDialog.Builder(this);
		pinStorage = getSharedPreferences("p", Activity.MODE_PRIVATE);
		
		// A tap opens ViewerActivity with the tapped note's title, body and date taken from
		// mapList at that position.
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				next.setAction(Intent.ACTION_VIEW);
				next.setClass(getApplicationContext(), ViewerActivity.class);
				next.putExtra("title", mapList.get(_position).get("title").toString());
				next.putExtra("disc", mapList.get(_position).get("disc").toString());
				next.putExtra("date", mapList.get(_position).get("date").toString());
				// CLEAR_TOP brings back an existing ViewerActivity in the task and removes what
				// sits above it, instead of stacking another copy.
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(next);
			}
		});
		
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// New notes are blocked on the Favourites tab; elsewhere the editor is opened with
				// position -1, which is no index in mapList.
				if (tab != 2) {
					_openEditor(-1);
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "You can't create a Note in Favourite page.");
				}
			}
		});
		
		_drawer_home_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only when the tab actually changes; the title and drawer are updated
				// either way.
				if (tab != 0) {
					_tabManager(0);
				}
				_fab.setVisibility(View.VISIBLE);
				setTitle("Home");
				_drawer.closeDrawer(Gravity.START);
			}
		});
		
		_drawer_psn_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to tab 3 and reloads its notes before LockActivity is started on top of
				// this screen.
				if (tab != 3) {
					_tabManager(3);
				}
				setTitle("Private Note");
				_drawer.closeDrawer(Gravity.START);
				pinIntent.setClass(getApplicationContext(), LockActivity.class);
				startActivity(pinIntent);
			}
		});
		
		_drawer_linear8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favourites is tab 2, which _getFileData treats as a gathered view instead of a
				// stored key of its own.
				if (tab != 2) {
					_tabManager(2);
				}
				setTitle("Favourites");
				_drawer.closeDrawer(Gravity.START);
			}
		});
		
		_drawer_fav_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a web page with ACTION_VIEW; SINGLE_TOP reuses the target activity if it
				// is already on top.
				more.setAction(Intent.ACTION_VIEW);
				more.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
				more.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(more);
			}
		});
		
		_drawer_share_apk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				shareApplication();
				
			}
		});
		
		_drawer_linear6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closes this activity and every activity below it in the same task, which is the
				// only exit, since back just toggles the drawer.
				finishAffinity();
				
			}
		});
	}
	
	/**
	 * Runs once storage access has been asked for: sets up sounds, the export folder, file-URI
	 * sharing and the empty-state font, and opens registration when no PIN has been saved.
	 */
	private void initializeLogic() {
		setTitle("Home");
		// At most 2 sounds play at once. load returns the sound IDs kept in favSound and unfavSound,
		// and loading is asynchronous, so a play call made too early can be silent.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		favSound = soundPool.load(getApplicationContext(), R.raw.calls_confirmation_v2, 1);
		unfavSound = soundPool.load(getApplicationContext(), R.raw.here_you_go_lighter, 1);
		// Makes the LorvotraNote folder in external storage, which the Export actions write .txt
		// files into.
		if (!FileUtil.isExistFile("/LorvotraNote")) {
			FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/LorvotraNote"));
		}
		_drawer_linear3.setBackgroundResource(R.drawable.img9);
		// Replaces the window animation with a plain cross-fade.
		overridePendingTransition(android.R.anim. fade_in, android.R.anim. fade_out);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try{
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			}catch(Exception e) {
				showMessage(e.toString());
			}
		}
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ctbi.ttf"), Typeface.NORMAL);
		// A missing key yields the default "", so with no saved PIN the user is sent to
		// RegistActivity first.
		if (pinStorage.getString("pin", "").equals("")) {
			pinIntent.setClass(getApplicationContext(), RegistActivity.class);
			startActivity(pinIntent);
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves the screen: it closes the drawer when open and opens it otherwise.
		if (_drawer.isDrawerOpen(GravityCompat.START)) {
			_drawer.closeDrawer(GravityCompat.START);
		}
		else {
			_drawer.openDrawer(GravityCompat.START);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so notes changed in the editor or lock screens
		// show without extra calls.
		_getFileData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Binds note maps to rows; _data is the same object as mapList when _getFileData builds the
	 * adapter, so row positions match mapList indices.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// A recycled row view is reused when the ListView offers one, so inflation happens
			// only for new rows.
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.list_custom_view, null);
			}
			
			final TextView date_text = _view.findViewById(R.id.date_text);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final TextView title_textview = _view.findViewById(R.id.title_textview);
			final ImageView menu1 = _view.findViewById(R.id.menu1);
			
			title_textview.setText(_data.get(_position).get("title").toString());
			date_text.setText(_data.get(_position).get("date").toString());
			// "fav" is stored as the string "1" or "0", so a filled heart marks "1" and an outline
			// marks anything else.
			if (_data.get(_position).get("fav").toString().equals("1")) {
				imageview1.setImageResource(R.drawable.ic_favorite_grey);
			}
			else {
				imageview1.setImageResource(R.drawable.ic_favorite_outline_grey);
			}
			// Listeners are set again on each bind so they capture this row's position, not the
			// one the recycled view had before.
			imageview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_favouriteManager(_position, imageview1);
				}
			});
			
			menu1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Menu items are matched by their title text in the switch below, so renaming
					// an item means changing its case label too.
					PopupMenu popup = new PopupMenu(getApplicationContext(), menu1);
					Menu menu = popup.getMenu();
					menu.add("Edit");
					menu.add("Delete");
					menu.add("Export");
					
					popup.setOnMenuItemClickListener((item) -> {
						switch (item.getTitle().toString()) {
							case "Edit":
							_openEditor(_position);
							break;
							case "Delete":
							dialog.setTitle("Delete");
							dialog.setMessage("Are you sure you want to delete this note?\n\nThis action cannot be undone.");
							dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									// Removes the note, saves the whole list under the current tab
									// key, then reloads so the adapter and empty-state view follow
									// the new list.
									mapList.remove(_position);
									myStorage.edit().putString(String.valueOf((long)(tab)), new Gson().toJson(mapList)).commit();
									_getFileData();
									_Toast("Note deleted!");
								}
							});
							dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									
								}
							});
							dialog.create().show();
							break;
							case "Export":
							exportDialog.setTitle("Export Note");
							exportDialog.setMessage("This option allows you to Export a Note to your device storage.");
							exportDialog.setPositiveButton("Export", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									// The note title becomes the file name and the body its
									// content; a note titled "List" is written to the external
									// storage path /LorvotraNote/List.txt.
									FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/LorvotraNote/".concat(_data.get(_position).get("title").toString().concat(".txt"))), _data.get(_position).get("disc").toString());
									_Toast(_data.get(_position).get("title").toString().concat(" have been successfully exported to LorvotraNote Folder"));
								}
							});
							exportDialog.setNegativeButton("Export & Delete", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/LorvotraNote/".concat(_data.get(_position).get("title").toString().concat(".txt"))), _data.get(_position).get("disc").toString());
									SketchwareUtil.showMessage(getApplicationContext(), _data.get(_position).get("title").toString().concat(" have been successfully exported to LorvotraNote folder."));
									// Writes the file first and removes the note only afterwards,
									// then saves and reloads as the Delete action does.
									mapList.remove(_position);
									myStorage.edit().putString(String.valueOf((long)(tab)), new Gson().toJson(mapList)).commit();
									_getFileData();
									_Toast("Note Exported & Deleted!");
								}
							});
							exportDialog.create().show();
							break;
							default:
							break;
						}
						return true;
					});
					popup.show();
				}
			});
			
			// Both fonts are loaded from assets on every bind of every row.
			title_textview.setTypeface(Typeface.createFromAsset(getAssets(),
			"fonts/ctm.ttf"), Typeface.NORMAL);
			date_text.setTypeface(Typeface.createFromAsset(getAssets(),
			"fonts/roboto.ttf"), Typeface.NORMAL);
			
			return _view;
		}
	}
	
	
	/**
	 * Rebuilds mapList from storage for the current tab and hands it to a new adapter; the
	 * empty-state view is updated before the adapter is set.
	 */
	private void _getFileData() {
		mapList.clear();
		tempListMap.clear();
		if (tab == 2) {
			// Favourites: collect notes marked "fav" from the stored tabs below index 2
			for (int _repeatKey = 0; _repeatKey < (int)(tab); _repeatKey++) {
				// tempCounter walks keys "0" and "1", since the loop runs tab (2) times; an empty
				// key is skipped. With key "0" holding three notes of which the second has fav
				// "1", tempCounter2 goes 0,1,2, only that note is added, and tempCounter2 is reset
				// to 0 before the next key.
				if (!myStorage.getString(String.valueOf((long)(tempCounter)), "").equals("")) {
					tempListMap = new Gson().fromJson(myStorage.getString(String.valueOf((long)(tempCounter)), ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					for (int _repeatNote = 0; _repeatNote < tempListMap.size(); _repeatNote++) {
						tempMap = tempListMap.get((int)tempCounter2);
						if (tempMap.get("fav").toString().equals("1")) {
							mapList.add(tempMap);
						}
						tempCounter2++;
					}
					tempCounter2 = 0;
				}
				tempCounter++;
			}
			tempCounter = 0;
		}
		else {
			// A missing or empty key leaves mapList empty from the clear above, which shows the
			// empty-state view.
			if (!myStorage.getString(String.valueOf((long)(tab)), "").equals("")) {
				// Gson returns a new list, so mapList now points to a new object rather than the
				// one cleared above.
				mapList = new Gson().fromJson(myStorage.getString(String.valueOf((long)(tab)), ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			}
		}
		_checkNothingToShow();
		listview1.setAdapter(new Listview1Adapter(mapList));
	}
	
	
	/**
	 * Shows the empty-state view only when mapList has no notes and hides it otherwise.
	 */
	private void _checkNothingToShow() {
		if (mapList.size() == 0) {
			nothing_base.setVisibility(View.VISIBLE);
		}
		else {
			nothing_base.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Outside Favourites, opens EditorActivity with the tab and position as whole-number strings,
	 * so position -1.0 is sent as "-1". On Favourites, opens the viewer for the note at that
	 * position instead.
	 */
	private void _openEditor(final double _position) {
		if (tab != 2) {
			next.setAction(Intent.ACTION_VIEW);
			next.setClass(getApplicationContext(), EditorActivity.class);
			next.putExtra("tab", String.valueOf((long)(tab)));
			next.putExtra("position", String.valueOf((long)(_position)));
			next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(next);
		}
		else {
			next.setAction(Intent.ACTION_VIEW);
			next.setClass(getApplicationContext(), ViewerActivity.class);
			next.putExtra("title", mapList.get((int)_position).get("title").toString());
			next.putExtra("disc", mapList.get((int)_position).get("disc").toString());
			next.putExtra("date", mapList.get((int)_position).get("date").toString());
			next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(next);
		}
	}
	
	
	/**
	 * Gives a view a fill colour picked by position: 0, 1 and 2 each have their own, and any other
	 * value gets the fourth. The large corner radius rounds the ends fully, and the stroke width
	 * of 0 draws no border.
	 */
	private void _capRandomBgColor(final double _position, final TextView _view) {
		if (_position == 0) {
			android.graphics.drawable.GradientDrawable back = new android.graphics.drawable.GradientDrawable();
			back.setCornerRadius(360f);
			back.setStroke(0, Color.parseColor("#8bc34a"));
			back.setColor(Color.parseColor("#8bc34a"));
			_view.setBackground(back);
		}
		else {
			if (_position == 1) {
				android.graphics.drawable.GradientDrawable back = new android.graphics.drawable.GradientDrawable();
				back.setCornerRadius(360f);
				back.setStroke(0, Color.parseColor("#8bc34a"));
				back.setColor(Color.parseColor("#3f51b5"));
				_view.setBackground(back);
			}
			else {
				if (_position == 2) {
					android.graphics.drawable.GradientDrawable back = new android.graphics.drawable.GradientDrawable();
					back.setCornerRadius(360f);
					back.setStroke(0, Color.parseColor("#8bc34a"));
					back.setColor(Color.parseColor("#e91e63"));
					_view.setBackground(back);
				}
				else {
					android.graphics.drawable.GradientDrawable back = new android.graphics.drawable.GradientDrawable();
					back.setCornerRadius(360f);
					back.setStroke(0, Color.parseColor("#8bc34a"));
					back.setColor(Color.parseColor("#9c27b0"));
					_view.setBackground(back);
				}
			}
		}
	}
	
	
	/**
	 * Copies title, body and date into a new map with "fav" flipped, swaps the icon, plays the
	 * matching sound, puts the new map back at the same index so list order is kept, and saves the
	 * whole list under the current tab key.
	 */
	private void _favouriteManager(final double _position, final ImageView _image) {
		tempMap = new HashMap<>();
		tempMap.put("title", mapList.get((int)_position).get("title").toString());
		tempMap.put("disc", mapList.get((int)_position).get("disc").toString());
		tempMap.put("date", mapList.get((int)_position).get("date").toString());
		if (mapList.get((int)_position).get("fav").toString().equals("0")) {
			tempMap.put("fav", "1");
			_image.setImageResource(R.drawable.ic_favorite_grey);
			// Full left and right volume, priority 1, loop 0 so it plays once, normal rate 1.
			soundPool.play((int)(favSound),1,1,1,0,1);
		}
		else {
			tempMap.put("fav", "0");
			_image.setImageResource(R.drawable.ic_favorite_outline_grey);
			soundPool.play((int)(unfavSound),1,1,1,0,1);
		}
		mapList.remove((int)(_position));
		mapList.add((int)(_position), tempMap);
		myStorage.edit().putString(String.valueOf((long)(tab)), new Gson().toJson(mapList)).commit();
	}
	
	
	/**
	 * Sets the tab before reloading, because _getFileData picks the storage key and the favourites
	 * mode from tab.
	 */
	private void _tabManager(final double _id) {
		tab = _id;
		_getFileData();
	}
	
	
	/**
	 * Slides a view along translationX over half a second, out to the left when _permit is true
	 * and back in when it is false.
	 */
	private void _itemSlider(final boolean _permit, final View _view) {
		anim.setTarget(_view);
		anim.setPropertyName("translationX");
		if (_permit) {
			// With a 1080-pixel display width the value is -1080, so the view slides from 0 to
			// -1080, fully off to the left. The other branch slides it back in. The same animator
			// is reused for every view.
			anim.setFloatValues(0, -SketchwareUtil.getDisplayWidthPixels(getApplicationContext()));
		}
		else {
			anim.setFloatValues(-SketchwareUtil.getDisplayWidthPixels(getApplicationContext()), 0);
		}
		anim.setDuration(500);
		anim.start();
	}
	
	
	/**
	 * Reads a date string with the parts "+A-B*C/D!" cut out by those marker characters. If B
	 * equals today's day of month, A is shown; else if D equals the current year, B then C is
	 * shown; else C then D. Each marker must be present, or substring throws.
	 */
	private void _dateBinder(final TextView _view, final String _date) {
		cal = Calendar.getInstance();
		if ((new SimpleDateFormat("d").format(cal.getTime())).equals(_date.substring(_date.indexOf("-") + 1, _date.indexOf("*")))) {
			_view.setText(_date.substring(_date.indexOf("+") + 1, _date.indexOf("-")));
		}
		else {
			if ((new SimpleDateFormat("yyyy").format(cal.getTime())).equals(_date.substring(_date.indexOf("/") + 1, _date.indexOf("!")))) {
				_view.setText(_date.substring(_date.indexOf("-") + 1, _date.indexOf("*")).concat(_date.substring(_date.indexOf("*") + 1, _date.indexOf("/"))));
			}
			else {
				_view.setText(_date.substring(_date.indexOf("*") + 1, _date.indexOf("/")).concat(_date.substring(_date.indexOf("/") + 1, _date.indexOf("!"))));
			}
		}
	}
	
	private void _popUpMenu() {
	}
	
	private void _ListViewDivider() {
	}
	
	private void _EXPORT_NOTE() {
	}
	
	private void _MENU() {
	}
	
	// Action Bar Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item IDs 0, 1 and 2 are the values onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "About");
		menu.add(0, 1, 1, "Help");
		menu.add(0, 2, 2, "Number of Notes");
		return true;
	}
	
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case 0:
	_about();
	break;
	case 1:
	_help();
	break;
	case 2:
	_numberOfNotes();
	break;
	}
	// The superclass result is returned after handling, so the home toggle and unmatched items
	// still get default handling.
	return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * The about text is shown in the shared infoDialog builder, which is also used by
	 * _numberOfNotes; each sets its own title and message first.
	 */
	private void _about() {
	infoDialog.setTitle("About");
		infoDialog.setMessage("AvengersNotePad 1.0\n\n\n\nSample Studio©2019");
		infoDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
		
			}
		});
		infoDialog.create().show();
	}	
	
	
	private void _help() {
	// A fresh builder is made so the title and the No button left by the delete prompt do not show
	// up in the help dialog.
	dialog = new AlertDialog.Builder(this);
	dialog.setMessage("This app is very easy to use..\n\nExported File Location..!\n\n/sdcard/LorvotraNote/\"your_file\"");
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		dialog.create().show();
	}
    
	
	/**
	 * Counts only mapList, so the total is for the current tab, or for the gathered favourites on
	 * tab 2.
	 */
	private void _numberOfNotes() {
	infoDialog.setTitle("Number of Notes");
		infoDialog.setMessage("Total number of Notes: ".concat(String.valueOf(mapList.size())));
		infoDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
		
			}
		});
		infoDialog.create().show();
	}
	
	/**
	 * Sets the action bar subtitle to the given text.
	 */
	private void _ActionBar(final String _subT) {
	getSupportActionBar().setSubtitle(_subT);
	}
	
	/**
	 * Looks up the installed package file of _pkgName and offers it through a share chooser as a
	 * file URI; a lookup failure is shown as a toast.
	 */
	private void _ShareApp(final String _pkgName) {
		String sourceDir="";
			try {
				sourceDir  = getPackageManager().getPackageInfo(_pkgName,PackageManager.GET_ACTIVITIES).applicationInfo.publicSourceDir;
			}
			catch (Exception e) {
				
				showMessage(e.toString());
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sourceDir)));
			startActivity(Intent.createChooser(intent, "Send APK"));
	}
	
	/**
	 * Shows the text in a custom toast layout at the top of the screen, 150 pixels down, for the
	 * long duration.
	 */
	private void _Toast(final String _txt) {
		View vx = getLayoutInflater().inflate(R.layout.okk, null);
		
		TextView toastt = vx.findViewById(R.id.textview2);
		toastt.setText(_txt);
		
		Toast t = new Toast(getApplicationContext());
		t.setDuration(Toast.LENGTH_LONG);
		t.setGravity(Gravity.TOP, 0, 150);
		t.setView(vx);
		t.show();
	}
	
	
	
	
	
	private void _share() {
	}
	
	/**
	 * Returns quietly if the cache folder or the target file cannot be made; read or write errors
	 * are shown as a toast and nothing is shared.
	 */
	private void shareApplication() {
		
		/**
			*      Copies this app's APK to the external cache and shares it through a chooser
			*/
		
		String sourceDir = getApplicationContext().getApplicationInfo().sourceDir;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		
		File originalApk = new File(sourceDir);
		
		try {
			File extractedapkFile;
			
			// The copy goes under the app's external cache folder, in an ExtractedApk subfolder,
			// as export.apk.
			extractedapkFile = new File(this.getExternalCacheDir() + "/ExtractedApk");
			
			
			//If File is not present create directory
			if (! extractedapkFile.isDirectory()) {
				if (!extractedapkFile.mkdirs()) {
					return;
				}
			}
			extractedapkFile = new File(extractedapkFile.getPath() + "/" + "export" + ".apk");
			
			
			if (!extractedapkFile.exists()) {
				try {
					if (!extractedapkFile.createNewFile()) {
						return;
					}
				} catch (IOException ioe) {
					
				}
			}
			InputStream in = new FileInputStream(originalApk);
			OutputStream out = new FileOutputStream(extractedapkFile);
			
			// Copies in 1024-byte chunks; read returns -1 at end of file, which stops the loop.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			
			//Share Apk file
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(extractedapkFile));
			// The file URI can be sent because initializeLogic turned off the file-URI exposure
			// check on Android N and later.
			startActivity(Intent.createChooser(intent, "Share NoteHIVE"));
		}
		catch (IOException ioe) {
			
			showMessage(ioe.toString());
		}
		
		
		
		
		
	}
	
	// Deprecated Codes
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short standard toast; used for exceptions caught during setup and sharing.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Index 0 of the array filled by getLocationInWindow is x and index 1 is y, in window
		// pixels.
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
	
	/**
	 * Returns a value from _min to _max inclusive: for 3 and 5, nextInt(3) gives 0 to 2, plus 3
	 * gives 3 to 5. nextInt throws when _max is below _min.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * The sparse array can hold false entries for unchecked positions, so only positions with a
	 * true value are returned, as doubles.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Turns dp into pixels with the screen density; 16 dp at density 2.0 gives 32.0.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
