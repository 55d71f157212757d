// Stand-in for the ksoap2 SoapPrimitive: the text of one result element.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String text;

	public SoapPrimitive(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
