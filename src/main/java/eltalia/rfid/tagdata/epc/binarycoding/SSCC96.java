package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** 
 Serial shipping container code
 
 */
public class SSCC96 extends SchemeLogic
{
	/** 
	 Gets the filter value
	 
	 <value>
	 The filter value.
	 </value>
	 */
	public final int getFilter()
	{
		return filter;
	}
	private int filter;

	/** 
	 Gets the partition value
	 
	 <value>
	 The partition value.
	 </value>
	 */
	public final int getPartition()
	{
		return partition;
	}
	private int partition;

	/** 
	 Gets the GS1 Company Prefix value
	 
	 <value>
	 The GS1 Company Prefix value.
	 </value>
	 */
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	private String gs1CompanyPrefix;

	/** 
	 Gets the extension or serial reference value
	 
	 <value>
	 The extension or serial reference value.
	 </value>
	 */
	public final String getExtensionOrSerialReference()
	{
		return extensionOrSerialReference;
	}
	private String extensionOrSerialReference;

	/** 
	 Verify no error
	 */
	public static final int NO_ERROR = 0;
	/** 
	 Less than filter minimum
	 */
	public static final int LESS_FILTER_MINIMUM = -1;
	/** 
	 Greater than filter maximum
	 */
	public static final int GREATER_FILTER_MAXIMUM = -2;
	/** 
	 Company prefix is empty
	 */
	public static final int COMPANYPREFIX_EMPTY = -3;
	/** 
	 Less than company prefix minimum
	 */
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	/** 
	 Greater than company prefix maximum
	 */
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	/** 
	 Serial reference is empty
	 */
	public static final int SERIAL_REFERENCE_EMPTY = -6;
	/** 
	 Greater than serial reference maximum
	 */
	public static final int GREATER_SERIAL_REFERENCE_MAXIMUM = -8;

	public SSCC96()
	{
		super(0x31);
	}

	private int SetPartition()
	{
		int index = FindPartition(gs1CompanyPrefix, extensionOrSerialReference);

		if (index > -1)
		{
				extensionOrSerialReference = StringEX.valueOf(extensionOrSerialReference).PadLeft(CodingTable.SSCC_PartitionTable[index].getPart2Digits(), '0');
		}

		partition = index;

		return index;
	}

	/** 
	 Finds the partition
	 
	 @param gs1CompanyPrefix GS1 Company Prefix
	 @param serialReference Serial reference
	 @return <see cref="int"/>.
	 */
	public static int FindPartition(String gs1CompanyPrefix, String serialReference)
	{
		for (int i = 0; i < CodingTable.SSCC_PartitionTable.length; i++)
		{
			if (gs1CompanyPrefix.length() == CodingTable.SSCC_PartitionTable[i].getPart1Digits())
			{
				if (CodingTable.SSCC_PartitionTable[i].getPart2Digits() >= serialReference.length())
				{
					return i;
				}
				else
				{
					break;
				}
			}
		}

		return -1;
	}

	/** 
	 Verifies the filter value, GS1 Company Prefix, and extension or serial reference value
	 
	 @param filter Filter value
	 @param gs1CompanyPrefix GS1 Company Prefix
	 @param serialReference Serial reference
	 @return <see cref="eltalia.rfid.tagdata.epc.binarycoding.SSCC96.NO_ERROR"/> if there is no error,
	 otherwise one of the negative error values defined in this class.
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String serialReference)
	{
		if (filter < 0)
		{
			return LESS_FILTER_MINIMUM;
		}
		if (filter > 7)
		{
			return GREATER_FILTER_MAXIMUM;
		}
		if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
		{
			return COMPANYPREFIX_EMPTY;
		}
		if (gs1CompanyPrefix.length() < 6)
		{
			return LESS_COMPANYPREFIX_MINIMUM;
		}
		if (gs1CompanyPrefix.length() > 12)
		{
			return GREATER_COMPANYPREFIX_MAXIMUM;
		}

		if (DotNetToJavaStringHelper.isNullOrEmpty(serialReference))
		{
			return SERIAL_REFERENCE_EMPTY;
		}

		int partition = FindPartition(gs1CompanyPrefix, serialReference);

		if (partition >= 0)
		{
			if (CodingTable.SSCC_PartitionTable[partition].getPart2Digits() >= serialReference.length())
			{
				return NO_ERROR;
			}
		}

		return GREATER_SERIAL_REFERENCE_MAXIMUM;
	}

	/** 
	 Encodes the filter value, GS1 Company Prefix, and extension or serial reference value
	 
	 @param filter Filter value
	 @param gs1CompanyPrefix GS1 Company Prefix
	 @param serialReference Serial reference
	 @return The encoded SSCC96 object.
	 */
	public static SSCC96 Encode(int filter, String gs1CompanyPrefix, String serialReference) throws Exception
	{
		SSCC96 sscc96 = new SSCC96();
		sscc96.filter = filter;
		sscc96.gs1CompanyPrefix = gs1CompanyPrefix;
		sscc96.extensionOrSerialReference = serialReference;
		sscc96.SetPartition();

		long company = 0;
		long serial = 0;

		try
		{
			company = Long.parseLong(gs1CompanyPrefix);
		}
		catch (Exception ee)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}

