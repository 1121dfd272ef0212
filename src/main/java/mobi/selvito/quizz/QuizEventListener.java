/*
 * Two callbacks: one for a right answer, one for an answer to be tried again.
 */
package mobi.selvito.quizz;

/**
 * Told of each answer before the quiz model handles it. While one is set, moving on to the next
 * card is left to it.
 */
public interface QuizEventListener {

	public void onDelegateSuccess();

	public void onDelegateTryAgain();

}
