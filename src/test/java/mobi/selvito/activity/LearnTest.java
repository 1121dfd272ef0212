/*
 * Drives the learn flow under Robolectric from the pack selector. Opening the first pack leads to
 * the card viewer. The test checks the viewer's label, pager pictures and played sound against the
 * pack's current card, then requires a swipe past the last card to open the score screen. A second
 * test points every image of a pack at a local port with no listener, so loading fails and a
 * warning dialog must appear. App state is read through D and screen changes go through Host.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.CardsModel;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.resources.DeviceResourceOperator;
import mobi.selvito.ui.MyViewPager;
import mobi.selvito.ui.TextImageWidget;
import mobi.selvito.util.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

	@Test
	public void viewerShowsEachCardWithItsWordAndSoundThenTheScore() {
		Host.tapPack(Host.start(), 0);
		PackViewerActivity viewer = Host.next(PackViewerActivity.class);
		CardsModel model = D.getAppState().getCardsModelFromCurrentPack();
		Card first = model.getCurrentCard();
		TextView label = (TextView) viewer.findViewById(R.id.viewer_label);
		// The label is filled after the screen opens, so the test waits for it instead of
		// asserting at once.
		Host.waitFor(() -> first.getLabelInLanguage1().equals(label.getText().toString()));
		MyViewPager pager = (MyViewPager) viewer.findViewById(R.id.mainImage);
		// A page that exists may not yet have its picture, so every child must also carry a
		// drawable.
		Host.waitFor(() -> pager.getChildCount() > 0 && hasPictures(pager));
		// SoundPlayer keeps its MediaPlayer in a private static field, so it is read by reflection
		// and its shadow then reports which file was set as data source.
		MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "player");
		// The expected sound is the resources directory, a slash, and the card's audio path for
		// the target locality.
		String firstSound = DeviceResourceOperator.getResourcesFilesPath() + "/" + first.getAudioPath(D.getSettings().getTargetLocality());
		Host.waitFor(() -> DataSource.toDataSource(firstSound).equals(shadowOf(player).getDataSource()));

		// Moving the pager to page 1 must move the model's current index with it, so the pager
		// drives the model.
		pager.setCurrentItem(1);
		Host.waitFor(() -> model.getCardByIndex(1).getLabelInLanguage1().equals(label.getText().toString()));
		assertEquals(1, model.getCurrentIndex());

		pager.setCurrentItem(model.getCardCount() - 1);
		// Lets the jump to the last page settle before the swipe starts.
		Host.idle();
		long now = SystemClock.uptimeMillis();
		// Down at x=400 and a move to x=200 at the same height 50 ms later make a 200-pixel
		// leftward drag; on the last card this must start ScoreActivity.
		viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 200, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
		Host.next(ScoreActivity.class);
	}

	/**
	 * Returns false at the first page without a drawable. A pager with no children yields true,
	 * which is why the caller also requires getChildCount() > 0.
	 */
	private static boolean hasPictures(MyViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextImageWidget page = (TextImageWidget) pager.getChildAt(i).findViewById(R.id.pack_viewer_card);
			if (page.getImage().getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void cardThatCanNotBeHadGivesTheWarning() throws Exception {
		PackSelectorActivity selector = Host.start();
		Pack animals = D.getAppState().getPackage("animals");
		animals.loadPackDefinitions();
		// Binding port 0 takes a free port and closing it at once leaves nothing listening there,
		// so each image download is refused quickly instead of hanging.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		for (Card card : animals.cardsList) {
			// The card id goes into both the cache path and the URL, so every card gets its own
			// missing file and failing download.
			card.setImage(new ResourceItem("cache/images/missing/" + card.id + ".png", "http://127.0.0.1:" + closed.getLocalPort() + "/" + card.id));
		}
		Host.tapPack(selector, 0);
		Host.next(PackViewerActivity.class);
		// The wait returns the dialog itself once one exists, so its title can be compared.
		AlertDialog warning = Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(selector.getString(R.string.resource_loading_not_possible), shadowOf(warning).getTitle());
	}
}
