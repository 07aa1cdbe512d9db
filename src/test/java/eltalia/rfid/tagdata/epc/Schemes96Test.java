/*
 * Every test also checks a failure path: a coding from another scheme or with a wrong bit, a URI
 * short of a field, an out-of-range filter, a duplicated control field, or a Verify code for a
 * non-numeric or illegal value.
 */
package eltalia.rfid.tagdata.epc;

import static org.junit.jupiter.api.Assertions.*;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import org.junit.jupiter.api.Test;

/** Pure identity URI -> tag URI -> binary -> back, for the 96-bit schemes with numeric fields. */
class Schemes96Test
{
	@Test
	void sgtin96() throws Exception
	{
		// Company prefix 0614141, item reference 812345, serial 6789; 6789 is 0x1A85, the last
		// four hex digits of the coding.
		var tag = eltalia.rfid.tagdata.epc.uri.SGTIN96.Decode("urn:epc:id:sgtin:0614141.812345.6789").ToTagURI(3);
		assertEquals("urn:epc:tag:sgtin-96:3.0614141.812345.6789", tag.toString());
		var bin = eltalia.rfid.tagdata.epc.taguri.SGTIN96.Decode(tag.toString()).ToBinaryCoding();
		assertEquals("3074257BF7194E4000001A85", bin.toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Decode("3074257BF7194E4000001A85");
		assertEquals("urn:epc:id:sgtin:0614141.812345.6789", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		// This is the SSCC-96 coding (header 0x31) checked below, so the SGTIN-96 decoder refuses
		// it.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Decode("3174257BF4499602D2000000"));
		// A non-numeric serial is reported as exceeding the maximum, not as a bad character.
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.GREATER_SERIALNUMBER_MAXIMUM, eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Verify(3, "0614141", "812345", "12X"));
	}

	@Test
	void sgtin96ControlFields() throws Exception
	{
		// All three control fields at once; Encode reproduces the text exactly, so att, umi, xpc
		// is the order it writes them.
		String text = "urn:epc:tag:[att=x01][umi=1][xpc=x1234]:sgtin-96:3.0614141.812345.6789";
		var tag = eltalia.rfid.tagdata.epc.taguri.SGTIN96.Decode(text);
		ControlFields cf = tag.getOptionalControlFields();
		assertEquals(ProtocolControl.AttributeBits.HazardousMaterial, cf.att);
		assertEquals(ControlFields.UserMemoryIndicator.DataPresent, cf.umi);
		assertEquals("1234", cf.xpc);
		assertEquals(text, eltalia.rfid.tagdata.epc.taguri.SGTIN96.Encode(cf, 3, "0614141", "812345", 6789).toString());
		assertEquals(text, tag.ToBinaryCoding().toTagURI(cf));
		// A control field given twice is rejected.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.taguri.SGTIN96.Decode(text.replace("[umi=1]", "[umi=1][umi=0]")));
	}

	@Test
	void sscc96() throws Exception
	{
		// Serial reference 1234567890 is 0x499602D2, visible right after the company prefix in the
		// coding.
		var tag = eltalia.rfid.tagdata.epc.uri.SSCC96.Decode("urn:epc:id:sscc:0614141.1234567890").ToTagURI(3);
		assertEquals("urn:epc:tag:sscc-96:3.0614141.1234567890", tag.toString());
		assertEquals("3174257BF4499602D2000000", eltalia.rfid.tagdata.epc.taguri.SSCC96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode("3174257BF4499602D2000000");
		assertEquals("urn:epc:id:sscc:0614141.1234567890", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		// A pure identity URI without the serial reference field is rejected.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.uri.SSCC96.Decode("urn:epc:id:sscc:0614141"));
	}

	@Test
	void sgln96() throws Exception
	{
		var tag = eltalia.rfid.tagdata.epc.uri.SGLN96.Decode("urn:epc:id:sgln:0614141.12345.400").ToTagURI(3);
		assertEquals("urn:epc:tag:sgln-96:3.0614141.12345.400", tag.toString());
		assertEquals("3274257BF460720000000190", eltalia.rfid.tagdata.epc.taguri.SGLN96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Decode("3274257BF460720000000190");
		assertEquals("urn:epc:id:sgln:0614141.12345.400", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		// A filter of 8 is rejected by the tag URI decoder.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.taguri.SGLN96.Decode("urn:epc:tag:sgln-96:8.0614141.12345.400"));
	}

	@Test
	void grai96() throws Exception
	{
		// Asset type 12345 and serial 5678, which is 0x162E, the last four hex digits.
		var tag = eltalia.rfid.tagdata.epc.uri.GRAI96.Decode("urn:epc:id:grai:0614141.12345.5678").ToTagURI(3);
		assertEquals("urn:epc:tag:grai-96:3.0614141.12345.5678", tag.toString());
		assertEquals("3374257BF40C0E400000162E", eltalia.rfid.tagdata.epc.taguri.GRAI96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Decode("3374257BF40C0E400000162E");
		assertEquals("urn:epc:id:grai:0614141.12345.5678", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GRAI96.COMPANYPREFIX_EMPTY, eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Verify(3, "", "12345", 5678));
	}

	@Test
	void giai96() throws Exception
	{
		var tag = eltalia.rfid.tagdata.epc.uri.GIAI96.Decode("urn:epc:id:giai:0614141.5678").ToTagURI(3);
		assertEquals("urn:epc:tag:giai-96:3.0614141.5678", tag.toString());
		assertEquals("3474257BF40000000000162E", eltalia.rfid.tagdata.epc.taguri.GIAI96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Decode("3474257BF40000000000162E");
		assertEquals("urn:epc:id:giai:0614141.5678", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		// An SGTIN-96 coding (header 0x30) is refused by the GIAI-96 decoder.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Decode("3074257BF7194E4000001A85"));
		// As with SGTIN-96, a non-numeric reference is reported as exceeding the maximum.
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GIAI96.GREATE_ASSET_REFERENCE_MAXIMUM, eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Verify(3, "0614141", "12X"));
	}

	@Test
	void gsrn96() throws Exception
	{
		var tag = eltalia.rfid.tagdata.epc.uri.GSRN96.Decode("urn:epc:id:gsrn:0614141.1234567890").ToTagURI(3);
		assertEquals("urn:epc:tag:gsrn-96:3.0614141.1234567890", tag.toString());
		assertEquals("2D74257BF4499602D2000000", eltalia.rfid.tagdata.epc.taguri.GSRN96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Decode("2D74257BF4499602D2000000");
		assertEquals("urn:epc:id:gsrn:0614141.1234567890", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		// This differs from the valid coding only in its last bit, and that alone makes Decode
		// throw.
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Decode("2D74257BF4499602D2000001"));
	}

	@Test
	void gid96() throws Exception
	{
		// GID has no filter, so ToTagURI takes no argument and the tag URI has no filter field.
		var tag = eltalia.rfid.tagdata.epc.uri.GID96.Decode("urn:epc:id:gid:95100000.12345.400").ToTagURI();
		assertEquals("urn:epc:tag:gid-96:95100000.12345.400", tag.toString());
		// The coding splits as header 35, manager 95100000 = 5AB1C60, object class 12345 = 003039,
		// serial 400 = 000000190.
		assertEquals("355AB1C60003039000000190", eltalia.rfid.tagdata.epc.taguri.GID96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.GID96.Decode("355AB1C60003039000000190");
		assertEquals("urn:epc:id:gid:95100000.12345.400", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		assertThrows(FormatException.class, () -> eltalia.rfid.tagdata.epc.uri.GID96.Decode("urn:epc:id:gid:95100000.12345"));
		// Each Verify puts a non-digit into one field and gets that field's maximum code.
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GID96.GREATER_GENERAL_MANAGERNUMBER_MAXIMUM, eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify("95X", "12345", "400"));
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GID96.GREATER_OBJECT_CLASS_MAXIMUM, eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify("95100000", "12X", "400"));
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.GID96.GREATER_SERIALNUMBER_MAXIMUM, eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify("95100000", "12345", "4X"));
	}

	@Test
	void usdod96() throws Exception
	{
		// CAGE/DoDAAC 2S194 with filter 1; serial 12345 is 0x3039, which ends the coding.
		var tag = eltalia.rfid.tagdata.epc.uri.USDoD96.Decode("urn:epc:id:usdod:2S194.12345").ToTagURI(1);
		assertEquals("urn:epc:tag:usdod-96:1.2S194.12345", tag.toString());
		assertEquals("2F1203253313934000003039", eltalia.rfid.tagdata.epc.taguri.USDoD96.Decode(tag.toString()).ToBinaryCoding().toString());
		var back = eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Decode("2F1203253313934000003039");
		assertEquals("urn:epc:id:usdod:2S194.12345", back.toURI());
		assertEquals(tag.toString(), back.toTagURI(null));
		// Replacing the digit 9 by the letter O gives the illegal-character code.
		assertEquals(eltalia.rfid.tagdata.epc.binarycoding.USDoD96.GOVERNMENT_MANAGEDIDENTIFIER_ILLEGAL_CHARACTER, eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Verify(1, "2S1O4", 12345));
	}
}
