/*
 * Declares the two modes only; no data is attached.
 */
package mobi.selvito.domain;

/**
 * NORMAL plays the selected pack, ALLPACKS the cards of every active pack.
 */
public enum PackMode {
	NORMAL, ALLPACKS
}
