/*
 * Starts the ServerManager singleton and waits for it to report a port. It then fetches a
 * 300000-byte file through it over loopback HTTP and compares the bytes. The request path is the
 * file's absolute path, Uri-encoded, so the space in the name is escaped.
 */
package com.galnetra.httpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.Host;

/** Job 45: the local relay that 3dv files are played through. */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

	@Test
	public void boundRelayReportsItsPortAndServesAFileWhole() throws Exception {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		ServerManager manager = ServerManager.getSingleTon(app);
		shadowOf(Looper.getMainLooper()).idle();
		// Polls up to 100 times at 20 ms, about 2 s, since the port only turns positive once the
		// relay is bound.
		for (int i = 0; i < 100 && manager.Port() <= 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(manager.Port() > 0);

		byte[] content = new byte[300000];
		for (int i = 0; i < content.length; i++) {
			// Gives (i * 31) mod 256, for example 23 at i = 9; since 31 is odd, each run of 256
			// bytes holds every value, so a dropped or shifted chunk fails the compare.
			content[i] = (byte) (i * 31);
		}
		File file = new File(app.getCacheDir(), "a film.3dv");
		Files.write(file.toPath(), content);
		URL url = new URL("http://127.0.0.1:" + manager.Port() + "/" + Uri.encode(file.getAbsolutePath()));
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		try (InputStream in = url.openStream()) {
			in.transferTo(received);
		}
		assertArrayEquals(content, received.toByteArray());
		// Releases the singleton's relay at the end of the test.
		manager.release();
	}
}
