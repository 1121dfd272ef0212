/*
 * Exercises the loading of pack resources on the device. The first test takes the loading service
 * the app starts on launch and points one card image in each of three pack definitions at a
 * loopback HTTP server. It deletes those images, runs the service until the service stops itself,
 * then checks what was fetched and saved. The second test unzips an archive that has a file entry
 * but no folder entries.
 */
package mobi.selvito.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.selvito.D;
import mobi.selvito.Host;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void theAppLoadsEveryActivePackInTheBackgroundFetchingOnlyGoodAnswers() throws Exception {
		Host.start();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AllPacksLoadingBackgroundService.class.getName(), started.getComponent().getClassName());

		byte[] picture = Files.readAllBytes(device("cache/images/food/apple.png").toPath());
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back below to build the url.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only /apple.png gets 200 with the saved picture. Every other path gets 404 with length
		// -1, which means no body, and every requested path is recorded.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked.add(path);
			boolean found = path.equals("/apple.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? picture.length : -1);
			if (found) {
				exchange.getResponseBody().write(picture);
			}
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// packs never opened, and a locked one, each with a missing picture whose url is the server
			pointAt("food", "apple", url);
			pointAt("animals", "dog", url);
			pointAt("clothes", "hat", url);

			// The service is built with the same intent the app started it with. The checks below
			// run only once the service has stopped itself.
			Service service = Robolectric.buildService(AllPacksLoadingBackgroundService.class, started).create().startCommand(0, 1).get();
			Host.waitFor(() -> shadowOf(service).isStoppedBySelf());

			assertArrayEquals(picture, Files.readAllBytes(device("cache/images/food/apple.png").toPath()));
			assertTrue(asked.contains("/dog.png"));
			// dog.png was requested, but the 404 reply must leave no file behind.
			assertFalse("a 404 page was taken for the picture", device("cache/images/animals/dog.png").exists());
			assertFalse("a locked pack was loaded", asked.contains("/hat.png"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anArchiveWithoutFolderEntriesUnpacksIntoItsFolders() throws Exception {
		Host.start();
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(archive)) {
			zip.putNextEntry(new ZipEntry("cache/audio/fi/dog.wav"));
			zip.write(new byte[] { 1, 2, 3 });
		}
		// The archive has no entry for cache/audio/fi, so unzip must create the folders for the
		// file on its own.
		D.getDeviceResourceOperator().unzip("", new ByteArrayInputStream(archive.toByteArray()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(device("cache/audio/fi/dog.wav").toPath()));
	}

	private static File device(String path) {
		return new File(DeviceResourceOperator.getAbsolutePath(path));
	}

	/**
	 * Swaps the card's image url in the pack's definition file for the server's url, then deletes
	 * the cached image so the service has to fetch it. The delete must succeed, so the image has
	 * to be on the device beforehand.
	 */
	private static void pointAt(String pack, String card, String url) throws Exception {
		File definitions = device(PathUtils.getPacksDir() + pack + ".json");
		String json = new String(Files.readAllBytes(definitions.toPath()), StandardCharsets.UTF_8);
		String image = "cache/images/" + pack + "/" + card + ".png";
		json = json.replace("https://assets.example/" + image, url + "/" + card + ".png");
		Files.write(definitions.toPath(), json.getBytes(StandardCharsets.UTF_8));
		assertTrue(device(image).delete());
	}
}
