package mobi.selvito.resources;

/**
 * Held by D for the app's downloads; RemoteResourceOperator opens each connection itself.
 */
public class HttpLoaderPool {

}
