/*
 * One query: whether the implementer has finished loading.
 */
package mobi.selvito.resources;

public interface Loadable {

	public boolean isLoaded();

}
