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
}
