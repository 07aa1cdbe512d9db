/*
 * Converts a GRAI-170 asset identifier between its fields (filter, company prefix, asset type and
 * an alphanumeric serial) and its binary and hex EPC forms, and renders it as pure-identity and
 * tag URIs. Encode sets the fields, calls SetPartition to choose a partition row and zero-pad the
 * asset type, then assembles and checks a 170-bit string. Decode reads the fields from SplitBits
 * output, rejects them if Verify fails, then sets the same fields through SetPartition. toURI and
 * toTagURI read those fields and the partition, so Encode or Decode must have filled the instance
 * first.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
 * The header value 0x37 goes to the base class and must agree with the first eight bits Encode
 * writes; the fields have no setters and are filled only by Encode and Decode.
 */
public class GRAI170 extends SchemeLogic
{
	private int filter;
	public final int getFilter()
	{
		return filter;
	}

	private int partition;
	public final int getPartition()
	{
		return partition;
	}

	private String gs1CompanyPrefix;
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}

	private String assetType;
	public final String getAssetType()
	{
		return assetType;
	}

	private String serial;
	public final String getSerial()
	{
		return serial;
	}

	public GRAI170()
	{
		super(0x37);
	}

	/**
	 * Stores the row index from FindPartition and, when a row exists, left-pads assetType with
	 * zeros to that row's digit count, for example "42" becomes "00042" for a five-digit row; a
	 * result of -1 is stored unchanged, so callers should pass fields that Verify accepts.
	 */
	private int SetPartition()
	{
		int index = FindPartition(gs1CompanyPrefix, assetType);
		if (index > -1)
		{
			this.assetType = StringEX.valueOf(assetType).PadLeft(CodingTable.GRAI_PartitionTable[index].getPart2Digits(), '0');
		}
		partition = index;
		return index;
	}

	/**
	 * Only the first row whose prefix digit count equals the prefix length is considered; the loop
	 * breaks there if the asset type is too long, so -1 means either no row fits that prefix
	 * length or the asset type overflows it. Null arguments throw NullPointerException.
	 */
	public static int FindPartition(String gs1CompanyPrefix, String assetType)
	{
		for (int i = 0; i < CodingTable.GRAI_PartitionTable.length; i++)
		{
			if (gs1CompanyPrefix.length() == CodingTable.GRAI_PartitionTable[i].getPart1Digits())
			{
				if (assetType.length() <= CodingTable.GRAI_PartitionTable[i].getPart2Digits())
				{
					return i;
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * Verify returns one of these, and callers treat any negative value as a rejection.
	 */
	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int GREATER_ASSET_TYPE_MAXIMUM = -8;
	public static final int GREATER_SERIALNUMBER_MAXIMUM = -10;
	public static final int SERIALNUMBER_ILLEGAL_CHARACTER = -11;
	public static final int SERIALNUMBER_EMPTY = -12;

	/**
	 * Checks run in order and the first failure is returned; a null or empty asset type counts as
	 * "", so only the prefix length can make it fail. The serial must have 1 to 16 characters, and
	 * each one must pass IsAlphaNumericChar.
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String assetType, String serial)
	{
		if (filter < 0) return LESS_FILTER_MINIMUM;
		if (filter > 7) return GREATER_FILTER_MAXIMUM;
		if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix)) return COMPANYPREFIX_EMPTY;
		if (gs1CompanyPrefix.length() < 6) return LESS_COMPANYPREFIX_MINIMUM;
		if (gs1CompanyPrefix.length() > 12) return GREATER_COMPANYPREFIX_MAXIMUM;

		String assetTypeOrEmpty;
		if (DotNetToJavaStringHelper.isNullOrEmpty(assetType))
		{
			assetTypeOrEmpty = "";
		}
		else
		{
			assetTypeOrEmpty = assetType;
		}

		int partition = FindPartition(gs1CompanyPrefix, assetTypeOrEmpty);
		if (partition < 0 || assetTypeOrEmpty.length() > CodingTable.GRAI_PartitionTable[partition].getPart2Digits())
		{
			return GREATER_ASSET_TYPE_MAXIMUM;
		}
		if (DotNetToJavaStringHelper.isNullOrEmpty(serial))
		{
			return SERIALNUMBER_EMPTY;
		}
		if (serial.length() > 16)
		{
			return GREATER_SERIALNUMBER_MAXIMUM;
		}
		for (char digit : serial.toCharArray())
		{
			if (!IsAlphaNumericChar(digit))
			{
				return SERIALNUMBER_ILLEGAL_CHARACTER;
			}
		}
		return NO_ERROR;
	}

	/**
	 * Verify is not called here, so invalid fields surface as FormatException or as index errors.
	 * A null or empty asset type becomes the value 0, while a non-numeric one is rejected.
	 */
	public static GRAI170 Encode(int filter, String gs1CompanyPrefix, String assetType, String serial) throws Exception {
		GRAI170 grai170 = new GRAI170(); 		// new instance
		grai170.filter = filter;
		grai170.gs1CompanyPrefix = gs1CompanyPrefix;
		grai170.assetType = assetType;
		grai170.SetPartition();
		grai170.serial = serial;

		long company;
		try {
			company = Long.parseLong(gs1CompanyPrefix);
		} catch (java.lang.Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}

		long asset;
		try {
			asset = Long.parseLong(assetType);
		} catch (java.lang.Exception ee) {
			if (!DotNetToJavaStringHelper.isNullOrEmpty(assetType))
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "assetType error");
			asset = 0;
		}

		StringBuilder epcBinary = new StringBuilder();
		// The eight bits 00110111 are the header 0x37; after them come 3 filter bits, 3 partition
		// bits, the company and asset fields sized by the partition row, and then the serial
		// field.
		epcBinary.append("00110111");
		epcBinary.append(StringEX.valueOf(grai170.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(grai170.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.GRAI_PartitionTable[grai170.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(asset, 2).PadLeft(CodingTable.GRAI_PartitionTable[grai170.getPartition()].getPart2Bits(), '0'));
		String snBinary = "";
        for (char ch : grai170.getSerial().toCharArray()) {
        	snBinary += StringEX.valueOf(ch, 2).PadLeft(7, '0');
        }
		// Each serial character becomes 7 bits, for example "A1" gives 1000001 0110001 (14 bits),
		// which is then right-padded with zeros to the serial field width from the scheme map.
		epcBinary.append(StringEX.valueOf(snBinary).PadRight(CodingTable.SchemeMap.get(grai170.header).getBitCount()[5], '0'));
		// The fields must add up to exactly 170 bits; a value wider than its field makes the total
		// too long and fails here.
		if (epcBinary.length() != 170)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Encode");
		}
		
		// epcBinary, epcBytes and epc all derive from the same string padded to the scheme's total
		// bit count, so they stay consistent with each other.
		grai170.epcBinary = StringEX.valueOf(epcBinary.toString()).PadRight(CodingTable.SchemeMap.get(grai170.header).getTotalBits(), '0');
		grai170.epcBytes = Utility.GetBytes(grai170.epcBinary);
		grai170.epc = Utility.Binary2Hex(grai170.epcBinary);
		// epcPadded is padded separately to the length Utility.NearestMultiplesOf gives for a
		// multiple of 16, so its hex covers whole 16-bit words.
		String paddedBinary = StringEX.valueOf(epcBinary.toString()).PadRight(Utility.NearestMultiplesOf(grai170.epcBinary.length(), 16), '0');
		grai170.epcPadded = Utility.Binary2Hex(paddedBinary);
		return grai170;
	}

	public static GRAI170 Decode(String epc) throws Exception {
		// The first two hex characters hold the header; a non-hex prefix makes parseInt throw
		// before the scheme check runs.
		int headerValue = Integer.parseInt(epc.substring(0, 2), 16);
		if (headerValue == 0x37) {
			GRAI170 grai170 = new GRAI170();                 // new instance
			String[] splitted = grai170.SplitBits(epc);
			if (splitted != null)																			// successful split
			{
				int filter = Integer.parseInt(splitted[1], 2);									// bin to int
				int partition = Integer.parseInt(splitted[2], 2);								// bin to int
				String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart1Digits(), '0');
				// An asset value of zero decodes to an empty asset type, so an encoded "0" and an
				// empty asset type both come back as "".
				int asset = Integer.parseInt(splitted[4], 2);
				String assetType = (asset == 0) ? "" :
									StringEX.valueOf(asset).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart2Digits(), '0');
				String sn = SevenBitBinaryToString(splitted[5], "[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Decode");
				// Any negative Verify code turns into an IllegalArgumentException without a
				// message.
				if (Verify(filter, gs1CompanyPrefix, assetType, sn) < 0)
				{
					throw new IllegalArgumentException();
				}
				else
				{
					/// \brief Initialize fields
					try {
						grai170.epc = epc;
						grai170.filter = filter;
						grai170.gs1CompanyPrefix = gs1CompanyPrefix;
						grai170.assetType = assetType;
						// The partition is recomputed from the decoded prefix length and asset
						// type instead of being taken from the partition bits.
						grai170.SetPartition();
						grai170.serial = sn;
						String paddedBinary = StringEX.valueOf(grai170.epcBinary).PadRight(Utility.NearestMultiplesOf(grai170.epcBinary.length(), 16), '0');
						grai170.epcPadded = Utility.Binary2Hex(paddedBinary);
						  return grai170;
					} catch (Exception e) {
						throw e;
					}
				}
			}
			else
			{
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Decode");
			}
		}
		else
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Decode");
		}
	}

	@Override
	public String toString()
	{
		return super.toString();
	}

	public String toURI()
	{
		assert(gs1CompanyPrefix != null);
		assert(assetType != null);
		assert(serial != null);
		// The asset type is used as stored, already zero-padded by SetPartition; the asserts run
		// only when assertions are enabled.
		return "urn:epc:id:grai:" + gs1CompanyPrefix + "." + assetType + "." + StringToAlphaNumericCharSet(serial);
	}

	/// <summary>
	/// Returns the EPC in EPC RFID Tag Data URI format
	/// </summary>
	/// <param name="ctrlFields">Control and status ctrlFields of the RFID tag or user memory.</param>
	/// <returns>EPC RFID Tag Data URI</returns>
	public String toTagURI(ControlFields ctrlFields)
	{
		assert(gs1CompanyPrefix != null);
		assert(assetType != null);
		assert(serial != null);

		// Optional fields are appended in the fixed order att, umi, xpc, and a colon follows only
		// if at least one was added; for example umi DataPresent with xpc "1A2B" gives
		// "urn:epc:tag:[umi=1][xpc=x1A2B]:grai-170:...".
		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null)
		{
			// The XPC is checked before anything is appended: it must be exactly four hex digits
			// or a FormatException is thrown.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc,"^[0-9a-fA-F]{4}$"))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]",eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				// Any umi value other than None and DataPresent is written as 0.
				epcTagUri.append(String.format("[umi=%1$s]",ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));
				optionalFields = true;
			}
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]",ctrlFields.xpc));
				optionalFields = true;
			}
		}
		if (optionalFields)
		{
			epcTagUri.append(":");
		}
		epcTagUri.append("grai-170:");
		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");
		// This line indexes the partition table with the stored partition, so it needs a valid row
		// set by Encode or Decode.
		epcTagUri.append(StringEX.valueOf(assetType).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart2Digits(), '0') + ".");
		epcTagUri.append(StringToAlphaNumericCharSet(serial));
		return epcTagUri.toString();
	}
}
