/*
 * Shows a full-screen splash layout for three seconds, then opens either the profile-creation
 * screen or the main screen, chosen by a flag in the "FirstTime" preferences. The flag is read
 * once in onCreate. A delayed Runnable on the main-thread Handler then makes the choice and
 * finishes the splash, so Back does not return to it.
 */
package com.fenrebex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.fenrebex.R;

public class DefaultActivity extends AppCompatActivity {
	SharedPreferences prefs = null;
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws because the
		// window already has content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_default);
		//Get Shared preference
		prefs = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
		// check if app is run first time
		final Boolean isFirstTimeRun = prefs.getBoolean("isFirstTimeRun", true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A missing isFirstTimeRun key counts as true, so a fresh install lands on profile
				// creation.
				if(isFirstTimeRun)
				{
					Intent resultIntent = new Intent(getApplicationContext(), ProfileCreationActivity.class);
					startActivity(resultIntent);
				}
				else{
					Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(resultIntent);
				}
				finish();
			}
		}, SPLASH_TIME_OUT);
	}
	@Override
	protected void onDestroy() {
		// Back before the delay ends finishes the splash, so the next screen must not open.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
    /**
     * Delay in milliseconds. It is static, so using it above its declaration is fine.
     */
    private static int SPLASH_TIME_OUT = 3000;
}
