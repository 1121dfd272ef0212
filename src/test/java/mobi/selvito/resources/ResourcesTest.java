package mobi.selvito.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.ResourceItem;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void missingPictureIsFetchedFromItsUrlAndAnErrorPageIsNot() throws Exception {
		Host.start();
		byte[] picture = Files.readAllBytes(new File(DeviceResourceOperator.getAbsolutePath("cache/images/animals/dog.png")).toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/dog.png", exchange -> {
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Pack food = D.getAppState().getPackage("food");
			food.loadPackDefinitions();
			Card card = food.cardsList.get(0);
			card.setImage(new ResourceItem("cache/images/fetched/dog.png", url + "/dog.png"));
			card.loadImage();
			assertArrayEquals(picture, Files.readAllBytes(new File(DeviceResourceOperator.getAbsolutePath("cache/images/fetched/dog.png")).toPath()));
			assertNotNull(card.getImage(0, 0));

			card.setImage(new ResourceItem("cache/images/fetched/cat.png", url + "/cat.png"));
			try {
				card.loadImage();
				fail("a 404 page was taken for the picture");
			} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException expected) {
				assertFalse(new File(DeviceResourceOperator.getAbsolutePath("cache/images/fetched/cat.png")).exists());
			}
		} finally {
			server.stop(0);
		}
	}
}
