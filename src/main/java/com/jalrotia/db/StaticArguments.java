/*
 * Integer codes counting up from 0x401 that name face-check steps, such as opening the mouth or
 * shaking the head.
 */
package com.jalrotia.db;

public class StaticArguments {
	public static final int FACE_OPEN_MOUTH = 0x401;
	public static final int FACE_SHAKE_HEAD = 0x402;
	public static final int FACE_LENGTH_LONG = 0x403;
	public static final int FACE_LENGTH_NEAR = 0x404;
	public static final int FACE_HAS_TAKE_PICTURE = 0x405;
	public static final int FACE_OPEN_Move = 0x406;
	public static final int REG_FACE = 0x406;
}
