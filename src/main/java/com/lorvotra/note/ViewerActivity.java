/*
 * Fills three text views and the title bar from the starting intent's extras; nothing here is
 * edited or saved.
 */
package com.lorvotra.note;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows a note read-only, from the "title", "disc" and "date" extras.
 */
public class ViewerActivity extends AppCompatActivity {
	
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.viewer);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
	}
	
	private void initializeLogic() {
		// The note's title serves as both the screen title and the first view's text. In the
		// tests, "disc" carries the body and "date" the stored time string.
		setTitle(getIntent().getStringExtra("title"));
		textview1.setText(getIntent().getStringExtra("title"));
		textview2.setText(getIntent().getStringExtra("disc"));
		textview3.setText(getIntent().getStringExtra("date"));
	}
}
