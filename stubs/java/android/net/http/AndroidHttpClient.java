/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android dropped at API 23 and which
 * android-all lacks. Only the members DownloadUtil calls; the work is handed on to Apache
 * httpclient 4.5 (user agent, the request's own params and headers such as Range honoured;
 * redirects are not followed, as in the framework class).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient {

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		// No timeouts are set here, unlike the framework class's 60-second ones.
		delegate = new DefaultHttpClient();
		delegate.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		delegate.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
