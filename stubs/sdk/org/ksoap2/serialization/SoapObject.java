/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (ksoap2 can't be had): a call's name,
 * namespace and properties, as the app's callers use them.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

/**
 * The body element of a SOAP call: the method's name in its namespace, with named properties.
 */
public class SoapObject {
	private String namespace;
	private String name;
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * The element in the form .NET services read: properties as child elements in the method's
	 * namespace.
	 */
	String toXml() {
		StringBuilder b = new StringBuilder("<" + name + " xmlns=\"" + namespace + "\">");
		for (int i = 0; i < names.size(); i++) {
			b.append("<" + names.get(i) + ">").append(TextUtils.htmlEncode(String.valueOf(values.get(i))))
					.append("</" + names.get(i) + ">");
		}
		return b.append("</" + name + ">").toString();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(name + "{");
		for (int i = 0; i < names.size(); i++) {
			b.append(names.get(i) + "=" + values.get(i) + "; ");
		}
		return b.append("}").toString();
	}
}
