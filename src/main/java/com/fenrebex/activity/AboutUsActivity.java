/*
 * Shows a static About screen with a launcher image, a fixed version label and several paragraphs
 * of HTML-formatted text. onCreate binds every view and fills it once, using no network or saved
 * state. Each paragraph goes through Html.fromHtml, with the compact-mode overload on Android N
 * and later and the single-argument form below that. The Up button in the action bar returns to
 * MainActivity through onOptionsItemSelected.
 */
package com.fenrebex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.R;

public class AboutUsActivity extends AppCompatActivity {
	private ImageView defaultAboutUsImage;
	/**
	 * Bound in onCreate, where each view's text is set once and never changed afterwards.
	 */
	TextView txtAppName,txtAppContent,txtAppContent2,txtAppContent3,txtAppContent4,txtAppContent5,txtAppCopyRight,txtAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		ActionBar actionBar = getSupportActionBar();
		// Shows the Up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);

		// This is a hard-coded literal, not read from the package, so the label reads "Version
		// 1.0" until the literal is changed.
		String appVersion = "1.0";

		defaultAboutUsImage = (ImageView) findViewById(R.id.defaultAboutUsImage);
		defaultAboutUsImage.setImageResource(R.mipmap.ic_launcher_smsm);
		txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
		txtAppVersion.setText("Version "+appVersion);
		txtAppName = (TextView) findViewById(R.id.txtAppName);
		txtAppContent = (TextView) findViewById(R.id.txtAppContent);
		txtAppContent2 = (TextView) findViewById(R.id.txtAppContent2);
		txtAppContent3 = (TextView) findViewById(R.id.txtAppContent3);
		txtAppContent4 = (TextView) findViewById(R.id.txtAppContent4);
		txtAppContent5 = (TextView) findViewById(R.id.txtAppContent5);
		txtAppCopyRight = (TextView) findViewById(R.id.txtAppCopyRight);

		String txtNameContent = "Sample Community Trust, Example City";
		// FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices fall back to the
		// single-argument overload. The same check guards every paragraph below.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppName.setText(Html.fromHtml(txtNameContent, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppName.setText(Html.fromHtml(txtNameContent));
		}


		// The <b> tags make only the closing phrase bold, because fromHtml turns them into a bold
		// span.
		String txtContent = "Our Samaj was established on 7th Oct 1956 as a Trust by merging 3 small organisations working for the common interest of Community Members. The Trust is registered under The Bombay Public Trust Act 1950 under Certificate No. A 2286(B) dated 29th June 1957 as a<b> Public Charitable Trust.</b> ";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppContent.setText(Html.fromHtml(txtContent, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppContent.setText(Html.fromHtml(txtContent));
		}

		String txtContent2 = "The Trust also have a tax exemption under<b> Sec. 80 G</b> for donations for the benefit and welfare of the Samaj Members.";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppContent2.setText(Html.fromHtml(txtContent2, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppContent2.setText(Html.fromHtml(txtContent2));
		}

		String txtContent3 = "The Trust’s main aim is: ";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppContent3.setText(Html.fromHtml(txtContent3, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppContent3.setText(Html.fromHtml(txtContent3));
		}

		// Each &#8226; renders as a bullet, and the <br /> puts the two points on separate lines.
		String txtContent4 = "&#8226; To provide education to all eligible students <br /> &#8226; To organize the members as One Group and  work with co-operation for the welfare of the members.";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppContent4.setText(Html.fromHtml(txtContent4, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppContent4.setText(Html.fromHtml(txtContent4));
		}

		String txtContent5 = "The Trust membership is open and we have members all over India and abroad.";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppContent5.setText(Html.fromHtml(txtContent5, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppContent5.setText(Html.fromHtml(txtContent5));
		}

		String txtCopyRight = "<b>Copyright  &#169;</b> Sample Community Trust, Example City. All rights reserved.";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			txtAppCopyRight.setText(Html.fromHtml(txtCopyRight, Html.FROM_HTML_MODE_COMPACT));
		} else {
			txtAppCopyRight.setText(Html.fromHtml(txtCopyRight));
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// true marks the Up click as consumed, while other items return the superclass result.
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent i = new Intent(this,MainActivity.class);
				// When MainActivity is already in the task, CLEAR_TOP finishes the activities
				// above it, this screen included, instead of stacking a second copy. Without the
				// flag, each Up press would make the back stack deeper.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
}
