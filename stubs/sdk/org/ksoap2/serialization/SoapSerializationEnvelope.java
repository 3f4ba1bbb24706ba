/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 can't be had):
 * the members the app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * An envelope whose body is a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Set by the callers for .NET services; the body is always written in their form. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The text of the answer's result element, or null before an answer.
	 */
	public Object getResponse() {
		return bodyIn;
	}

	@Override
	protected String writeBody() {
		return bodyOut instanceof SoapObject ? ((SoapObject) bodyOut).toXml() : "";
	}
}
