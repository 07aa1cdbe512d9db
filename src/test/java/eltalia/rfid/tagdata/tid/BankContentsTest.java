/*
 * Decodes TID bank hex into a short TID and, when flagged, an extended TID with header, serial and
 * optional segments, and builds the STID URI; inputs it does not accept give null instead of an
 * exception.
 */
package eltalia.rfid.tagdata.tid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BankContentsTest
{
	@Test
	void decode()
	{
		// After class E2, the bits 0x801 hold the XTID flag (top bit) and mask designer 0x001;
		// model number is 0x100; XTID header 2000 gives serialization 1 and a 48-bit serial.
		BankContents plain = BankContents.Decode("E280110020000123456789AB");
		assertTrue(plain.getShortTID().getXTIDPresent());
		assertEquals(0x001, plain.getShortTID().getMaskDesignerIdentifier());
		assertEquals(0x100, plain.getShortTID().getTagModelNumber());
		assertEquals(1, plain.getXTID().getHeader().getSerialization());
		assertEquals("0123456789AB", plain.getXTID().getSerialNumber().getHexValue());
		assertEquals("urn:epc:stid:x001.x100.x0123456789AB", plain.getSTID_URI());

		// XTID header 5C00 gives serialization 2 (a 64-bit serial) followed by three segments; the
		// last two words, 0200 and 0010, are the user memory and permalock block sizes.
		BankContents full = BankContents.Decode("E28068935C00FEDCBA987654F0F0154F0448695601E334BC02000010");
		assertEquals(0x006, full.getShortTID().getMaskDesignerIdentifier());
		assertEquals(0x893, full.getShortTID().getTagModelNumber());
		ExtendedTagIdentification xtid = full.getXTID();
		assertEquals(2, xtid.getHeader().getSerialization());
		assertEquals("FEDCBA987654F0F0", xtid.getSerialNumber().getHexValue());
		assertEquals(15, xtid.getOptionalCommandSupportSegment().getMaxEPCSize());
		assertEquals(0x56, xtid.getBlockWriteAndBlockEraseSegment().getSizeOfBlockErase());
		assertEquals(0xBC, xtid.getBlockWriteAndBlockEraseSegment().getBlockWriteSize());
		assertEquals(0x0200, xtid.getUserMemoryAndBlockPermaLockSegment().getUserMemorySize());
		assertEquals(0x0010, xtid.getUserMemoryAndBlockPermaLockSegment().getBlockPermaLockBlockSize());
		assertEquals("urn:epc:stid:x006.x893.xFEDCBA987654F0F0", full.getSTID_URI());

		// Four hex digits with the XTID flag clear give no extended TID.
		BankContents shortOnly = BankContents.Decode("E2003412");
		assertEquals(0x003, shortOnly.getShortTID().getMaskDesignerIdentifier());
		assertEquals(0x412, shortOnly.getShortTID().getTagModelNumber());
		assertFalse(shortOnly.getShortTID().getXTIDPresent());
		assertNull(shortOnly.getXTID());
	}

	@Test
	void rejected()
	{
		// A class byte other than E2, and a TID shorter than two words, give null.
		assertNull(BankContents.Decode("E1003412"));
		assertNull(BankContents.Decode("E20034"));
		// an optional command support segment with its reserved bits set
		assertNull(BankContents.Decode("E28011003000123456789ABCF54F"));
		// a block write and block erase segment with the reserved bits of its first word set
		assertNull(BankContents.Decode("E28068935C00FEDCBA987654F0F0154FF448695601E334BC02000010"));
	}
}
