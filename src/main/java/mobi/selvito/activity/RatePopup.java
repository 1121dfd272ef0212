/*
 * Shows a title-less dialog with stars, a hidden feedback question, a text box and a send button.
 * The rating picks the path: a high rating opens the store and closes the dialog, and a lower one
 * reveals the feedback fields. Send emails the star count and text, thanks the user and closes the
 * dialog. Close only dismisses it.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import mobi.selvito.Constants;
import mobi.selvito.R;
import mobi.selvito.util.EmailUtils;
import mobi.selvito.util.FeedbackUtils;

/**
 * Asks for a star rating. A high rating opens the app's store page; a low one asks what could be
 * better and sends that as negative feedback.
 */
public class RatePopup {

	/**
	 * Ratings of 4 or more count as high, such as 4 or 4.5; 3.5 and below reveal the feedback
	 * fields instead.
	 */
	private static final int HIGH_RATING = 4;

	public void showFeedbackPopup(final BaseActivity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_popup);
		final RatingBar stars = (RatingBar) dialog.findViewById(R.id.rate_stars);
		final EditText text = (EditText) dialog.findViewById(R.id.feedback_text);
		final View question = dialog.findViewById(R.id.feedbackquestion);
		final Button send = (Button) dialog.findViewById(R.id.btnSendFeedback);
		stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// fromUser is not checked, so a rating set from code takes the same path.
				if (rating >= HIGH_RATING) {
					openStorePage(activity);
					dialog.dismiss();
				} else if (rating > 0) {
					question.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					send.setVisibility(View.VISIBLE);
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is cut to an int, so 2.5 stars is sent as 2 stars followed by the
				// text.
				EmailUtils.sendEmail(EmailUtils.EmailType.NEGDEEFBACK, (int) stars.getRating() + " stars: " + text.getText(),
						activity.getPackageName(), FeedbackUtils.getGeneralAppContext(activity));
				Toast.makeText(activity, R.string.Thank_you_for_your_feedback, Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void openStorePage(BaseActivity activity) {
		try {
			// Tries the store app's market link first. If no app can handle it, the web store URL
			// from Constants is opened instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_PLAY_URL + activity.getPackageName())));
		}
	}
}
