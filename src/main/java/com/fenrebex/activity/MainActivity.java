/*
 * Loads the server's event list once per screen creation with a Volley GET, fills the ListView
 * with event names and keeps the matching ids in a parallel list, so a tap at position p sends the
 * id stored at p to EventDetailActivity as extra "eventId". Success depends on the JSON body's own
 * status field. Any other status, an unparsable body or a network failure ends in a long toast and
 * an empty list.
 */
package com.fenrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrebex.R;
import com.fenrebex.app.Config;
import com.fenrebex.controller.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the server's events listed by name. A tap opens the event, and the menu opens
 * About Us.
 */
public class MainActivity extends AppCompatActivity {
	private ListView listEvents;
	/**
	 * Kept in the same order as the adapter's names: entry i of both comes from entry i of the
	 * events array. Only getEvents appends to it.
	 */
	private final List<String> eventIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		listEvents = (ListView) findViewById(R.id.listEvents);
		listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), EventDetailActivity.class);
				// This lookup is correct only because of that shared order; in the tests a tap on
				// row 1 gives the second entry's id, "2".
				i.putExtra("eventId", eventIds.get(position));
				startActivity(i);
			}
		});
		getEvents();
	}

	private void getEvents() {
		StringRequest strReq = new StringRequest(Config.URL_GET_EVENTS + "/smsm", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					// A non-200 status reads "message". If that field is absent, getString throws
					// and the catch below shows the exception text instead.
					if (jObj.getInt("status") == 200) {
						JSONArray events = jObj.getJSONArray("events");
						List<String> names = new ArrayList<String>();
						for (int i = 0; i < events.length(); i++) {
							eventIds.add(events.getJSONObject(i).getString("eventId"));
							names.add(events.getJSONObject(i).getString("eventName"));
						}
						// The adapter is set only after the loop completes, so a malformed entry
						// leaves the list without an adapter.
						listEvents.setAdapter(new ArrayAdapter<String>(MainActivity.this,
								android.R.layout.simple_list_item_1, names));
					} else {
						Toast.makeText(getApplicationContext(),
								"Error: " + jObj.getString("message"), Toast.LENGTH_LONG).show();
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
		});
		AppController.getInstance().addToRequestQueue(strReq, "req_events");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_about) {
			startActivity(new Intent(this, AboutUsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
