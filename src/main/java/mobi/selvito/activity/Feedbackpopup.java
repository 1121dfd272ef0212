/*
 * Shows a modal feedback dialog 70% of the screen wide, keeps Send disabled while the text box is
 * empty, and on Send e-mails the text with general app context, then shows a thank-you toast.
 * showFeedbackPopup stores the activity and text field in fields, so onSubmit, thankyou and
 * canSubmit depend on it having run first. The wordReporting flag picks a bad-word report or a
 * plain feedback e-mail.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.util.Map;

import mobi.selvito.R;
import mobi.selvito.util.EmailUtils;
import mobi.selvito.util.FeedbackUtils;

public class Feedbackpopup {
	BaseActivity activity;
	EditText feedback;

	public void showFeedbackPopup(BaseActivity activity, boolean wordReporting) {
		this.activity = activity;
		final Dialog feedbackDialog = new Dialog(activity);
		feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		feedbackDialog.setContentView(R.layout.layout_feedback);
		View mContentView = feedbackDialog
				.findViewById(R.id.mFeedbackContent);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen, (1080
		// * 70) / 100 = 756 pixels.
		int width = (screenWidth * 70) / 100;
		mContentView.getLayoutParams().width = width;
		mContentView.requestLayout();

		feedback = (EditText) feedbackDialog.findViewById(R.id.feedback);
		final Button btnSend = (Button) feedbackDialog
				.findViewById(R.id.btnSendFeedback);
		ImageButton btnClose = (ImageButton) feedbackDialog
				.findViewById(R.id.btnClose);
		// The field starts empty, so Send starts disabled; the TextWatcher below re-evaluates
		// canSubmit after every edit.
		btnSend.setEnabled(false);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends first, then shows the toast and closes the dialog; the Close button only
				// dismisses, without sending.
				onSubmit(wordReporting);
				thankyou();
				feedbackDialog.dismiss();

			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedbackDialog.dismiss();
			}
		});
		feedback.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				btnSend.setEnabled(canSubmit());
			}
		});

		feedbackDialog.show();
	}

	protected void onSubmit(boolean wordReporting) {
		EmailUtils.EmailType type = wordReporting ? EmailUtils.EmailType.BADWORD : EmailUtils.EmailType.FEEDBACK;
		EmailUtils.sendEmail(type, feedback.getText().toString(),
				activity.getPackageName(), getContext());
	}

	private void thankyou() {
		Toast.makeText(
				activity,
				activity.getResources().getString(
						R.string.Thank_you_for_your_feedback),
				Toast.LENGTH_LONG).show();
	}

	private Map<String, String> getContext() {
		return FeedbackUtils.getGeneralAppContext(activity);
	}

	protected boolean canSubmit() {
		// Whitespace-only text counts as submittable, because isNullOrEmpty tests only for null or
		// zero length.
		return !(Strings.isNullOrEmpty(feedback.getText().toString()));

	}
}
