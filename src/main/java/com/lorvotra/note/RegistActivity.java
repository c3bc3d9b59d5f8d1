/*
 * Lets the user set the PIN. An empty field only shows a toast; any other text is saved and the
 * screen closes.
 */
package com.lorvotra.note;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Registers the PIN that LockActivity asks for. It is kept in SharedPreferences "p" under "pin".
 */
public class RegistActivity extends AppCompatActivity {
	
	private EditText edittext1;
	private Button button1;
	
	private SharedPreferences pinStorage;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.regist);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		edittext1 = findViewById(R.id.edittext1);
		button1 = findViewById(R.id.button1);
		pinStorage = getSharedPreferences("p", Activity.MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The field is checked before saving, so an empty string is never stored as the
				// PIN.
				if (edittext1.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Enter a PIN");
				}
				else {
					// commit writes at once rather than in the background, so the PIN is already
					// stored when finish hands control back to the screen below this one.
					pinStorage.edit().putString("pin", edittext1.getText().toString()).commit();
					SketchwareUtil.showMessage(getApplicationContext(), "PIN registered");
					finish();
				}
			}
		});
	}
	
	private void initializeLogic() {
		setTitle("Register PIN");
	}
}
