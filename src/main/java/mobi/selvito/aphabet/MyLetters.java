/*
 * Splits a label on runs of whitespace into words and decides whether the first word is an
 * article. The remaining words are cut into tiles of single characters or whole words, and the
 * tile count and tiles by index are exposed.
 */
package mobi.selvito.aphabet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A label cut into tiles: one per letter, or one per word. A short first word of a longer label is
 * its article (the rule TextUtils uses) and gets no tile of its own here.
 */
public class MyLetters {

	private final List<String> words;
	private final List<String> tiles = new ArrayList<String>();
	private final boolean article;

	public MyLetters(String label) {
		this(label, false);
	}

	public MyLetters(String label, boolean splitByWord) {
		// A blank label gives one empty word, hence no tiles and a length of 0.
		words = Arrays.asList(label.trim().split("\\s+"));
		// For example, in "the cat" the word "the" has 3 letters, so it is the article and the
		// tiles are c, a, t. "a" on its own is not an article, because the label has only one
		// word.
		article = words.size() > 1 && words.get(0).length() < 4;
		for (String word : words.subList(article ? 1 : 0, words.size())) {
			if (splitByWord) {
				tiles.add(word);
			} else {
				for (char c : word.toCharArray()) {
					tiles.add(String.valueOf(c));
				}
			}
		}
	}

	public int length() {
		return tiles.size();
	}

	public String charAt(int i) {
		return tiles.get(i);
	}

	public int wordCount() {
		return words.size();
	}

	public boolean hasArticle() {
		return article;
	}

	public String getArticle() {
		// null when there is no article.
		return article ? words.get(0) : null;
	}
}
