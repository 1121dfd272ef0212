/*
 * An immutable width and height; toString gives, for example, 640x480.
 */
package mobi.selvito.images;

public class Dimensions {

	private final int width;
	private final int height;

	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
