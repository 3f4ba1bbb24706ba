/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (ksoap2 can't be had): posts the
 * envelope to the service over HttpURLConnection and reads its answer.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP call over HTTP to one service URL.
 */
public class HttpTransportSE {
	private String url;
	/** The last request sent. */
	public String requestDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Posts the envelope with the action in its SOAP 1.2 content type and reads the answer into
	 * it; a fault or an HTTP error is thrown.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		requestDump = envelope.createRequestData();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(requestDump.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() >= 400 && conn.getErrorStream() == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
			if (conn.getResponseCode() >= 400) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
		} finally {
			conn.disconnect();
		}
	}
}
