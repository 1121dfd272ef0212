/*
 * Actions after a pack ends, plus text resource ids to show.
 */
package mobi.selvito.activity;

public interface PackFinishNavigator
{
	public void goToNext();
	
	public void replay();

	int getNextGameTextId();
	
	int getTitleTextId();
}
