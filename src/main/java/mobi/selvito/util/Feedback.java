/*
 * A package-private holder of the fields one feedback message carries; it has no behaviour.
 */
package mobi.selvito.util;

/**
 * One message for the feedback server.
 */
class Feedback {
	EmailUtils.EmailType type;
	String text;
	String app;
	String deviceDetail;
}
