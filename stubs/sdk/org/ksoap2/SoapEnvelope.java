/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 can't be had), written from the app's two
 * callers: a SOAP 1.2 envelope holding the outgoing body and the answer's result.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

/**
 * A SOAP envelope; the app uses version 1.2 (120) only.
 */
public class SoapEnvelope {
	public static final int VER12 = 120;

	public int version;
	/** The request's body element. */
	public Object bodyOut;
	/** The text of the answer's result element, once the call has been made. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/**
	 * The whole request: the envelope around the body.
	 */
	public String createRequestData() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:v=\"http://www.w3.org/2003/05/soap-envelope\"><v:Header />"
				+ "<v:Body>" + writeBody() + "</v:Body></v:Envelope>";
	}

	protected String writeBody() {
		return "";
	}

	/**
	 * Reads the answer: bodyIn becomes the text of the result element inside the body's answer
	 * element; a Fault in the body is thrown with its texts.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		int body = -1;
		StringBuilder fault = null;
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (fault != null && e == XmlPullParser.TEXT) {
				fault.append(parser.getText().trim()).append(' ');
			} else if (e != XmlPullParser.START_TAG) {
				continue;
			} else if (body < 0 && parser.getName().equals("Body")) {
				body = parser.getDepth();
			} else if (body >= 0 && parser.getDepth() == body + 1 && parser.getName().equals("Fault")) {
				fault = new StringBuilder();
			} else if (fault == null && body >= 0 && parser.getDepth() == body + 2) {
				bodyIn = parser.nextText();
				return;
			}
		}
		if (fault != null) {
			throw new IOException("SOAP fault: " + fault.toString().trim());
		}
	}
}
