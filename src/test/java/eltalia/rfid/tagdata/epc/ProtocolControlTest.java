/*
 * Covers the PC word in both the epc package and the binarycoding package, the CRC-16 over PC plus
 * EPC, and scheme names looked up by header byte.
 */
package eltalia.rfid.tagdata.epc;

import static org.junit.jupiter.api.Assertions.*;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.binarycoding.CRC;
import eltalia.rfid.tagdata.epc.binarycoding.SGTIN96;

import org.junit.jupiter.api.Test;

class ProtocolControlTest
{
	@Test
	void encodeAndDecode()
	{
		// Header 0x30 (96 bits) gives 3000: the top five bits 00110 hold the length, 6 words.
		assertEquals("3000", ProtocolControl.Encode(0x30, false, false, ProtocolControl.AttributeBits.None).toString());
		// 3401 adds the user-memory bit 0x0400 to the length and carries hazardous material as
		// attribute byte 01.
		assertEquals("3401", ProtocolControl.Encode("3074257BF7194E4000001A85", true, false, ProtocolControl.AttributeBits.HazardousMaterial).toString());
		ProtocolControl pc = ProtocolControl.Decode("3401");
		assertEquals(6, pc.getLength());
		assertTrue(pc.getUserMemoryBankPresent());
		assertEquals(ProtocolControl.AttributeBits.HazardousMaterial, pc.getAttribute());
		// Rejected: 3100 sets bit 0x0100, and 3003 has attribute byte 03.
		assertThrows(FormatException.class, () -> ProtocolControl.Decode("3100"));
		assertThrows(FormatException.class, () -> ProtocolControl.Decode("3003"));
		// Header 0x3B, the first byte of the ADI-var coding in AdiTest, is refused by the
		// header-only overload.
		assertThrows(FormatException.class, () -> ProtocolControl.Encode(0x3B, false, false, ProtocolControl.AttributeBits.None));
	}

	@Test
	void binaryCodingProtocolControl()
	{
		var hazardous = eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.AttributeBits.HazardousMaterial;
		var pc = eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Encode("3074257BF7194E4000001A85", true, false, hazardous);
		assertEquals("3401", pc.toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Decode("3401");
		assertEquals(6, back.getLength());
		assertEquals(hazardous, back.getAttribute());
		assertArrayEquals(pc.getBytes(), back.getBytes());
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Decode("3100"));
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Decode("3003"));
	}

	@Test
	void crc() throws Exception
	{
		// The same CRC comes from hex strings, from an encoded PC and from a decoded one.
		assertEquals("AAF9", CRC.Calculate("3000", "3074257BF7194E4000001A85").toString());
		SGTIN96 epc = SGTIN96.Encode(3, "0614141", "812345", 6789);
		var none = eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.AttributeBits.None;
		assertEquals("AAF9", CRC.Calculate(eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Encode(0x30, false, false, none), epc).toString());
		assertEquals("AAF9", CRC.Calculate(eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.Decode("3000"), epc).toString());
	}

	@Test
	void schemeName()
	{
		assertEquals("SGTIN-96", SchemeName.ShortName(0x30));
		assertEquals("Serialized Global Trade Item Number", SchemeName.LongName(0x30));
		// An unknown header gives null, not an exception.
		assertNull(SchemeName.ShortName(0x01));
	}
}
