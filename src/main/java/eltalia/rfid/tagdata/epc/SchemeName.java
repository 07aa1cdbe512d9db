/*
 * Maps numeric EPC header values, the same values ProtocolControl.Encode switches on, to short and
 * long scheme names through two parallel switch statements. Both cover the same fifteen IDs. Any
 * other ID returns null rather than throwing, so callers must check the result.
 */
package eltalia.rfid.tagdata.epc;

/** EPC scheme name */
public final class SchemeName
{
	/** Get the short form of the EPC scheme name from the EPC scheme ID
	  @param id EPC scheme ID
	  @return EPC scheme short name
	*/
	public static String ShortName(int id)
	{
		switch (id)
		{
			// The hex comments give each ID as it appears as a header byte. ADI (59) has names
			// here, but ProtocolControl.Encode has no case for it and throws.
			case 59: // 0x3b
				return "ADI";
			case 44: // 0x2c
				return "GDTI-96";
			case 45: // 0x2d
				return "GSRN-96";
			case 49: // 0x31
				return "SSCC-96";
			case 53: // 0x35
				return "GID-96";
			case 58: // 0x3a
				return "GDTI-113";
			case 56: // 0x38
				return "GIAI-202";
			case 52: // 0x34
				return "GIAI-96";
			case 50: // 0x32
				return "SGLN-96";
			case 57: // 0x39
				return "SGLN-195";
			case 48: // 0x30
				return "SGTIN-96";
			case 54: // 0x36
				return "SGTIN-198";
			case 47: // 0x2f
				return "USDoD-96";
			case 51: // 0x33
				return "GRAI-96";
			case 55: // 0x37
				return "GRAI-170";
		}

		// Reached for every ID not listed above, such as 46, which neither switch covers.
		return null;
	}

	/** Get the long form of the EPC scheme name from the EPC scheme ID
	  @param id EPC scheme ID
	  @return EPC scheme long name
	*/
	public static String LongName(int id)
	{
		// Must list the same IDs as ShortName, so that every ID with a short name also has a long
		// one.
		switch (id)
		{
			case 59: // 0x3b
				return "Aerospace and Defense Identifier";
			case 44: // 0x2c
				return "Global Document Type Identifier";
			case 45: // 0x2d
				return "Global Service Relation Number";
			case 49: // 0x31
				return "Seiral Shipping Container Code";
			case 53: // 0x35
				return "General Identifier";
			case 58: // 0x3a
				return "Global Document Type Identifier (113 bits)";
			case 56: // 0x38
				return "Global Individual Asset Identifier (202 bits)";
			case 52: // 0x34
				return "Global Individual Asset Identifier";
			case 50: // 0x32
				return "Global Location Number With or Without Extension";
			case 57: // 0x39
				return "Global Location Number With or Without Extension (195 "
                + "bits)";
			case 48: // 0x30
				return "Serialized Global Trade Item Number";
			case 54: // 0x36
				return "Serialized Global Trade Item Number (198 bits)";
			case 47: // 0x2f
				return "US Department of Defense Identifier";
			case 51: // 0x33
				return "Global Returnable Asset Identifier";
			case 55: // 0x37
				return "Global Returnable Asset Identifier (170 bits)";
		}
		return null;
	}
}
