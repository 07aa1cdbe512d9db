/*
 * Round-trips one ADI-var identifier between binary coding, pure identity URI and tag URI in every
 * direction, checks the decoded fields and bytes, compares a CRC from hex strings with one from
 * decoded objects, and checks two Verify error codes.
 */
package eltalia.rfid.tagdata.epc;

import static org.junit.jupiter.api.Assertions.*;

import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.binarycoding.ADI;
import eltalia.rfid.tagdata.epc.binarycoding.CRC;

import org.junit.jupiter.api.Test;

class AdiTest
{
	@Test
	void adiVar() throws Exception
	{
		String hex = "3B060C93C79D01083023C72CC0";
		// The '#' in the serial is percent-escaped as %23 in both URI forms but stays a plain '#'
		// in every getter.
		String pure = "urn:epc:id:adi:2S194.ABC.%23123";
		String tag = "urn:epc:tag:adi-var:1.2S194.ABC.%23123";
		ADI bin = ADI.Encode(1, "2S194", "ABC", "#123");
		assertEquals(hex, bin.toString());
		assertEquals(pure, bin.toURI());
		assertEquals(tag, bin.toTagURI(null));
		assertEquals(tag, eltalia.rfid.tagdata.epc.uri.ADI.Encode("2S194", "ABC", "#123").ToTagURI(1).toString());
		assertEquals(tag, eltalia.rfid.tagdata.epc.taguri.ADI.Encode(null, 1, "2S194", "ABC", "#123").toString());

		var fromUri = eltalia.rfid.tagdata.epc.uri.ADI.Decode(pure);
		assertEquals("#123", fromUri.getSerialNumber());
		assertEquals(hex, fromUri.ToBinaryCoding(1).toString());
		var fromTag = eltalia.rfid.tagdata.epc.taguri.ADI.Decode(tag);
		assertEquals("#123", fromTag.getSerialNumber());
		assertEquals(pure, fromTag.ToURI().toString());
		ADI back = ADI.Decode(hex);
		assertEquals("2S194", back.getCageOrDoDAAC());
		assertEquals("ABC", back.getPartNumber());
		assertEquals("#123", back.getSerialNumber());
		assertArrayEquals(Utility.HexStringToByteArray(hex), back.getBytes());
		// Both CRC overloads must agree for the PC word 3400 over the same EPC.
		assertEquals(CRC.Calculate("3400", hex).toString(),
				CRC.Calculate(eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Decode("3400"), back).toString());

		// A four-character CAGE/DoDAAC fails the length check.
		assertEquals(ADI.DoDAAC_LENGTH_ERR, ADI.Verify(1, "2S19", "ABC", "#123"));
		// Decode reads at most 30 serial characters
		assertEquals(ADI.GREATER_SERIALNUMBER_MAXIMUM, ADI.Verify(1, "2S194", "ABC", "1".repeat(31)));
	}
}
