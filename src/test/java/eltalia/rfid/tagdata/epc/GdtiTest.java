/*
 * Runs GDTI-96 and GDTI-113 through pure identity URI, tag URI and binary coding, including tag
 * URIs with control fields and two Verify results.
 */
package eltalia.rfid.tagdata.epc;

import static org.junit.jupiter.api.Assertions.*;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import org.junit.jupiter.api.Test;

class GdtiTest
{
	@Test
	void gdti96() throws Exception
	{
		var tag = eltalia.rfid.tagdata.epc.uri.GDTI96.Decode("urn:epc:id:gdti:0614141.12345.400").ToTagURI(3);
		assertEquals("urn:epc:tag:gdti-96:3.0614141.12345.400", tag.toString());
		// The serial 400 is 0x190, the last three hex digits of the coding.
		assertEquals("2C74257BF460720000000190", eltalia.rfid.tagdata.epc.taguri.GDTI96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Decode("2C74257BF460720000000190");
		assertEquals("urn:epc:id:gdti:0614141.12345.400", back.toURI());
		// umi DataPresent and the hazardous attribute print as [att=x01][umi=1], with att first.
		ControlFields cf = new ControlFields(ControlFields.UserMemoryIndicator.DataPresent, ProtocolControl.AttributeBits.HazardousMaterial, null);
		String withFields = "urn:epc:tag:[att=x01][umi=1]:gdti-96:3.0614141.12345.400";
		assertEquals(withFields, eltalia.rfid.tagdata.epc.taguri.GDTI96.Encode(cf, 3, "0614141", "12345", 400).toString());
		assertEquals(withFields, back.toTagURI(cf));
		// Once the shared control fields carry an xpc value, toTagURI on this GDTI-96 coding
		// throws FormatException.
		cf.xpc = "12";
		assertThrows(FormatException.class, () -> back.toTagURI(cf));
	}

	@Test
	void gdti113() throws Exception
	{
		// GDTI-113 keeps the serial as text, so its leading zeros survive every conversion.
		var tag = eltalia.rfid.tagdata.epc.uri.GDTI113.Decode("urn:epc:id:gdti:0614141.12345.0000400").ToTagURI(3);
		assertEquals("urn:epc:tag:gdti-113:3.0614141.12345.0000400", tag.toString());
		assertEquals("3A74257BF46072000000004C4C080", eltalia.rfid.tagdata.epc.taguri.GDTI113.Decode(tag.toString()).ToBinaryCoding().toString());
		var encoded = eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Encode(3, "0614141", "12345", "0000400");
		assertEquals("urn:epc:id:gdti:0614141.12345.0000400", encoded.toURI());
		assertEquals(tag.toString(), eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Decode("3A74257BF46072000000004C4C080").toTagURI(null));
		// A null document type passes Verify; an empty company prefix gives its own error code.
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GDTI113.NO_ERROR, eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Verify(3, "0614141", null, "1"));
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GDTI113.COMPANYPREFIX_EMPTY, eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Verify(3, "", "12345", "1"));
	}
}
