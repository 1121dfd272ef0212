/*
 * Bare names matching the three constants of the domain QuizMode.
 */
package mobi.selvito.quizz;

/**
 * The quiz types, as stored by Settings.setQuizMode.
 */
public enum QuizMode {
	IMAGE_QUIZ, WORD_QUIZ, TRANSLATION_QUIZ
}
