// Stand-in for kobjects' Base64 (from the ksoap2 bundle): standard Base64 via java.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
