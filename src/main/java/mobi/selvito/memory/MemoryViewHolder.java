/*
 * Paints one grid cell for a memory card, switching between an ImageView and a TextView. Closed
 * cards show the card-back drawable, and open cards show text or the card's image as chosen in
 * openCard. setImg and setLabel must be called before openCard or closeCard, since both views are
 * used without checks.
 */
package mobi.selvito.memory;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.util.TextUtils;

public class MemoryViewHolder {

	private MemoryCardModel card;
	private int width;
	private int height;
	private ImageView img;
	private TextView label;
	private MemoryGameActivity activity;

	public MemoryViewHolder(MemoryGameActivity activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	public void closeCard() {
		img.setImageResource(R.drawable.memory_card);
		showIMage();
	}

	private void showIMage() {
		img.setVisibility(View.VISIBLE);
		label.setVisibility(View.GONE);
	}

	public void openCard() {
		// Checked in this order: a word-only pack always shows text, then a label card, then a
		// card flagged as between letters. Any other card shows its image decoded at this holder's
		// size.
		if (isWordPack()) {
			setWordPackLabel();
		} else if (isLabel()) {
			setLabel();
				} else if (isLetterWord()) {
					setLabel();
		} else {
			setImage();
		}
	}

	private boolean isLetterWord() {
		return card._card.isBetweenLetter();
	}

	private void setWordPackLabel() {
		// In a two-language app, the non-label card of a word pack shows the second language, so
		// each pair matches a word with its translation.
		if (isLabel()  || !D.getAppDefinition().has2Languages()) {
			setText(card.getCard().getLabelInLanguage1Formatted());
		} else {
			setText(card.getCard().getLabelInLanguage2Formatted());
		}
	}

	private boolean isWordPack() {
		return D.getAppState().getCardsModelFromCurrentPack().isWordsOnly();
	}

	private void setImage() {
		img.setImageDrawable(card.getCard().getImage(width, height));
		showIMage();
	}

	private void setLabel() {
		setText(card.getCard().getLabelInLanguage1Formatted());
	}

	private void setText(String labelInLanguage) {
		String word = TextUtils.splitIfNecessaryCondUpcase(labelInLanguage, 3);
		TextUtils.setStandardFont(label, activity.getAssets());
		label.setGravity(Gravity.CENTER);
		label.setText(word);
		label.setTextColor(activity.getResources().getColor(
				R.color.text_big_dark_onwhite));
		activity.setTextSize(word, label);
		img.setVisibility(View.GONE);
		label.setVisibility(View.VISIBLE);
	}

	private boolean isLabel() {
		// Needs both the card's own flag and the activity's label-image mode to be on.
		return card.isLabel() && activity.isLabelImageMode();
	}

	public MemoryCardModel getCard() {
		return card;
	}

	public void setCard(MemoryCardModel card) {
		this.card = card;
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}

	public TextView getLabel() {
		return label;
	}

	public void setLabel(TextView label) {
		this.label = label;
	}

}
