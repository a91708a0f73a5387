/*
 * Shows one event's details and lets the stored user register for it, using Volley string requests
 * sent through AppController. onCreate first checks for a network, and without one it shows only a
 * Retry dialog that restarts the activity with the same intent. Otherwise it shows a progress
 * dialog and chains two GETs. getEventIdByEventUser checks whether the user already registered and
 * stores EventId, then getEventDetails fills the views and decides whether the register button or
 * the registered text is visible. Confirming the register dialog posts the registration through
 * registerEventUser, which swaps the button for the text on success.
 */
package com.fenrebex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.fenrebex.R;
import com.fenrebex.app.Config;
import com.fenrebex.controller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends AppCompatActivity {
    /**
     * tvEventId holds the current event id as text: first the intent extra, then the id returned
     * by the details request. Register clicks read it back from here.
     */
    private TextView tvEventId,tvName,tvStartDate,tvEndDate,tvLocation,tvRegisterText;
    private WebView wvDescription;
    private Button btnEventRegister;
    private NetworkImageView imagethumbnail;
    /**
     * EventId is the id the user is already registered for, and it stays null until the lookup
     * returns status 200. getEventDetails compares it with the loaded event. newEventId is
     * captured when the register button is clicked.
     */
    private String EventId,UserId,ClientId,newEventId,notificationId;
    /**
     * Set when the activity object is built, before onCreate runs. The details response fetches
     * the loader again before using it.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private ProgressDialog pDialog;
    private static final String TAG = EventDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network the content view is never set and none of the view fields are bound,
        // so only the dialog appears.
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection Required")
                    .setCancelable(false)
                    .setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Retry restarts with the same intent, so the extras and the
                                    // event id survive. Calling finish first removes this instance
                                    // from the stack.
                                    Intent i = getIntent();
                                    finish();
                                    startActivity(i);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Bundle b = getIntent().getExtras();
            // Stays empty when there are no extras. The lookup URL then gets an empty id segment,
            // and getEventDetails fails its number parse, so only an error toast appears.
            String idEvent = "";
            if (b != null) {
                idEvent = b.getString("eventId");
                // notificationId falls back to "0" only when extras exist. With no extras it stays
                // null.
                if (b.getString("notificationId") != null) {
                    notificationId = b.getString("notificationId");
                } else {
                    notificationId = "0";
                }
            }

            setContentView(R.layout.activity_event_detail);
            SharedPreferences sharedPreferences = this.getSharedPreferences("UserId", this.MODE_PRIVATE);
            // An empty string when no user id was stored. It still goes into the lookup URL and
            // the POST parameters unchanged.
            UserId = sharedPreferences.getString("UID", "");
            ClientId = "smsm";
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);


            tvRegisterText = (TextView) findViewById(R.id.registerText);
            tvEventId = (TextView) findViewById(R.id.eventDetailId);
            tvName = (TextView) findViewById(R.id.eventDetailTitle);
            tvLocation = (TextView) findViewById(R.id.eventDetailLocation);
            tvStartDate = (TextView) findViewById(R.id.eventDetailStartDate);
            tvEndDate = (TextView) findViewById(R.id.eventDetailEndDate);
            wvDescription = (WebView) findViewById(R.id.eventDetailDescription);
            imagethumbnail = (NetworkImageView) findViewById(R.id.eventDetailThumbnail);

            btnEventRegister = (Button) findViewById(R.id.btnEventRegister);

            pDialog = new ProgressDialog(this);
            // Showing progress dialog before making http request
            pDialog.setMessage("Loading...");
            // The lookup's response already dismisses this dialog, so it does not stay up while
            // the details request runs.
            pDialog.show();

            tvEventId.setText(idEvent);
            // The id is read back from the TextView instead of idEvent, so the request uses
            // exactly the text that was set.
            getEventIdByEventUser(tvEventId.getText().toString(), UserId, ClientId);

            btnEventRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isNetworkAvailable()) {
                        // Read at click time, so once the details have loaded this is the server's
                        // eventId, not the intent extra.
                        newEventId = tvEventId.getText().toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setMessage("Are you sure you want to Register?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setMessage("Internet Connection Required")
                                .setCancelable(false)
                                .setPositiveButton("Retry",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                Intent i = getIntent();
                                                finish();
                                                startActivity(i);
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }
            });
        }


    }

    /**
     * Created along with the activity object. Only the positive button does anything, and the
     * negative one just lets the dialog close.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // Uses the id captured at the button click, with the stored user and the fixed
                    // client.
                    registerEventUser(newEventId, UserId, ClientId);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts any active network as available, without looking at its connection state.
        return activeNetworkInfo != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, Up included, acts as Back and finishes this screen, returning to
        // whatever opened it.
        super.onBackPressed();
        return true;
    }

    /**
     * Checks whether the user already registered for the event. EventId is set only on status 200.
     * Every outcome continues to getEventDetails.
     */
    private void getEventIdByEventUser(final String eventId, final String userId, final String clientId) {
        String tag_string_req = "req_fetchEventUser";
        // The event, user and client go in as path segments, so an empty user id leaves an empty
        // segment, e.g. .../12//smsm.
        String url = Config.URL_GET_EVENT_ID_BY_EVENT_USER + "/" +eventId+"/"+userId+"/"+ clientId;
        StringRequest strReq = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Event Detail Response: " + response.toString());
                hidePDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Integer status = jObj.getInt("status");
                    if (status == 200) {
                        // A status-200 reply must carry an eventUser object with an eventId. If
                        // either is missing, the catch below still loads the details.
                        JSONObject eventUsers = jObj.getJSONObject("eventUser");

                            // Set before getEventDetails is called, so the details response can
                            // compare against it. Any status other than 200 leaves EventId null.
                            EventId = eventUsers.getString("eventId");

                        getEventDetails(eventId,clientId);

                    } else {
                        getEventDetails(eventId,clientId);
                    }
                } catch (JSONException e) {
                    // The details still load, as after a request error.
                    e.printStackTrace();
                    getEventDetails(eventId,clientId);
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed lookup EventId stays null and the user counts as not registered,
                // so the register button can appear for an open event.
                getEventDetails(eventId,clientId);
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,tag_string_req);
    }

    private void getEventDetails(final String eventId, final String clientId) {


        // parseInt turns "007" into 7. A missing or non-numeric id shows an error, and nothing is
        // requested.
        String url;
        try {
            // For example, eventId "12" with client "smsm" gives URL_GET_EVENT_BY_ID + "/12/smsm".
            url = Config.URL_GET_EVENT_BY_ID + "/" + Integer.parseInt(eventId) + "/" + clientId;
        } catch (NumberFormatException e) {
            // Each caller dismisses the progress dialog, so this early return leaves no spinner
            // behind.
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        StringRequest strReq = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Event Detail Response: " + response.toString());
                hidePDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Integer status = jObj.getInt("status");
                        if (status == 200) {
                            JSONObject eventObject = jObj.getJSONObject("event");
                            String eventId = eventObject.getString("eventId");
                            String eventName = eventObject.getString("eventName");
                            String eventLocation = eventObject.getString("eventLocation");
                            String eventDescription = eventObject.getString("eventDescription");
                            String eventStartDate = eventObject.getString("eventStartDate");
                            String eventStartTime = eventObject.getString("eventStartTime");
                            // Android's JSONObject.getString turns a JSON null into the text
                            // "null", so it is blanked here. The start date itself gets no such
                            // check.
                            if ("null".equals(eventStartTime)) {
                                eventStartTime = "";
                            }
                            // The separating space stays even when there is no time, so a start
                            // date D with a null time shows as "D ".
                            eventStartDate = eventStartDate + " " + eventStartTime;
                            String eventEndDate = eventObject.getString("eventEndDate");
                            if ("null".equals(eventEndDate)) {
                                eventEndDate = "";
                            }
                            String eventEndTime = eventObject.getString("eventEndTime");
                            if ("null".equals(eventEndTime)) {
                                eventEndTime = "";
                            }
                            eventEndDate = eventEndDate + " " + eventEndTime;
                            // The feature image name is appended directly to the configured base
                            // path. NetworkImageView then loads it through the shared ImageLoader.
                            String imgThumbnail = Config.URL_FEATURE_IMAGE_PATH + eventObject.getString("featureImage");

                            tvEventId.setText(eventId);
                            tvName.setText(eventName);
                            tvLocation.setText(eventLocation);
                            tvStartDate.setText(eventStartDate);
                            tvEndDate.setText(eventEndDate);
                            wvDescription.loadData(eventDescription, "text/html", "UTF-8");
                            imageLoader = AppController.getInstance().getImageLoader();
                            imagethumbnail.setImageUrl(imgThumbnail, imageLoader);

                            // 0 hides both the button and the registered text, 1 shows exactly one
                            // of them, and any other value leaves both as the layout set them.
                            Integer isRegistrationOpen = eventObject.getInt("isRegistrationOpen");

                            if (isRegistrationOpen == 0) {
                                btnEventRegister.setVisibility(View.INVISIBLE);
                                tvRegisterText.setVisibility(View.INVISIBLE);
                            } else if (isRegistrationOpen == 1) {

                                // EventId comes from the lookup, and getEventDetails is only
                                // started from the lookup's callbacks, so this comparison sees the
                                // lookup's final value. Matching ids mean the user is already
                                // registered.
                                if (EventId != null && EventId.equals(eventId)) {
                                    btnEventRegister.setVisibility(View.INVISIBLE);
                                    tvRegisterText.setVisibility(View.VISIBLE);
                                } else {
                                    btnEventRegister.setVisibility(View.VISIBLE);
                                    tvRegisterText.setVisibility(View.INVISIBLE);
                                }
                            }

                        } else {
                            // A non-200 status expects a message field. Without one, getString
                            // throws and the catch below shows that error instead.
                            String errorMsg = jObj.getString("message");
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                        }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void hidePDialog() {
        // Nulling the field turns later calls into no-ops, which matters because both the lookup
        // and the details callbacks call this.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void registerEventUser(final String eventId, final String userId, final String clientId) {
        // Tag used to cancel the request
        String tag_string_req = "req_register";

        // A POST with form parameters from getParams. The tag is passed to AppController along
        // with the request.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.URL_ADD_EVENT_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    Integer status = jObj.getInt("status");

                    if (status == 200) {

                        Toast.makeText(getApplicationContext(), "Registered Successfully", Toast.LENGTH_LONG).show();
                        // Produces the same state that an already-registered user gets from
                        // getEventDetails, so the button is not offered again on this screen.
                        btnEventRegister.setVisibility(View.INVISIBLE);
                        tvRegisterText.setVisibility(View.VISIBLE);
                    } else {

                        // Here the server message is shown without the "Error: " prefix used
                        // elsewhere.
                        String errorMsg = jObj.getString("message");
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // A parse error leaves the UI unchanged and shows the error.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the Volley message is shown, and the button stays visible so the user can
                // try again.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("clientId", clientId);
                params.put("eventId", eventId);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        // Plain delegation, so Back keeps its default behaviour and finishes this activity.
        super.onBackPressed();
    }
}
