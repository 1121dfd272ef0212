/*
 * Holds one tile's fixed data (its letter, slot index and article flag) and its changeable place
 * on the picture. The tile view that shows it registers itself here, and isAtTarget reads that
 * view's cell to judge the placement.
 */
package mobi.selvito.aphabet;

/**
 * One tile of the letters game: its text, the slot it belongs in, where it lies on the picture and
 * the view that shows it.
 */
public class AlphaLetterModel {

	/**
	 * Slot index; it appears only in toString.
	 */
	private final int location;
	private final String letter;
	private final boolean article;
	/**
	 * left and top are the margins at which putBack places the tile on the canvas.
	 */
	private int left;
	private int top;
	private ShuffledLettersWidget.Tile dragView;

	public AlphaLetterModel(int location, String letter, boolean article) {
		this.location = location;
		this.letter = letter;
		this.article = article;
	}

	public String getLetter() {
		return letter;
	}

	public boolean isArticle() {
		return article;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public ShuffledLettersWidget.Tile getDragView() {
		return dragView;
	}

	void setDragView(ShuffledLettersWidget.Tile dragView) {
		this.dragView = dragView;
	}

	/**
	 * Placed in a cell that expects this text, so two equal letters may swap cells.
	 */
	public boolean isAtTarget() {
		// For example, in apple either p tile counts as placed in either p cell. A tile lying on
		// the picture has no cell and is never at target.
		AlphabetTargetAdapter.Cell cell = dragView == null ? null : dragView.getOccupyingCell();
		return cell != null && cell.isOccupied() && cell.getExpectedLetter().equals(letter);
	}

	@Override
	public String toString() {
		return "AlphaLetterModel [letter=" + letter + ", location=" + location + ", left=" + left + ", top=" + top + "]";
	}
}
