/*
 * Each scheme here is built with Encode rather than from a URI, and each test feeds Decode a
 * coding with another header to reach its error path.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import static org.junit.jupiter.api.Assertions.*;

import eltalia.rfid.tagdata.FormatException;

import org.junit.jupiter.api.Test;

/** Schemes that have a binary coding only: encode, decode back, URIs and one error path each. */
class BinaryOnlySchemesTest
{
	@Test
	void gsrnp96() throws Exception
	{
		// Same fields and coding as the GSRN-96 test apart from header 2E, so the 2D GSRN-96
		// coding is refused.
		assertEquals("2E74257BF4499602D2000000", GSRNP96.Encode(3, "0614141", "1234567890").toString());
		GSRNP96 back = GSRNP96.Decode("2E74257BF4499602D2000000");
		assertEquals(3, back.getFilter());
		assertEquals("0614141", back.getGS1CompanyPrefix());
		assertEquals("1234567890", back.getServiceReference());
		assertEquals("urn:epc:id:gsrnp:0614141.1234567890", back.toURI());
		assertEquals("urn:epc:tag:gsrnp-96:3.0614141.1234567890", back.toTagURI(null));
		assertThrows(FormatException.class, () -> GSRNP96.Decode("2D74257BF4499602D2000000"));
	}

	@Test
	void sgcn96() throws Exception
	{
		// No serial is given, so both URIs end in a dot with an empty serial.
		assertEquals("3F74257BF460720000000000", SGCN96.Encode(3, "0614141", "12345").toString());
		SGCN96 back = SGCN96.Decode("3F74257BF460720000000000");
		assertEquals(3, back.getFilter());
		assertEquals("0614141", back.getGS1CompanyPrefix());
		assertEquals("12345", back.getCouponReference());
		assertEquals("urn:epc:id:sgcn:0614141.12345.", back.toURI());
		assertEquals("urn:epc:tag:sgcn-96:3.0614141.12345.", back.toTagURI(null));
		assertEquals(SGCN96.COMPANYPREFIX_EMPTY, SGCN96.Verify(3, "", "12345"));
		assertThrows(FormatException.class, () -> SGCN96.Decode("3174257BF4499602D2000000"));
	}

	@Test
	void cpi96() throws Exception
	{
		// Part reference 5678 comes back zero-padded to 00005678; serial 12345 is 0x3039 at the
		// end.
		assertEquals("3C74257BF4000B1700003039", CPI96.Encode(3, "0614141", "5678", "12345").toString());
		CPI96 back = CPI96.Decode("3C74257BF4000B1700003039");
		assertEquals(3, back.getFilter());
		assertEquals("0614141", back.getGS1CompanyPrefix());
		assertEquals("00005678", back.getPartReference());
		assertEquals("12345", back.getSerial());
		assertEquals("urn:epc:id:cpi:0614141.00005678.12345", back.toURI());
		assertEquals("urn:epc:tag:cpi-96:3.0614141.00005678.12345", back.toTagURI(null));
		assertThrows(FormatException.class, () -> CPI96.Decode("2D74257BF4499602D2000000"));
	}

	@Test
	void gdti174() throws Exception
	{
		// Free-text serial: the '/' is kept in the getter and escaped as %2F in the URI.
		assertEquals("3E74257BF46073061435AC59335FE000000000000000", GDTI174.Encode(3, "0614141", "12345", "ABC-123/x").toString());
		GDTI174 back = GDTI174.Decode("3E74257BF46073061435AC59335FE000000000000000");
		assertEquals("ABC-123/x", back.getSerial());
		assertEquals("urn:epc:id:gdti:0614141.12345.ABC-123%2Fx", back.toURI());
		// A digit-only serial is stored as characters, so 0000400 keeps its leading zeros.
		assertEquals("3E74257BF46072C183060D1830000000000000000000", GDTI174.Encode(3, "0614141", "12345", "0000400").toString());
		assertEquals("0000400", GDTI174.Decode("3E74257BF46072C183060D1830000000000000000000").getSerial());
		// An all-zero document type keeps all five digits after a round trip.
		assertEquals("00000", GDTI174.Decode(GDTI174.Encode(3, "0614141", "00000", "A1").toString()).getDocumentType());
		// A GDTI-113 coding (header 3A) is refused.
		assertThrows(FormatException.class, () -> GDTI174.Decode("3A74257BF46072000000004C4C080"));
	}
}
