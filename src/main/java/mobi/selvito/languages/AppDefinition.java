/*
 * Adds no members; all behaviour comes from IAppDefinition.
 */
package mobi.selvito.languages;

import mobi.selvito.IAppDefinition;

public class AppDefinition extends IAppDefinition {


}