		try
		{
			serial = Long.parseLong(serialReference);
		}
		catch (Exception ee)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "extensionOrSerialReference error");
		}

		StringBuilder epcBinary = new StringBuilder();
		epcBinary.append("00110001");
		epcBinary.append(StringEX.valueOf(sscc96.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(sscc96.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.SSCC_PartitionTable[sscc96.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(serial, 2).PadLeft(CodingTable.SSCC_PartitionTable[sscc96.getPartition()].getPart2Bits(), '0'));
		epcBinary.append(StringEX.valueOf(0, 2).PadLeft(CodingTable.SchemeMap.get(sscc96.header).getBitCount()[5], '0'));

		if (epcBinary.length() != 96)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Encode");
		}

		sscc96.epcBinary = epcBinary.toString();
		sscc96.epcBytes = Utility.GetBytes(sscc96.epcBinary);
		sscc96.epc = Utility.Binary2Hex(sscc96.epcBinary);
		sscc96.epcPadded = sscc96.epc;

		return sscc96;
	}

	/** 
	 Decodes the EPC value
	 
	 @param epc EPC value
	 @return The decoded SSCC-96 object.
	 */
	public static SSCC96 Decode(String epc) throws Exception
	{
		if (Integer.parseInt(epc.substring(0, 2), 16) == 0x31)
		{
			SSCC96 sscc96 = new SSCC96();
			String[] splitted = sscc96.SplitBits(epc);
			if (splitted != null)
			{
				// Verify the bits
				int filter = Integer.parseInt(splitted[1], 2);
				int partition = Integer.parseInt(splitted[2], 2);
				String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SSCC_PartitionTable[partition].getPart1Digits(), '0');
				String extensionOrSerialReference = StringEX.valueOf(splitted[4], 2).PadLeft(CodingTable.SSCC_PartitionTable[partition].getPart2Digits(), '0');

				if (Verify(filter, gs1CompanyPrefix, extensionOrSerialReference) >= 0)
				{
					// success
					if (Integer.parseInt(splitted[5], 2) == 0)
					{
						try
						{
							sscc96.filter = filter;
							sscc96.gs1CompanyPrefix = gs1CompanyPrefix;
							sscc96.extensionOrSerialReference = extensionOrSerialReference;
							sscc96.SetPartition();
							sscc96.epc = epc;
							sscc96.epcPadded = epc;

							return sscc96;
						}
						catch (Exception e)
						{
							throw e;
						}
					}
					else // error
					{
						throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded (reserved bits)", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode");
					}
				}
				else
				{
					throw new IllegalArgumentException();
				}
			}
			else
			{
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode");
			}
		}
		else
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode");
		}
	}

	/** 
	 Returns the hexadecimal string of the SSCC-96 object
	 
	 @return The hexadecimal string of the SSCC-96 object.
	 */
	public String toString()
	{
		return super.toString();
	}

	/** 
	 The pure identity URI representation
	 
	 @return The pure identity URI representation.
	 */
	public String toURI()
	{
		assert gs1CompanyPrefix != null;
		assert extensionOrSerialReference != null;
		return "urn:epc:id:sscc:" + gs1CompanyPrefix + "." + extensionOrSerialReference;
	}

	/** 
	 The EPC tag URI representation
	 
	 @param ctrlFields Control fields
	 @return The EPC tag URI.
	 */
	public String toTagURI(ControlFields ctrlFields)
	{
		assert gs1CompanyPrefix != null;
		assert extensionOrSerialReference != null;

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

		if (ctrlFields != null)
		{
			// Control Fields
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
				{
					throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
				}
			}

			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}

			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				epcTagUri.append(String.format("[umi=%1$s]", ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));
				optionalFields = true;
			}

			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields)
		{
			epcTagUri.append(":");
		}

		// EPC Scheme
		epcTagUri.append("sscc-96:");

		// Filter
		epcTagUri.append(Integer.toString(filter) + ".");

		// GS1 Company Prefix + Extension or Serial Reference
		epcTagUri.append(gs1CompanyPrefix + ".");
		epcTagUri.append(StringEX.valueOf(extensionOrSerialReference).PadLeft(CodingTable.SSCC_PartitionTable[partition].getPart2Digits(), '0'));

		return epcTagUri.toString();
	}
}
