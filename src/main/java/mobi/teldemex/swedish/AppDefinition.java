/*
 * Defines this app's settings, all inherited unchanged from IAppDefinition.
 */
package mobi.teldemex.swedish;

import mobi.selvito.IAppDefinition;

public class AppDefinition extends IAppDefinition {
}
