/*
 * Sends user feedback to a web endpoint as a URL-encoded form post on a background AsyncTask, and
 * opens the device's mail chooser with a prefilled contact message. sendEmail flattens the context
 * map into one text block and packs it, with the type, message and app name, into a Feedback
 * value. postFeedback then makes the blocking HTTP call off the main thread.
 */
package mobi.selvito.util;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import mobi.selvito.activity.BaseActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EmailUtils {
	public enum EmailType {
		FEEDBACK, BADWORD, NEGDEEFBACK
		

	};

	/**
	 * Returns at once; delivery happens later, and a failure is only printed and never reported to
	 * the caller.
	 */
	public static void sendEmail(EmailType title, String msg, String appName,
			Map<String, String> context) {
		String buildContext = buildContext(context);
		final Feedback f = new Feedback();
		f.type = title;
		f.text = msg;
		f.app = appName;
		f.deviceDetail = buildContext;
		AsyncTask<String, String, String> task = new AsyncTask<String,

		String,

		String>() {
			@Override
			protected String doInBackground(String... urls) {
				postFeedback(f);
				return null;
			}
		};
		// doInBackground ignores the URL arguments and reads everything from the captured
		// Feedback.
		task.execute(null, null, null);
	}

	@SuppressWarnings("deprecation")
	private static void postFeedback(Feedback f) {
		try {
			// The feedback.url system property overrides the endpoint; without it the built-in
			// default is used.
			String urlString = System.getProperty("feedback.url", "http://feedback.example/api/feedbacks/postfeedback");

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// The fields go out as the form parameters type, text, app and deviceDetail; type is
			// the enum constant name, such as FEEDBACK.
			postParameters.add(new BasicNameValuePair("type", f.type
					.toString()));
			postParameters.add(new BasicNameValuePair("text", f.text));
			postParameters.add(new BasicNameValuePair("app", f.app));
			postParameters.add(new BasicNameValuePair("deviceDetail",
					f.deviceDetail));

			HttpPost httpRequest = new HttpPost(urlString);

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters);
			httpRequest.setEntity(formEntity);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);

			HttpEntity entity = response.getEntity();
			// The response body is buffered and written to standard output; its content does not
			// change the outcome.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream content = bufHttpEntity.getContent();

			String s = StringUtil.convertInputStreamToString(content);

			System.out.println(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry becomes "KEY: \t\tvalue\n" with the key upper-cased, so {"os" -> "4.4"} yields
	 * "OS: \t\t4.4\n". An empty map yields an empty string, and entries follow the map's iteration
	 * order.
	 */
	private static String buildContext(Map<String, String> context) {
		String result = "";
		for (Map.Entry<String, String> e : context.entrySet()) {
			result += e.getKey().toUpperCase() + ": \t\t" + e.getValue() + "\n";
		}
		return result;
	}

	public static void openContactEmail(BaseActivity activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "contact@mail.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getappName()
				+ "  - Feedback");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Text");

		// The chooser lists the apps that handle plain-text ACTION_SEND; the subject is the app
		// name followed by "  - Feedback".
		activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
}
