/*
 * Builds and parses 96-bit binary EPCs whose fields are laid end to end as a string of '0' and '1'
 * characters: an 8-bit header, a filter value, a space-prefixed five-character identifier and a
 * serial number. Encode joins the fields and fills the inherited epc fields. Decode checks the
 * header, splits the bits with the inherited SplitBits and rebuilds the values. Both routes take
 * their limits from Verify and the character table. Within this class the private fields are set
 * only by these two static factories, and toURI and toTagURI render the held values as text.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import java.util.Hashtable;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class USDoD96 extends SchemeLogic
{
	/** 
	 Filter Value 
	*/
	private int filter;
	public final int getFilter()
	{
		return filter;
	}

	/** 
	 Government Managed Identifier. DoDAAC (Department of Defense Activity Address Code).
	*/
	private String governmentManagedIdentifier;
	public final String getGovernmentManagedIdentifier()
	{
		return governmentManagedIdentifier;
	}

	/** 
	 Serial Number (36 bits)
	*/
	private long serial;
	public final long getSerial()
	{
		return serial;
	}

	public USDoD96() 
	{
		// The value 47 is what Decode requires in the first two hex digits, and it is what the
		// first eight bits written by Encode spell in binary (00101111).
		super(47);
	}


	//ERROR DEFINE
	//Success 
	public static final int NO_ERROR = 0;
	//The Filter value less than 0
	public static final int LESS_FILTER_MINIMUM = -1;
	//The Filter value greater than 15
	public static final int GREATER_FILTER_MAXIMUM = -2;
	//The GovernmentManagedIdentifier value is Null or Empty.
	public static final int GOVERNMENT_MANAGEDIDENTIFIER_EMPTY = -3;
	//GovernmentManagedIdentifier lenth error (length:5)
	public static final int GOVERNMENT_MANAGEDIDENTIFIER_LENTH_ERR = -4;
	//The GovernmentManagedIdentifier contains illegal characters ("I" and "O" are not allowed)
	public static final int GOVERNMENT_MANAGEDIDENTIFIER_ILLEGAL_CHARACTER = -5;
	//The Serial value less than 0
	public static final int LESS_SERIALNUMBER_MINIMUM = -6;
	//The Serial value greater than 68719476735
	public static final int GREATER_SERIALNUMBER_MAXIMUM = -7;
	//The Serial value is Null or Empty or Parse Exception.
	public static final int SERIALNUMBER_EMPTY = -8;

	public static boolean isDodCharacters(String data)
	{
		boolean ret = true;
		//DoDIdentifierCharacters Check
		if (ret)
		{
			for (int i = 0; i < data.length(); i++)
			{
				// The char is widened to int so that it autoboxes to Integer and matches the
				// table's Integer keys; boxed as Character it would never be found by containsKey.
				int ch = data.charAt(i);
				if (false == CharacterSetCAGE.containsKey(ch))
				{
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	//=============================================================================================================================
	//
	// Method:  decode
	//
	//=============================================================================================================================
	// Convert the characters to a hexadecimal string, prefixed with "20" (space)
	//=============================================================================================================================
	public static String decode(String data)
	{
		// Each character is appended as its code in lower-case hex after the leading "20", for
		// example "A1" gives "20" + "41" + "31" = "204131"; no padding is added, and every key of
		// the table is 32 or above, so each accepted character contributes exactly two hex digits.
		String hex = "20";
		for (int i = 0; i < data.length(); i++)
		{
			int ch = data.charAt(i);
			hex += Integer.toString(ch,16) ; 
		}
		return hex;
	}

	//=============================================================================================================================
	//
	// Method:  Verify
	//
	// Description:
	//   This function is to check the usdod-96 parameter input value
	//
	//	Parameters:
	//   Filter         
	//	 Government Managed Identifier
	//	 Serial Number
	//
	//	Return Value:
	//		ERROR DEFINE
	//		NO_ERROR                                        SUCCESS 
	//		LESS_FILTER_MINIMUM                             The Filter value less than 0
	//		GREATER_FILTER_MAXIMUM                          The Filter value greater than 15
	//		GOVERNMENT_MANAGEDIDENTIFIER_EMPTY              The GovernmentManagedIdentifier value is Null or Empty.
	//		GOVERNMENT_MANAGEDIDENTIFIER_LENTH_ERR          GovernmentManagedIdentifier lenth error (length:5)
	//		GOVERNMENT_MANAGEDIDENTIFIER_ILLEGAL_CHARACTER  Characters are illegal
	//		LESS_SERIALNUMBER_MINIMUM                       The Serial value less than 0
	//		GREATER_SERIALNUMBER_MAXIMUM                    The Serial value greater than 68719476735
	//		SERIALNUMBER_EMPTY                              The Serial value is Null or Empty or Parse Exception.
	//=============================================================================================================================

	public static int Verify(int filter, String governmentManagedIdentifier, long serial)
	{
		//Filter Check
		if (filter < 0)
		{
			return LESS_FILTER_MINIMUM;
		}

		// Checks run in a fixed order and the first failure decides the code, so a bad filter is
		// reported even when the identifier and serial are also wrong.
		if (filter > 15)
		{
			return GREATER_FILTER_MAXIMUM;
		}
		//GovernmentManagedIdentifier Check
		if (DotNetToJavaStringHelper.isNullOrEmpty(governmentManagedIdentifier))
		{
			return GOVERNMENT_MANAGEDIDENTIFIER_EMPTY;
		}
		//Lenth Check
		if (governmentManagedIdentifier.length() != 5)
		{
			return GOVERNMENT_MANAGEDIDENTIFIER_LENTH_ERR;
		}

		//DoDIdentifierCharacters Check
		if (!isDodCharacters(governmentManagedIdentifier))
		{
			return GOVERNMENT_MANAGEDIDENTIFIER_ILLEGAL_CHARACTER;
		}

		//Serial Check
		if (serial < 0)
		{
			return LESS_SERIALNUMBER_MINIMUM;
		}

		//Serial Check
		if (serial > 68719476735L)
		{
			// 68719476735 is 2^36 - 1, the largest value a 36-bit serial field holds, so the
			// accepted range is 0 to 68719476735 inclusive.
			return GREATER_SERIALNUMBER_MAXIMUM;
		}

		return NO_ERROR;
	}

	/**
	 * Same order of checks as the long overload, except that the serial arrives as text: null or
	 * empty text, and text Long.parseLong rejects (letters, a decimal point, surrounding spaces or
	 * a value beyond the long range), all report SERIALNUMBER_EMPTY before any range test runs.
	 */
	public static int Verify(int filter, String governmentManagedIdentifier, String serial)
	{
		//Filter Check
		if (filter < 0)
		{
			return LESS_FILTER_MINIMUM;
		}

		if (filter > 15)
		{
			return GREATER_FILTER_MAXIMUM;
		}
		//GovernmentManagedIdentifier Check
		if (DotNetToJavaStringHelper.isNullOrEmpty(governmentManagedIdentifier))
		{
			return GOVERNMENT_MANAGEDIDENTIFIER_EMPTY;
		}
		//Lenth Check
		if (governmentManagedIdentifier.length() != 5)
		{
			return GOVERNMENT_MANAGEDIDENTIFIER_LENTH_ERR;
		}

		//DoDIdentifierCharacters Check
		if (!isDodCharacters(governmentManagedIdentifier))
		{
			return GOVERNMENT_MANAGEDIDENTIFIER_ILLEGAL_CHARACTER;
		}

		//Serial Check
		if (DotNetToJavaStringHelper.isNullOrEmpty(serial))
		{
			return SERIALNUMBER_EMPTY;
		}

		//Parse Check
		long value = 0;
		try
		{
			// "68719476736" parses here and is then rejected below as
			// GREATER_SERIALNUMBER_MAXIMUM, while "99999999999999999999" overflows long and lands
			// in the catch as SERIALNUMBER_EMPTY.
			value = Long.parseLong(serial);
		}
		catch (Exception ee)
		{
			return SERIALNUMBER_EMPTY;
		}

		//Serial Check
		if (value < 0)
		{
			return LESS_SERIALNUMBER_MINIMUM;
		}

		//Serial Check
		if (value <= 68719476735L)
		{
			return NO_ERROR;
		}
		else
		{
			return GREATER_SERIALNUMBER_MAXIMUM;
		}
	}

	//Table defintion

	private static Hashtable<Integer, String> CharacterSetCAGE = new Hashtable<Integer, String>()
	{
		{
			//32: space
			put(32, "00100000");
			//0~9
			put(48, "00110000");
			put(49, "00110001");
			put(50, "00110010");
			put(51, "00110011");
			put(52, "00110100");
			put(53, "00110101");
			put(54, "00110110");
			put(55, "00110111");
			put(56, "00111000");
			put(57, "00111001");

			//A-Z
			put(65, "01000001");
			put(66, "01000010");
			put(67, "01000011");
			put(68, "01000100");
			put(69, "01000101");
			put(70, "01000110");
			put(71, "01000111");
			put(72, "01001000");
			//no I
			put(74, "01001010");
			put(75, "01001011");
			put(76, "01001100");
			put(77, "01001101");
			put(78, "01001110");
			//no O
			put(80, "01010000");
			put(81, "01010001");
			put(82, "01010010");
			put(83, "01010011");
			put(84, "01010100");
			put(85, "01010101");
			put(86, "01010110");
			put(87, "01010111");
			put(88, "01011000");
			put(89, "01011001");
			put(90, "01011010");
		}
	};

	/**
	 Encode USDoD96 from filter value, government managed identifier and serial number
	 @param filter
	 @param governmentManagedIdentifier
	 @param serial
	 @return 
	*/
	public static USDoD96 Encode(int filter, String governmentManagedIdentifier, long serial) throws Exception
	{
		// The arguments are stored as given; the range and character rules are in Verify, and the
		// only check in this method is the 96-bit total below.
		USDoD96 usdod96 = new USDoD96();
		usdod96.filter = filter;
		usdod96.governmentManagedIdentifier = governmentManagedIdentifier;
		usdod96.serial = serial;

		// A space is placed before the identifier and each character becomes its own 8-bit code,
		// so a five-character identifier such as "2S194" becomes six bytes, 48 bits, starting with
		// the space byte that Decode insists on.
		String govManagedId = " " + usdod96.getGovernmentManagedIdentifier();
		String govManagedIdBinary = "";
		for (char ascii :govManagedId.toCharArray())
		{
			govManagedIdBinary += StringEX.valueOf(ascii, 2).PadLeft(8, '0');
		}

		StringBuilder epcBinary = new StringBuilder();
		// These eight header bits equal 47, the value Decode expects in the first two hex digits
		// (2F).
		epcBinary.append("00101111");
		// Filter and serial are left-padded with zeros to the widths that CodingTable.SchemeMap
		// lists under this header at indexes 1 and 3; index 2 of the same array is the identifier
		// width that Decode walks.
		epcBinary.append(StringEX.valueOf(usdod96.getFilter(), 2).PadLeft(CodingTable.SchemeMap.get(usdod96.header).getBitCount()[1], '0'));
		epcBinary.append(govManagedIdBinary);
		epcBinary.append(StringEX.valueOf(usdod96.getSerial(), 2).PadLeft(CodingTable.SchemeMap.get(usdod96.header).getBitCount()[3], '0'));
		// Every identifier character adds eight bits, so an identifier of the wrong length, or a
		// filter or serial wider than its padded field, changes the total and ends in
		// FormatException instead of returning a partly filled object.
		if (epcBinary.length() != 96)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Encode");
		}
		else
		{
			usdod96.epcBinary = epcBinary.toString();
			// All three forms come from the same bit string, and epcPadded equals epc because 96
			// bits fill exactly 24 hex digits.
			usdod96.epcBytes = Utility.GetBytes(usdod96.epcBinary);
			usdod96.epc = Utility.Binary2Hex(usdod96.epcBinary);
			usdod96.epcPadded = usdod96.epc;
			return usdod96;
		}

	}

	/**
	 Decode USDoD96 code from EPC hex
	 @param epc
	 @return 
	*/
	public static USDoD96 Decode(String epc) throws Exception
	{
		//Parse check -- EPC header
		if (Integer.parseInt(epc.substring(0, 2), 16) == 47)
		{

			// Only the first byte has been checked at this point; a string shorter than two
			// characters fails in substring and non-hex text fails in parseInt, both before any
			// FormatException is thrown.
			USDoD96 usdod96 = new USDoD96();

			//Section 2: Split USDoD96 coding part to each section
			String[] splitted = usdod96.SplitBits(epc);
			// A null result from SplitBits becomes FormatException below; otherwise element 1
			// holds the filter bits, element 2 the identifier bits and element 3 the serial bits.
			if (splitted != null)
			{
				//filter
				int filter = Integer.parseInt(splitted[1],2);

				//Government Managed Identifier
				String govId = "";
				// Steps through the identifier field eight bits at a time up to the last whole
				// byte of the width listed at index 2, decoding each byte as one character.
				for (int i = 0; i <= CodingTable.SchemeMap.get(usdod96.header).getBitCount()[2] - 8; i += 8)
				{
					int ascii = Integer.parseInt(splitted[2].substring(i, i + 8),2);

					// The first byte must be the space that Encode prepends; anything else means
					// the bits were not laid out by this scheme.
					if (i == 0 && ascii != 32)
					{
						throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Decode");
					}
					// Accepts the space, 48 to 57 and 65 to 90 except 73 and 79, the same set as
					// CharacterSetCAGE; a space is tolerated in later positions too, and Verify
					// below also passes it because the table contains it.
					if ( (ascii != 32) && (ascii < 48 || ascii > 57) && (ascii < 65 || ascii > 90 || ascii == 73 || ascii == 79))
					{
						throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Decode");
					}

					govId += (char)ascii;
				}

				// Drops the leading space, so a 48-bit field yields a five-character identifier.
				String governmentManagedIdentifier = govId.substring(1);

				//Serial
				long serial = Long.parseLong(splitted[3], 2);

				//Check EPC domain
				if (Verify(filter, governmentManagedIdentifier, serial) < 0)
				{
					// Verify enforces the filter range, the five-character length, the character
					// set and the 36-bit serial range; any failure surfaces as an
					// IllegalArgumentException with no message, unlike the FormatExceptions above.
					throw new IllegalArgumentException();
				}

				try
				{
					usdod96.filter = filter;
					usdod96.governmentManagedIdentifier = governmentManagedIdentifier;
					usdod96.serial = serial;
					// epc keeps the caller's hex string exactly as passed, letter case included.
					usdod96.epc = epc;
					usdod96.epcPadded = epc;
					return usdod96;
				}
				catch (Exception e)
				{
					throw e;
				}
			}
			else
			{
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Decode");
			}

		}
		else
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Decode");
		}
	}

	/** 
	 Show the information of USDoD96 code
	 @return
	*/
	@Override
	public String toString()
	{
		return super.toString();
	}

	/** 
	 The URI format representing the pure identity EPC, consisting of the DoD Identifier and Serial Number.

	 @return
	 */
	public String toURI()
	{
		assert governmentManagedIdentifier != null;
		// The pure identity form carries no filter; for example identifier 2S194 and serial 12345
		// give urn:epc:id:usdod:2S194.12345, and the assert runs only when assertions are enabled.
		return "urn:epc:id:usdod:" + governmentManagedIdentifier + "." + Long.toString(serial);
	}

	/**
	 The URI format representing the tag encoding of the EPC, consisting of the optional control fields, the filter, the DoD Identifier and Serial Number.

	 @param ctrlFields
	 @return
	*/
	public String toTagURI(ControlFields ctrlFields)
	{
		assert governmentManagedIdentifier != null;
		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null)
		{
			//xpc
			if ((!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc)) && (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$")))
			{
				// XPC is validated before anything is appended, so a value that is not exactly
				// four hex digits throws without producing a partial URI.
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}

			//att
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
			{
				// Bracketed control fields are always written in the order att, umi, xpc.
				epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}
			//umi
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				// DataPresent is written as 1 and NoData as 0, while None leaves the field out.
				epcTagUri.append(String.format("[umi=%1$s]", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
				optionalFields = true;
			}
			//xpc
			if ((!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc)))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields)
		{
			// The colon appears only when at least one bracket was written, so null or all-default
			// control fields give a URI starting urn:epc:tag:usdod-96:.
			epcTagUri.append(":");
		}

		// For example filter 1, identifier 2S194 and serial 12345 with umi set to DataPresent
		// yield urn:epc:tag:[umi=1]:usdod-96:1.2S194.12345.
		epcTagUri.append("usdod-96:");								//encoding
		epcTagUri.append(Integer.toString(filter) + ".");			//filter
		epcTagUri.append(governmentManagedIdentifier + ".");	//DoDIdentifier
		epcTagUri.append(Long.toString(serial));					//serial

		return epcTagUri.toString();
	}

}
