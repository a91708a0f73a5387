/*
 * Checks the two fields locally and only then posts them, with a fixed clientId, as a Volley form
 * request. Preferences are written and the screen is left only on a reply whose status field is
 * 200. A refusal, a bad body or a network failure keeps the user here with a toast, and the fields
 * stay filled for another try.
 */
package com.fenrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrebex.R;
import com.fenrebex.app.Config;
import com.fenrebex.controller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First run: sends the name and mobile number to the server, stores the user id it returns as
 * "UID" in prefs "UserId", clears "isFirstTimeRun" in prefs "FirstTime" and opens MainActivity.
 */
public class ProfileCreationActivity extends AppCompatActivity {
	private EditText etName, etMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_creation);

		etName = (EditText) findViewById(R.id.etName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		findViewById(R.id.btnCreateProfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etName.getText().toString().trim();
				String mobile = etMobile.getText().toString().trim();
				// Both values are trimmed first, so whitespace alone counts as empty and no
				// request is sent; the trimmed values are what the server receives.
				if (name.isEmpty() || mobile.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"Please enter your name and mobile number", Toast.LENGTH_LONG).show();
				} else {
					addUser(name, mobile);
				}
			}
		});
	}

	private void addUser(final String name, final String mobile) {
		// Volley form-encodes the map from getParams as the POST body.
		StringRequest strReq = new StringRequest(Request.Method.POST,
				Config.URL_ADD_USER, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					if (jObj.getInt("status") == 200) {
						// The user id is written before the first-run flag is cleared; apply
						// updates the in-memory preferences at once, so the next screen already
						// reads both.
						getSharedPreferences("UserId", MODE_PRIVATE).edit()
								.putString("UID", jObj.getString("userId")).apply();
						getSharedPreferences("FirstTime", MODE_PRIVATE).edit()
								.putBoolean("isFirstTimeRun", false).apply();
						startActivity(new Intent(getApplicationContext(), MainActivity.class));
						// Finishing removes this screen from the back stack, so Back on
						// MainActivity does not return to it.
						finish();
					} else {
						// The server's message is shown as is, without the "Error: " prefix the
						// other branches add.
						Toast.makeText(getApplicationContext(),
								jObj.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(),
						"Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("mobile", mobile);
				params.put("clientId", "smsm");
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(strReq, "req_add_user");
	}
}
