/*
 * Declares the two states only; no data is attached.
 */
package mobi.selvito.domain;

/**
 * How a pack is had: FREE packs are always active, UNAVAILABLE ones only once bought.
 */
public enum PurchaseType {
	FREE, UNAVAILABLE
}
