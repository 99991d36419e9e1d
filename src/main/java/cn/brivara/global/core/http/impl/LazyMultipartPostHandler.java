/*
 * The POST version of the lazy handler: it returns the unread response stream with a disconnect
 * hook and reports needLasyDisconnect as true. The caller reads getSource, then calls disconnect,
 * because DefaultHttpClient skips it.
 */
package cn.brivara.global.core.http.impl;

import cn.brivara.global.core.http.LazyDisconnect;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class LazyMultipartPostHandler extends AbstractMultipartPostHandler<LazyDisconnect> {

	@Override
	protected LazyDisconnect getContent(final InputStream in, Object... args) throws IOException {
		// Relies on args[0] being the HttpURLConnection; any other first argument throws
		// ClassCastException.
		final HttpURLConnection urlConn = (HttpURLConnection) args[0];
		return new LazyDisconnect() {
			@Override
			public InputStream getSource() {
				return in;
			}

			@Override
			public void disconnect() {
				urlConn.disconnect();
			}
		};
	}

	@Override
	public boolean needLasyDisconnect() {
		return true;
	}
}
