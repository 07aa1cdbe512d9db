package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.Utility;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** 
 The SchemeLogic class
 
 */
public abstract class SchemeLogic {
	/** 
	 Gets the header
	 
	 <value>
	 The header value.
	 </value>
	 */
	protected int header;
	public final int getHeader() {
		return header;
	}

	/** 
	 Gets the padded value
	 
	 <value>
	 The padded value.
	 </value>
	 */
	protected String epcPadded;
	public final String getPadded() {
		return epcPadded;
	}
	
	/** 
	 Gets the bits value
	 
	 <value>
	 The bits value.
	 </value>
	 */
	protected String epc, epcBinary;
	public final String getBits() {
		return epcBinary;
	}
	
	/** 
	 Gets the byte value
	 
	 <value>
	 The byte value.
	 </value>
	 */
	protected byte[] epcBytes;
	public final byte[] getBytes() {
		return epcBytes;
	}
	
	/** 
	 Returns the hexadecimal string of the Scheme object
	 
	 @return The hexadecimal string of the Scheme Object.
	 */
	public String toString() {
		return epc;
	}
	
	protected SchemeLogic(int header) {
		this.header = header;
	}
	
	/** 
	 Tells whether a character is in the GS1 alphanumeric set: 0x21 to 0x7A without # $ @ [ \ ] ^ `
	 */
	protected static boolean IsAlphaNumericChar(int ch)
	{
		return ch >= 0x21 && ch <= 0x7A && ch != 0x23 && ch != 0x24 && ch != 0x40 && (ch < 0x5B || ch > 0x5E) && ch != 0x60;
	}

	/** 
	 Reads the 7-bit characters of a field's bits up to the first zero character; any other character
	 outside the GS1 alphanumeric set throws a FormatException with the given message and extra information
	 */
	protected static String SevenBitBinaryToString(String bits, String message, String extraInfo)
	{
		String s = "";
		for (int i = 0; i <= bits.length() - 7; i += 7) {
			int ascii = Integer.parseInt(bits.substring(i, i + 7), 2);
			if (IsAlphaNumericChar(ascii)) {
				s += (char)ascii;
			} else if (ascii == 0) {
				break;
			} else {
				throw new FormatException(message, extraInfo);
			}
		}
		return s;
	}

	public static String StringToAlphaNumericCharSet(String theString)
	{
		  String s = "";

		for (char ch : theString.toCharArray()) {
			if (!IsAlphaNumericChar(ch)) {
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Illegal character");
			} else if (ch == 0x22) {
				s += "%22";
			} else if (ch == 0x25) {
				s += "%25";
			} else if (ch == 0x26) {
				s += "%26";
			} else if (ch == 0x2F) {
				s += "%2F";
			} else if (ch == 0x3C) {
				s += "%3C";
			} else if (ch == 0x3E) {
				s += "%3E";
			} else if (ch == 0x3F) {
				s += "%3F";
			} else {
				s += ch;
			}
		}
		return s;
	}
	
	public static String AlphaNumericCharSetToString(String alphaNumeric)
	{
		char[] illegal = new char[]{0x7E,0x60,0x40,0x23,0x24,0x5E,0x26,0x7B,0x7D,0x5B,0x5D,0x7C,0x5C,0x22,0x3F,0x3C,0x3E,0x2F};

		if (DotNetToJavaStringHelper.IndexOfAny(alphaNumeric, illegal) >= 0) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Illegal character");
		}

		alphaNumeric = alphaNumeric.replace("%22", "\"");
		alphaNumeric = alphaNumeric.replace("%26", "&");
		alphaNumeric = alphaNumeric.replace("%2F", "/");
		alphaNumeric = alphaNumeric.replace("%3C", "<");
		alphaNumeric = alphaNumeric.replace("%3E", ">");
		alphaNumeric = alphaNumeric.replace("%3F", "?");

		// Disallow any single % that does not represent an escaped character.
		if (alphaNumeric.replace("%25", "").contains("%")) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Invalid alpha numeric string");
		}

		// %25 is turned into % last, so that an escaped % never forms another escape.
		return alphaNumeric.replace("%25", "%");
	}
	
	public static String StringToSixBitAlphaNumericCharSet(String theString)
	{
		if (!DotNetToJavaStringHelper.isNullOrEmpty(theString)) {
			String pattern = "^[A-Z0-9#\\-\\/]*$";
			if (!Regex.IsMatch(theString, pattern)) {
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Illegal character");
			}

			theString = theString.replace("#", "%23");
			theString = theString.replace("/", "%2F");
		}

		return theString;
	}
	
	public static String SixBitAlphaNumericCharSetToString(String alphaNumeric)
	{
		if (!DotNetToJavaStringHelper.isNullOrEmpty(alphaNumeric)) {
			String pattern = "^[A-Z0-9\\-%]*$";
			if (!Regex.IsMatch(alphaNumeric, pattern)) {
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Illegal character");
			}

			alphaNumeric = alphaNumeric.replace("%23", "#");
			alphaNumeric = alphaNumeric.replace("%2F", "/");

			// Disallow any single % that does not represent an escaped character.
			if (alphaNumeric.contains("%")) {
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Invalid alpha numeric string");
			}
		}

		return alphaNumeric;
	}

	
	private CodingTable.EPCSchemeMap GetSchemeMap() {
		return CodingTable.SchemeMap.get(header);
	}
	
	protected final String[] SplitBits(String epc) {
		String[] splitted = null;
		CodingTable.EPCSchemeMap map = GetSchemeMap();
		
		epcBinary = Utility.Hex2Binary(epc);		
		epcBytes  = Utility.GetBytes(this.epcBinary);
		
		if (epcBinary.length() == map.getTotalBits() || map.getTotalBits() > 96 && epcBinary.length() > map.getTotalBits()) {
			String extra = epcBinary.substring(map.getTotalBits());
			
			if (!DotNetToJavaStringHelper.isNullOrEmpty(extra)) {
				if (extra.indexOf('1') >= 0) {
					return null;
				}
			}
			
			epcBinary = epcBinary.substring(0, map.getTotalBits());
			splitted  = new String[map.getNumFields()];
			
			for (int i = 0; i < map.getNumFields(); i++) {
				if (map.getStartBit()[i] != -1 && map.getBitCount()[i] == -1) {
					int partition = Integer.parseInt(epcBinary.substring(map.getStartBit()[2], map.getStartBit()[2] + map.getBitCount()[2]), 2);
					splitted[i]	  = epcBinary.substring(map.getStartBit()[i], map.getStartBit()[i] + map.getPartitionTable()[partition].getPart1Bits());
					splitted[i+1] = epcBinary.substring(map.getStartBit()[i] + map.getPartitionTable()[partition].getPart1Bits(), map.getStartBit()[i] + map.getPartitionTable()[partition].getPart1Bits() + map.getPartitionTable()[partition].getPart2Bits());
					i++;
				} else {
					splitted[i] = epcBinary.substring(map.getStartBit()[i], map.getStartBit()[i] + map.getBitCount()[i]);
				}
			}
		}
		
		return splitted;
	}
}
