/*
 * Holds only the event kinds; ProgressManager stores each one by its name.
 */
package mobi.selvito.db;

/**
 * An event in the learner's progress, as ProgressManager records it.
 */
public class Activity {

	public enum ActivityType {
		START_APP, START_PACK, FINISH_PACK, VISIT_CARD, LOAD_CARD_IMAGE
	}

}
