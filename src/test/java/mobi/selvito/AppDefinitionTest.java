/*
 * Builds the Swedish app's definition under Robolectric and hands it the application through setC.
 * It then checks the name, the language flags, the pro and unzip settings, one mode default and
 * the main activity against the compiled resources.
 */
package mobi.selvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.teldemex.swedish.AppDefinition;
import mobi.teldemex.swedish.MainActivity;

/**
 * The app's config, read through its own definition from the compiled resources.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDefinitionTest {

	@Test
	public void readsTheSwedishAppsConfig() {
		IAppDefinition definition = new AppDefinition();
		definition.setC(RuntimeEnvironment.getApplication());
		assertEquals("Swedish Cards", definition.getAppName());
		assertTrue(definition.has2Languages());
		assertFalse(definition.canChangeTargetLanguage());
		assertFalse(definition.isProApp());
		assertFalse(definition.isAlwaysUnZipResource());
		// "XX" leaves a mode to its default
		assertTrue(definition.getConfigDefaultPropertyBoolean(R.string.play_mode_enabled_BINGO, true));
		assertEquals(MainActivity.class, definition.getMainActivity());
	}
}
