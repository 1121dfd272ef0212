/*
 * Two callbacks, one per answer outcome; the implementer decides how each sounds.
 */
package mobi.selvito.domain;

/**
 * A screen that runs a game model; the model plays the answer sounds through it.
 */
public interface GameActivity {

	public void playCorrectAnswerSound();

	public void playWrongAnswerSound();

}
