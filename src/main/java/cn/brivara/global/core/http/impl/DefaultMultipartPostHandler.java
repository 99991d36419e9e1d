/*
 * Reads the whole response stream into memory and decodes it as a String with a configurable
 * charset, "utf8" by default.
 */
package cn.brivara.global.core.http.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultMultipartPostHandler extends AbstractMultipartPostHandler<String> {
	/**
	 * An unsupported name fails only at decode time, with UnsupportedEncodingException.
	 */
	private String charset = "utf8";

	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	protected String getContent(InputStream in, Object... args) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buf = new byte[128];
		int c = -1;
		// The loop stops only when read returns -1; the stream is not closed here.
		while ((c = in.read(buf)) >= 0) {
			baos.write(buf, 0, c);
		}
		byte[] result = baos.toByteArray();

		return new String(result, charset);
	}
}
