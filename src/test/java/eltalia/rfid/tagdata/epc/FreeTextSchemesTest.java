/*
 * Checks each free-text scheme against a fixed hex coding and runs it back to both URI forms, then
 * tests percent escapes and how ':' and '.' inside the free-text field are parsed.
 */
package eltalia.rfid.tagdata.epc;

import static org.junit.jupiter.api.Assertions.*;

import eltalia.rfid.tagdata.FormatException;

import org.junit.jupiter.api.Test;

/** Schemes whose last field is free text in 7-bit characters: pure URI -> tag URI -> binary -> back. */
class FreeTextSchemesTest
{
	@Test
	void sgtin198() throws Exception
	{
		// The filter passed to ToTagURI becomes the first field of the tag URI, ahead of company
		// prefix, item reference and a 20-digit serial kept as text.
		var tag = eltalia.rfid.tagdata.epc.uri.SGTIN198.Decode("urn:epc:id:sgtin:0614141.812345.12345678901234567890").ToTagURI(3);
		assertEquals("urn:epc:tag:sgtin-198:3.0614141.812345.12345678901234567890", tag.toString());
		String hex = "3674257BF7194E58B266D1AB66EE1CB062C99B46AD9BB872C0";
		assertEquals(hex, eltalia.rfid.tagdata.epc.taguri.SGTIN198.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Decode(hex);
		assertEquals("urn:epc:id:sgtin:0614141.812345.12345678901234567890", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
	}

	@Test
	void sgln195() throws Exception
	{
		var tag = eltalia.rfid.tagdata.epc.uri.SGLN195.Decode("urn:epc:id:sgln:0614141.12345.32a%2Fb").ToTagURI(3);
		assertEquals("urn:epc:tag:sgln-195:3.0614141.12345.32a%2Fb", tag.toString());
		// The short extension leaves the rest of the fixed-length coding as trailing zeros.
		String hex = "3974257BF46072CD9615F8800000000000000000000000000";
		assertEquals(hex, eltalia.rfid.tagdata.epc.taguri.SGLN195.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Decode(hex);
		// The getter returns the unescaped text, so %2F becomes '/', and toURI escapes it again.
		assertEquals("32a/b", back.getExtension());
		assertEquals("urn:epc:id:sgln:0614141.12345.32a%2Fb", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
	}

	@Test
	void grai170() throws Exception
	{
		var tag = eltalia.rfid.tagdata.epc.uri.GRAI170.Decode("urn:epc:id:grai:0614141.12345.32a%2Fb").ToTagURI(3);
		assertEquals("urn:epc:tag:grai-170:3.0614141.12345.32a%2Fb", tag.toString());
		String hex = "3774257BF40C0E59B2C2BF100000000000000000000";
		assertEquals(hex, eltalia.rfid.tagdata.epc.taguri.GRAI170.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Decode(hex);
		assertEquals("urn:epc:id:grai:0614141.12345.32a%2Fb", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
	}

	@Test
	void giai202() throws Exception
	{
		// GIAI has no middle field: the asset reference 12345ABC follows the company prefix
		// directly.
		var tag = eltalia.rfid.tagdata.epc.uri.GIAI202.Decode("urn:epc:id:giai:0614141.12345ABC").ToTagURI(3);
		assertEquals("urn:epc:tag:giai-202:3.0614141.12345ABC", tag.toString());
		String hex = "3874257BF58B266D1AC1850C000000000000000000000000000";
		assertEquals(hex, eltalia.rfid.tagdata.epc.taguri.GIAI202.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Decode(hex);
		assertEquals("urn:epc:id:giai:0614141.12345ABC", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
	}

	@Test
	void percentEscapes() throws Exception
	{
		assertEquals("50%", eltalia.rfid.tagdata.epc.uri.SGTIN198.Decode("urn:epc:id:sgtin:0614141.812345.50%25").getSerialNumber());
		// Encode takes raw text, so '%26' is three characters; toURI escapes its '%' as %25,
		// giving %2526, and decoding that yields '%26' again rather than '&'.
		var bin = eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Encode(3, "0614141", "812345", "%26");
		assertEquals("urn:epc:id:sgtin:0614141.812345.%2526", bin.toURI());
		var again = eltalia.rfid.tagdata.epc.uri.SGTIN198.Decode(bin.toURI());
		assertEquals("%26", again.getSerialNumber());
		assertEquals(bin.toString(), again.ToBinaryCoding(3).toString());
		// A '%' not followed by two hex digits is a FormatException.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.uri.SGTIN198.Decode("urn:epc:id:sgtin:0614141.812345.50%"));
	}

	@Test
	void colonInFreeText() throws Exception
	{
		// Run with and without a control-field prefix, which itself ends in a colon before the
		// scheme name.
		for (String prefix : new String[] { "urn:epc:tag:", "urn:epc:tag:[att=x01][umi=1]:" })
		{
			// The colon in the serial stays part of the value and is encoded as a character.
			var tag = eltalia.rfid.tagdata.epc.taguri.SGTIN198.Decode(prefix + "sgtin-198:3.0614141.812345.AB:CD");
			assertEquals("AB:CD", tag.getSerialNumber());
			assertEquals("3674257BF7194E60C2750E2000000000000000000000000000", tag.ToBinaryCoding().toString());
		}
		// att=x01 maps to the hazardous material attribute.
		assertEquals(ProtocolControl.AttributeBits.HazardousMaterial,
				eltalia.rfid.tagdata.epc.taguri.SGTIN198.Decode("urn:epc:tag:[att=x01][umi=1]:sgtin-198:3.0614141.812345.AB:CD").getOptionalControlFields().att);
		// GIAI-202 without a prefix likewise keeps 'A:B' whole.
		var giai = eltalia.rfid.tagdata.epc.taguri.GIAI202.Decode("urn:epc:tag:giai-202:3.0614141.A:B");
		assertEquals("A:B", giai.getIndividualAssetReference());
		assertEquals("3874257BF60BA84000000000000000000000000000000000000", giai.ToBinaryCoding().toString());
		assertEquals("A:B", eltalia.rfid.tagdata.epc.taguri.SGLN195.Decode("urn:epc:tag:[umi=1]:sgln-195:3.0614141.12345.A:B").getExtension());
		assertEquals("A:B", eltalia.rfid.tagdata.epc.taguri.GRAI170.Decode("urn:epc:tag:[umi=1]:grai-170:3.0614141.12345.A:B").getSerial());
	}

	@Test
	void dotInGrai170Serial() throws Exception
	{
		// Only the first three dots separate fields, so later dots stay inside the serial.
		var tag = eltalia.rfid.tagdata.epc.taguri.GRAI170.Decode("urn:epc:tag:grai-170:3.0614141.12345.a.b");
		assertEquals("12345", tag.getAssetType());
		assertEquals("a.b", tag.getSerial());
		assertEquals("3774257BF40C0E70AEC400000000000000000000000", tag.ToBinaryCoding().toString());
	}
}
