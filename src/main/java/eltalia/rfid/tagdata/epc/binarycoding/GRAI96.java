package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GRAI96 extends SchemeLogic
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

	private long serial;
	public final long getSerial()
	{
		return serial;
	}

	public GRAI96()
	{
		super(0x33);
	}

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

	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int GREATER_ASSET_TYPE_MAXIMUM = -8;
	public static final int LESS_SERIALNUMBER_MINIMUM = -9;
	public static final int GREATER_SERIALNUMBER_MAXIMUM = -10;
	public static final int SERIALNUMBER_EMPTY = -11;

	/// <summary>
	/// Helper Function that Verify the specified EPC fields for violations per the GS1 EPC Tag Data Standard specification.
	/// </summary>
	/// <param name="filter">Filter Range: 0-7</param>
	/// <param name="gs1CompanyPrefix">GS1 CompanyPrefix Min: 6 Digits Max: 12 Digits</param>
	/// <param name="assetType">Asset Type, length limited by the Partition Table</param>
	/// <param name="serial">SerialNumber Range: 0-274877906943</param>
	/// <returns>Returns Integer Value Results:
	///            "0" - NO ERROR,
	///            "-1" - Less than Filter Minimum (0),
	///            "-2" - Greater than Filter Maximum (7),
	///            "-3" - GS1 CompanyPrefix is Empty,
	///            "-4" - Less than CompanyPrefix Minimum Length (6),
	///            "-5" - Greater than CompanyPrefix Maximum Length (12),
	///            "-8" - Greater than designated Asset Type for the length specified by the Partition Table,
	///            "-9" - Less than SerialNumber Minimum (0),
	///            "-10" - Greater than SerialNumber Maximum (274877906943).</returns>
	public static int Verify(int filter, String gs1CompanyPrefix, String assetType, long serial)
	{
		if (filter < 0)
		{
			return LESS_FILTER_MINIMUM;
		}
		else if (filter > 7)
		{
			return GREATER_FILTER_MAXIMUM;
		}
		if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
		{
			return COMPANYPREFIX_EMPTY;
		}
		else if (gs1CompanyPrefix.length() < 6)
		{
			return LESS_COMPANYPREFIX_MINIMUM;
		}
		else if (gs1CompanyPrefix.length() > 12)
		{
			return GREATER_COMPANYPREFIX_MAXIMUM;
		}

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

		if (serial < 0)
		{
			return LESS_SERIALNUMBER_MINIMUM;
		}
		else if (serial > 274877906943l)
		{
			return GREATER_SERIALNUMBER_MAXIMUM;
		}
		return NO_ERROR;
	}

	/// <summary>
	/// Helper Function that Verify the specified EPC fields for violations per the GS1 EPC Tag Data Standard specification.
	/// </summary>
	/// <param name="filter">Filter Range: 0-7</param>
	/// <param name="gs1CompanyPrefix">GS1 CompanyPrefix Min: 6 Digits Max: 12 Digits</param>
	/// <param name="assetType">Asset Type, length limited by the Partition Table</param>
	/// <param name="serial">SerialNumber Range: 0-274877906943</param>
	/// <returns>Returns Integer Value Results:
	///            "0" - NO ERROR,
	///            "-1" - Less than Filter Minimum (0),
	///            "-2" - Greater than Filter Maximum (7),
	///            "-3" - GS1 CompanyPrefix is Empty,
	///            "-4" - Less than CompanyPrefix Minimum Length (6),
	///            "-5" - Greater than CompanyPrefix Maximum Length (12),
	///            "-8" - Greater than designated Asset Type for the length specified by the Partition Table,
	///            "-9" - Less than SerialNumber Minimum (0),
	///            "-10" - Greater than SerialNumber Maximum (274877906943),
	///            "-11" - SerialNumber is Empty or not a number.</returns>
	public static int Verify(int filter, String gs1CompanyPrefix, String assetType, String serial)
	{
		if (filter < 0)
		{
			return LESS_FILTER_MINIMUM;
		}
		else if (filter > 7)
		{
			return GREATER_FILTER_MAXIMUM;
		}
		if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
		{
			return COMPANYPREFIX_EMPTY;
		}
		else if (gs1CompanyPrefix.length() < 6)
		{
			return LESS_COMPANYPREFIX_MINIMUM;
		}
		else if (gs1CompanyPrefix.length() > 12)
		{
			return GREATER_COMPANYPREFIX_MAXIMUM;
		}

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
		else
		{
			try
			{
				long longSerial = Long.parseLong(serial);
				if (longSerial < 0)
				{
					return LESS_SERIALNUMBER_MINIMUM;
				}
				else if (longSerial > 274877906943l)
				{
					return GREATER_SERIALNUMBER_MAXIMUM;
				}
			}
			catch (java.lang.Exception e)
			{
				return SERIALNUMBER_EMPTY;
			}
			return NO_ERROR;
		}
	}

	public static GRAI96 Encode(int filter, String gs1CompanyPrefix, String assetType, long serial) throws Exception
	{
		GRAI96 grai96 = new GRAI96(); 		// new instance
		grai96.filter = filter;
		grai96.gs1CompanyPrefix = gs1CompanyPrefix;
		grai96.assetType = assetType;
		grai96.SetPartition();
		grai96.serial = serial;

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

		epcBinary.append("00110011");
		epcBinary.append(StringEX.valueOf(grai96.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(grai96.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.GRAI_PartitionTable[grai96.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(asset, 2).PadLeft(CodingTable.GRAI_PartitionTable[grai96.getPartition()].getPart2Bits(), '0'));
		epcBinary.append(StringEX.valueOf(grai96.getSerial(), 2).PadLeft(CodingTable.SchemeMap.get(grai96.header).getBitCount()[5], '0'));
		if (epcBinary.length() != 96)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Encode");
		}

		grai96.epcBinary = epcBinary.toString();
		grai96.epcBytes = Utility.GetBytes(grai96.epcBinary);
		grai96.epc = Utility.Binary2Hex(grai96.epcBinary);
		grai96.epcPadded = grai96.epc;
		return grai96;
	}

	public static GRAI96 Decode(String epc) throws Exception
	{
		int headerValue = Integer.parseInt(epc.substring(0, 2), 16);
		if (headerValue == 0x33)
		{
			GRAI96 grai96 = new GRAI96(); 								// new instance
			String[] splitted = grai96.SplitBits(epc);
			if (splitted != null)																		// successful split
			{
				int filter = Integer.parseInt(splitted[1], 2);                     // bin to int
				int partition = Integer.parseInt(splitted[2], 2);                     // bin to int
				String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart1Digits(), '0');
				int asset = Integer.parseInt(splitted[4], 2);
				String assetType = (asset == 0) ? "" : StringEX.valueOf(asset).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart2Digits(), '0');
				long serial = Long.parseLong(splitted[5], 2);
				if (Verify(filter, gs1CompanyPrefix, assetType, serial) < 0)
				{
					throw new IllegalArgumentException();
				}
				else
				{															// initialize fields
					try {
						grai96.filter = filter;
						grai96.gs1CompanyPrefix = gs1CompanyPrefix;
						grai96.assetType = assetType;
						grai96.SetPartition();
						grai96.serial = serial;
						grai96.epc = epc;
						grai96.epcPadded = epc;
					    return grai96;
					} catch (Exception e) {
						throw e;
					}
				}
			}
			else
			{
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Decode");
			}
		}
		else
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Decode");
		}
	}

	@Override
	public String toString()
	{
		return super.toString();
	}

	/// <summary>Returns the EPC in EPC URI format</summary>
	/// <returns>EPC URI</returns>
	public String toURI()
	{
		assert(gs1CompanyPrefix != null);
		assert(assetType != null);
		return "urn:epc:id:grai:" + gs1CompanyPrefix + "." + assetType + "." + Long.toString(serial);
	}

	/// <summary>
	/// Returns the EPC in EPC RFID Tag Data URI format
	/// </summary>
	/// <param name="ctrlFields">Control and status Fields of the RFID tag or user memory.</param>
	/// <returns>EPC RFID Tag Data URI</returns>
	public String toTagURI(ControlFields ctrlFields)
	{
		assert(gs1CompanyPrefix != null);
		assert(assetType != null);

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null)
		{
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
		epcTagUri.append("grai-96:");
		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");
		epcTagUri.append(StringEX.valueOf(assetType).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart2Digits(), '0') + ".");
		epcTagUri.append(Long.toString(serial));
		return epcTagUri.toString();
	}
}
