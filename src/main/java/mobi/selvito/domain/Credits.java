/*
 * A pack's name and its credit rows; the list starts empty.
 */
package mobi.selvito.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo credits of one pack.
 */
public class Credits {

	public String packName;
	public List<Credit> authors = new ArrayList<Credit>();

}
