// Stand-in for the Decoder.BASE64Encoder jar class. FaceFragment only constructs it, so it is empty.
package Decoder;

public class BASE64Encoder {
	public BASE64Encoder() {
	}
}
