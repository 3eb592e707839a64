/*
 * Collects a feedback title, e-mail address and description, checks them, and hands them to an
 * e-mail app. onCreate binds the views through init, fills the type spinner from
 * R.array.submit_feedback_array, hides the logs checkbox and prefills the e-mail field from the
 * device's Google accounts. The send button's onClick runs the checks in order and calls
 * submitFeedback only when all of them pass.
 */
package com.dalsafen.duplicatephotosfixer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class Feedback extends BaseActivity implements View.OnClickListener {

	private Button feedback;
	private EditText titleEdit, emailEdit, descriptionEdit;
	private CheckBox chkbox_logs;
	private Spinner feedbacktype_spinner;
	private String[] spinnerArray;
	private String input = "";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setCustomHeader(getString(R.string.feedback),true);

		init();

		spinnerArray = getResources().getStringArray(R.array.submit_feedback_array);

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		feedbacktype_spinner.setAdapter(adapter);
		feedbacktype_spinner.setSelection(0);

		chkbox_logs.setVisibility(View.INVISIBLE);

		// returnUserMailID is called twice here, and the field is filled only when it finds a
		// name.
		if (!TextUtils.isEmpty(returnUserMailID())) {
			emailEdit.setText(returnUserMailID());
		}

		feedback.setOnClickListener(this);

	}

	private void init() {

		feedback = findViewById(R.id.feeedback);
		titleEdit = findViewById(R.id.feedbacktitle_edit);
		emailEdit = findViewById(R.id.email_edit);
		descriptionEdit = findViewById(R.id.feedbacktbriefedit);
		chkbox_logs = findViewById(R.id.chkbox_sflogs);
		feedbacktype_spinner = findViewById(R.id.feedbacktype_sppiner);
	}

	/**
	 * Reads accounts of type "com.google"; the loop keeps the last account's name. The result is
	 * an empty string when there are no such accounts or the lookup throws.
	 */
	private String returnUserMailID() {
		String possibleEmail = "";
		try {
			Account[] accounts = AccountManager.get(this).getAccountsByType(
					"com.google");
			if (accounts.length > 0) {
				Log.d("My email id that i want", accounts[0].toString());

				for (Account account : accounts) {
					possibleEmail = account.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return possibleEmail;
	}

	@Override
	public void onClick(View view) {

		// Checks run in this order and stop at the first failure: network, non-empty title,
		// non-empty e-mail, valid e-mail. Each failure shows a toast, and the field checks also
		// move focus to the field at fault.
		if (!Constant.isInternetOn(Feedback.this))
		{
			Toast.makeText(Feedback.this, getString(R.string.no_internet_msg),
					Toast.LENGTH_LONG).show();
		}
		else if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			Toast.makeText(Feedback.this, getString(R.string.enterfeedbacktitle),
					Toast.LENGTH_LONG).show();
			titleEdit.requestFocus();

		} else if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
			Toast.makeText(Feedback.this, getString(R.string.enteremailfeedback),
					Toast.LENGTH_LONG).show();
			emailEdit.requestFocus();
		} else if (!Constant.isEmailValid(emailEdit.getText().toString().trim())) {

			Toast.makeText(Feedback.this, getString(R.string.validemail),
					Toast.LENGTH_LONG).show();
			emailEdit.requestFocus();
		} else {

			submitFeedback();
		}
	}

	private void submitFeedback() {

		// The button is disabled while the intent is built and re-enabled in the finally block,
		// even if building it throws.
		feedback.setEnabled(false);

		try {

			// The address typed into the form becomes the recipient of the message.
			String[] recipients = {emailEdit.getText().toString().trim()};

			String title = titleEdit.getText().toString().trim();

			String description = descriptionEdit.getText().toString().trim();

			Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
			intent.setData(Uri.parse("mailto:")); // only email apps should handle this
			intent.putExtra(Intent.EXTRA_EMAIL, recipients);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, description);

			// The intent starts only if some activity can handle it; otherwise nothing happens and
			// no message is shown.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			feedback.setEnabled(true);
		}

	}

	@Override
	protected int layout() {
		return R.layout.feedback_form_layout;
	}


}
