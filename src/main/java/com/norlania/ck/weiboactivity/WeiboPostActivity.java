/*
 * Lets the user edit a prepared message before posting it. onCreate fills the box from the
 * intent's "message" extra. The post button sends whatever the box then holds as a plain-text
 * ACTION_SEND aimed at one package, and then closes this screen.
 */
package com.norlania.ck.weiboactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norlania.ck.R;

/**
 * Shows the Weibo message for editing; the post button hands it to the Sina Weibo app.
 */
public class WeiboPostActivity extends Activity {

	private EditText mMessageBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_post_main);
		mMessageBox = findViewById(R.id.weibo_message_box);
		mMessageBox.setText(getIntent().getStringExtra("message"));
		findViewById(R.id.weibo_post_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.setPackage("com.sina.weibo");
				send.putExtra(Intent.EXTRA_TEXT, mMessageBox.getText().toString());
				startActivity(send);
				// Finishing after the hand-off means returning from the other app does not land on
				// this screen again.
				finish();
			}
		});
	}
}
