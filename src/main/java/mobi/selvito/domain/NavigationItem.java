/*
 * Adds one drawable resource id to a labelled item.
 */
package mobi.selvito.domain;

/**
 * A drawer row: a label and the white icon shown on the drawer's dark background.
 */
public interface NavigationItem extends LabelItem {

	public int getIconIdWhite();

}
