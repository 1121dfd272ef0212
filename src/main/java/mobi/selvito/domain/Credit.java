/*
 * Two final strings per row, set once at construction and shown by CreditsListAdapter.
 */
package mobi.selvito.domain;

/**
 * One row of the image credits: a pack title with an empty author, or a card with its author.
 */
public class Credit {

	private final String title;
	private final String author;

	public Credit(String title, String author) {
		this.title = title;
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}
}
