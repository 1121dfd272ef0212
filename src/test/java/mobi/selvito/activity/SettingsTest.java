/*
 * Checks that settings changed on the settings screen reach the screens that use them, and that
 * feedback from the report and rating dialogs is posted. Each test gets a fresh HttpServer on the
 * loopback address, and its URL is handed over through the feedback.url system property. The
 * server's handler decodes each posted form into the posted queue, which tests poll with a
 * timeout. openSettings and openFirstPack move between selector, settings and viewer through the
 * drawer menus. passGate clears the parental gate and returns the dialog that follows it.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.quizz.QuizGameModelImages;
import mobi.selvito.quizz.QuizGameModelWords;
import mobi.selvito.util.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private HttpServer feedbackServer;
	/**
	 * The handler runs on the server's thread, and the queue hands forms to the test thread. add
	 * throws once five forms wait unread.
	 */
	private final BlockingQueue<String> posted = new ArrayBlockingQueue<String>(5);

	@Before
	public void feedbackServerOnThisMachine() throws IOException {
		// Port 0 takes a free port, and a backlog of 0 leaves the system default.
		feedbackServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		feedbackServer.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 sends no body. The form is queued only after the reply is complete.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			// The form is URL-decoded so assertions can match plain text with spaces.
			posted.add(URLDecoder.decode(form, "UTF-8"));
		});
		feedbackServer.start();
		// The URL uses the port actually bound, read back from the server.
		System.setProperty("feedback.url", "http://127.0.0.1:" + feedbackServer.getAddress().getPort() + "/feedback");
	}

	@After
	public void stopServer() {
		// Clearing the property and stopping the server with no delay leaves the next test to set
		// up its own.
		System.clearProperty("feedback.url");
		feedbackServer.stop(0);
	}

	private static SettingsActivity openSettings() {
		PackSelectorActivity selector = Host.start();
		selector.findViewById(R.id.packselector_context).performClick();
		selector.findViewById(R.id.menu_settings).performClick();
		return Host.next(SettingsActivity.class);
	}

	/**
	 * From the settings back to the first pack, through the drawer's change-pack row.
	 */
	private static void openFirstPack(SettingsActivity settings) {
		settings.findViewById(R.id.settings_context).performClick();
		settings.findViewById(R.id.menu_changepack).performClick();
		Host.tapPack(Host.next(PackSelectorActivity.class), 0);
	}

	private static Dialog passGate(SettingsActivity settings, int button) {
		settings.findViewById(button).performClick();
		Dialog gate = ShadowDialog.getLatestDialog();
		Host.enterCode(gate, true);
		Host.idle();
		// Yields the first dialog other than the gate, and null until then.
		return Host.waitFor(() -> ShadowDialog.getLatestDialog() != gate ? ShadowDialog.getLatestDialog() : null);
	}

	@Test
	public void soundOffAndTheCardCountReachTheScreensThatUseThem() {
		SettingsActivity settings = openSettings();
		Switch sound = (Switch) settings.findViewById(R.id.toggle_audio);
		sound.performClick();
		assertEquals("the switch off reads off", settings.getString(R.string.off).toUpperCase(), sound.getTextOff().toString());
		((Spinner) settings.findViewById(R.id.how_many_cards)).setSelection(0);
		Host.idle();
		assertFalse(D.getSettings().isAudio());
		assertEquals("5", D.getSettings().getQuizCardCountRaw());

		MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "player");
		// reset puts the player in IDLE. It must still be IDLE once the viewer shows a label,
		// which shows that no sound was started.
		player.reset();
		openFirstPack(settings);
		PackViewerActivity viewer = Host.next(PackViewerActivity.class);
		TextView label = (TextView) viewer.findViewById(R.id.viewer_label);
		Host.waitFor(() -> label.getText().length() > 0);
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

		Host.pickMode(viewer, AppMode.IMAGE_QUIZ);
		QuizImageActivity quiz = Host.next(QuizImageActivity.class);
		// maxcards is read only once a card is ready; otherwise the 0 fails the check.
		assertEquals(5, QuizTest.waitForCard(quiz, null) != null ? quiz.getModel().maxcards : 0);
	}

	@Test
	public void wordsChoiceTurnsTheNextQuizIntoTheWordQuiz() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.toggle_wordonly_wordquiz).performClick();
		assertFalse(((android.widget.RadioButton) settings.findViewById(R.id.toggle_imageonlywordquiz)).isChecked());
		openFirstPack(settings);
		Host.pickMode(Host.next(PackViewerActivity.class), AppMode.IMAGE_QUIZ);
		QuizImageActivity quiz = Host.next(QuizImageActivity.class);
		QuizCardModel card = QuizTest.waitForCard(quiz, null);
		assertTrue(quiz.getModel() instanceof QuizGameModelWords);

		quiz.findViewById(R.id.quizz_word_context).performClick();
		quiz.findViewById(R.id.menu_settings).performClick();
		// Switching back to images in the middle of a game leaves the running quiz on words for
		// its next card. Only a quiz opened again through learn mode picks up the image model.
		Host.next(SettingsActivity.class).findViewById(R.id.toggle_imageonlywordquiz).performClick();
		Host.back();
		QuizTest.tap(quiz, card.getPosition());
		QuizTest.waitForCard(quiz, card);
		assertTrue(quiz.getModel() instanceof QuizGameModelWords);

		Host.pickMode(quiz, R.id.quizz_word_context, AppMode.LEARN);
		Host.pickMode(Host.next(PackViewerActivity.class), AppMode.IMAGE_QUIZ);
		quiz = Host.next(QuizImageActivity.class);
		QuizTest.waitForCard(quiz, null);
		assertTrue(quiz.getModel() instanceof QuizGameModelImages);
	}

	@Test
	public void reportedWordIsPostedAfterTheGateAndAnEmptyOneCanNotBeSent() throws Exception {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.report).performClick();
		Dialog abandoned = ShadowDialog.getLatestDialog();
		// The first report is abandoned: the gate's no button, then back. A later report must
		// still open normally.
		abandoned.findViewById(R.id.btnNo1).performClick();
		abandoned.onBackPressed();
		Host.idle();
		Dialog report = passGate(settings, R.id.report);
		TextView send = (TextView) report.findViewById(R.id.btnSendFeedback);
		// Send is disabled while the field is empty, enabled once it holds text, and disabled
		// again when cleared.
		assertFalse(send.isEnabled());
		((EditText) report.findViewById(R.id.feedback)).setText("hund is spelled wrong");
		assertTrue(send.isEnabled());
		((EditText) report.findViewById(R.id.feedback)).setText("");
		assertFalse(send.isEnabled());
		((EditText) report.findViewById(R.id.feedback)).setText("hund is spelled wrong");
		send.performClick();
		String form = posted.poll(10, TimeUnit.SECONDS);
		assertTrue(form, form.contains("type=BADWORD") && form.contains("text=hund is spelled wrong"));
	}

	@Test
	public void highRatingOpensTheStoreAndALowOneSendsItsComment() throws Exception {
		SettingsActivity settings = openSettings();
		Dialog rate = passGate(settings, R.id.buttonRate);
		((RatingBar) rate.findViewById(R.id.rate_stars)).setRating(5);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=mobi.teldemex.swedish", store.getDataString());
		assertFalse(rate.isShowing());

		Dialog lowRate = passGate(settings, R.id.buttonRate);
		((RatingBar) lowRate.findViewById(R.id.rate_stars)).setRating(2);
		((EditText) lowRate.findViewById(R.id.feedback_text)).setText("more packs");
		lowRate.findViewById(R.id.btnSendFeedback).performClick();
		String form = posted.poll(10, TimeUnit.SECONDS);
		assertTrue(form, form.contains("type=NEGDEEFBACK") && form.contains("more packs"));
	}

	@Test
	public void creditsListTheActivePacksPhotos() {
		Host.start();
		ImageCreditsActivity credits = Host.launch(ImageCreditsActivity.class);
		ListView list = (ListView) credits.findViewById(R.id.credits);
		Host.waitFor(() -> list.getAdapter() != null);
		// The count is two packs of one row plus fifteen rows each, 32 in all, and row 1 carries
		// the photo's author.
		assertEquals(2 * (1 + 15), list.getAdapter().getCount());
		TextView author = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.author);
		assertEquals("placeholder art", author.getText().toString());
	}
}
