package com.lorvotra.note;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Stands in front of the Private Note list. The right PIN finishes it and so shows the list
 * behind it; back leaves the app, so the list never shows without the PIN.
 */
public class LockActivity extends AppCompatActivity {
	
	private EditText edittext1;
	private Button button1;
	
	private SharedPreferences pinStorage;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.lock);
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
				if (edittext1.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Enter your PIN");
				}
				else {
					if (edittext1.getText().toString().equals(pinStorage.getString("pin", ""))) {
						finish();
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Wrong PIN");
						edittext1.setText("");
					}
				}
			}
		});
	}
	
	private void initializeLogic() {
		setTitle("Private Note");
	}
	
	@Override
	public void onBackPressed() {
		finishAffinity();
	}
}
