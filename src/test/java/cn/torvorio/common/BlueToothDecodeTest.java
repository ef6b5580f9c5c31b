/*
 * Builds frames from a header and a payload, has BlueToothDecode read them for each reader name,
 * and checks the card number string it returns. A frame whose header differs from the expected one
 * decodes to an empty string. The BlueToothEncrypt helpers are then checked on the same values.
 */
package cn.torvorio.common;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class BlueToothDecodeTest {
	private static final byte[] CARD = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x12, 0x30, 0x00, 0x00, 0x00, 0x00, 0x01 };

	/**
	 * Joins the header and payload into the one buffered stream that decode reads.
	 */
	private static String decode(String device, byte[] header, byte[] payload) throws IOException {
		byte[] frame = new byte[header.length + payload.length];
		System.arraycopy(header, 0, frame, 0, header.length);
		System.arraycopy(payload, 0, frame, header.length, payload.length);
		return BlueToothDecode.decode(device, new BufferedInputStream(new ByteArrayInputStream(frame)));
	}

	@Test
	public void sr6301FrameGivesTheOldCardNumber() throws IOException {
		byte[] header = { (byte) 170, 83, 9, 9, 9, 9, 9, 4 };
		// The payload's bytes written as hex are the secret that getOldStr turns into this number
		// in encryptionOffsetsAndPadding.
		assertEquals("0000000100000002", decode("SR6301", header, new byte[] { 0x01, 0x11, 0x11, 0x12, 0x00, 0x00, 0x22, 0x24 }));
		assertEquals("", decode("SR6301", new byte[] { (byte) 170, 84, 9, 9, 9, 9, 9, 4 }, CARD));
		assertEquals("", decode("SR6301", new byte[] { (byte) 170, 83, 9, 9, 9, 9, 9, 1 }, new byte[] { 1, 2 }));
	}

	@Test
	public void btMrFrameKeepsTheMiddleTwelveBytes() throws IOException {
		byte[] header = { 11, 0, 17, 0, 0x55, 0x66, 0x77 };
		// This is the same result getOldStr2 gives on the 24 hex digits of CARD.
		assertEquals("400000000005", decode("BT_MR6A3E35", header, CARD));
		assertEquals("", decode("BT_MR6A3E35", new byte[] { 12, 0, 17, 0, 0x55, 0x66, 0x77 }, CARD));
		assertEquals("", decode("BT_MR6A3E35", new byte[] { 11, 0, 10, 0 }, CARD));
	}

	@Test
	public void zbkAndUnknownReadersReadTwelveBytesWithoutHeader() throws IOException {
		// Any reader name other than the two above reads the payload with no header.
		assertEquals("400000000005", decode("ZBK-01", new byte[0], CARD));
		assertEquals("400000000005", decode("Reader", new byte[0], CARD));
	}

	@Test
	public void encryptionOffsetsAndPadding() {
		// getSecret and getOldStr undo each other on this value.
		assertEquals("0111111200002224", BlueToothEncrypt.getSecret("0000000100000002"));
		assertEquals("0000000100000002", BlueToothEncrypt.getOldStr("0111111200002224"));
		assertEquals("400000000005", BlueToothEncrypt.getOldStr2("000000000012300000000001"));
		assertEquals("00042", BlueToothEncrypt.padLeft("42", 5));
		// padLeft fills with zeros up to the length and leaves a longer string whole.
		assertEquals("123456", BlueToothEncrypt.padLeft("123456", 5));
	}

	@Test(expected = NumberFormatException.class)
	public void nonDigitCardNumberThrows() {
		BlueToothEncrypt.getOldStr("0a11111200002224");
	}
}
