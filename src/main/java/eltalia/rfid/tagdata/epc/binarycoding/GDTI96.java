/*
 * Encodes and decodes the 96-bit GDTI EPC scheme, turning a filter, company prefix, document type
 * and serial into a binary, byte and hex EPC and back, and renders the fields as pure-identity and
 * tag URIs. Verify checks field ranges in a fixed order and returns the first failing negative
 * code. Encode does not call it, so callers should verify first. Encode and Decode both go through
 * SetPartition, which fixes the partition from the prefix and document type lengths. toTagURI
 * later reads that stored partition to pad the document type.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GDTI96 extends SchemeLogic
{
	public final int getFilter()
	{
		return filter;
	}
	private int filter;

	public final int getPartition()
	{
		return partition;
	}
	/**
	 * Row index into CodingTable.GDTI_PartitionTable, set by SetPartition; it holds -1 when no row
	 * fits the prefix and document type lengths.
	 */
	private int partition;

	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	private String gs1CompanyPrefix;

	public final String getDocumentType()
	{
		return documentType;
	}
	/**
	 * Kept as a digit string; SetPartition left-pads it with zeros so its length equals the
	 * partition's digit count.
	 */
	private String documentType;

	public final long getSerial()
	{
		return serial;
	}
	private long serial;

	/**
	 * Verify result codes: zero means valid, every failure is negative, and -6 is not used by this
	 * class.
	 */
	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int DOCUMENTTYPE_OVER_RANGE = -7;
	public static final int LESS_SERIALNUMBER_MINIMUM = -8;
	public static final int GREATER_SERIALNUMBER_MAXIMUM = -9;
	public static final int SERIALNUMBER_EMPTY = -10;

	public GDTI96()
	{
		// 44 is this scheme's header value: Decode compares the first two hex digits of an EPC
		// with it, and Encode writes it as the eight bits 00101100.
		super(44);
	}

	// Finds the partition and left-pads the document type to its digit count
	private int SetPartition()
	{
		// Padding happens only when a row is found; on -1 the document type is left as given and
		// the partition is stored as -1.
		int index = -1;
		if ((index = GDTI96.FindPartition(gs1CompanyPrefix, documentType)) > -1)
		{
			documentType = StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[index].getPart2Digits(), '0');
		}
		this.partition = index;
		return index;
	}

	/**
	 * Scans the table in order and returns the first row whose company digit count equals the
	 * prefix length and whose document type digit count is at least the type's length, or -1. A
	 * null argument throws NullPointerException from length().
	 */
	public static int FindPartition(String gs1CompanyPrefix, String documentType)
	{
		for (int i = 0; i < CodingTable.GDTI_PartitionTable.length; i++)
		{
			if (gs1CompanyPrefix.length() == CodingTable.GDTI_PartitionTable[i].getPart1Digits() && documentType.length() <= CodingTable.GDTI_PartitionTable[i].getPart2Digits())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks run filter, prefix, document type, then serial, and the first failure wins, so a bad
	 * filter hides every later error. The filter must fit in 3 bits (0 to 7) and the serial in 41
	 * bits.
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String documentType, long serial)
	{
		if (filter < 0)
		{
			return GDTI96.LESS_FILTER_MINIMUM;
		}
		else if (filter > 7) // 2^3 - 1
		{
			return GDTI96.GREATER_FILTER_MAXIMUM;
		}
		else if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
		{
			return GDTI96.COMPANYPREFIX_EMPTY;
		}
		else if (gs1CompanyPrefix.length() < 6) // prefix of 6-12 digits
		{
			return GDTI96.LESS_COMPANYPREFIX_MINIMUM;
		}
		else if (gs1CompanyPrefix.length() > 12)
		{
			return GDTI96.GREATER_COMPANYPREFIX_MAXIMUM;
		}
		else
		{
			int partition = 0;
			String documentTypeOrEmpty;
			// A null or empty document type is checked as the empty string, which fits any row
			// whose company digit count matches the prefix, so at this step only the prefix length
			// can fail.
			if (DotNetToJavaStringHelper.isNullOrEmpty(documentType))
			{
				documentTypeOrEmpty = "";
			}
			else
			{
				documentTypeOrEmpty = documentType;
			}

			if ((partition = GDTI96.FindPartition(gs1CompanyPrefix, documentTypeOrEmpty)) < 0 || documentTypeOrEmpty.length() > CodingTable.GDTI_PartitionTable[partition].getPart2Digits())
			{
				return GDTI96.DOCUMENTTYPE_OVER_RANGE;
			}
			else if (serial < 0)
			{
				return GDTI96.LESS_SERIALNUMBER_MINIMUM;
			}
			else if (serial > 2199023255551l) // 2^41 - 1
			{
				return GDTI96.GREATER_SERIALNUMBER_MAXIMUM;
			}
			else
			{
				return GDTI96.NO_ERROR;
			}
		}
	}

	/**
	 * Same checks as the long overload, except that the serial arrives as text: null or empty
	 * gives SERIALNUMBER_EMPTY. A value Long.parseLong rejects, including one beyond the long
	 * range, is caught below and reported the same way.
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String documentType, String serial)
	{
		if (filter < 0)
		{
			return GDTI96.LESS_FILTER_MINIMUM;
		}
		else if (filter > 7) // 2^3 - 1
		{
			return GDTI96.GREATER_FILTER_MAXIMUM;
		}
		else if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
		{
			return GDTI96.COMPANYPREFIX_EMPTY;
		}
		else if (gs1CompanyPrefix.length() < 6) // prefix of 6-12 digits
		{
			return GDTI96.LESS_COMPANYPREFIX_MINIMUM;
		}
		else if (gs1CompanyPrefix.length() > 12)
		{
			return GDTI96.GREATER_COMPANYPREFIX_MAXIMUM;
		}
		else
		{
			int partition = 0;
			String documentTypeOrEmpty;
			if (DotNetToJavaStringHelper.isNullOrEmpty(documentType))
			{
				documentTypeOrEmpty = "";
			}
			else
			{
				documentTypeOrEmpty = documentType;
			}

			if ((partition = GDTI96.FindPartition(gs1CompanyPrefix, documentTypeOrEmpty)) < 0 || documentTypeOrEmpty.length() > CodingTable.GDTI_PartitionTable[partition].getPart2Digits())
			{
				return GDTI96.DOCUMENTTYPE_OVER_RANGE;
			}
			else if (DotNetToJavaStringHelper.isNullOrEmpty(serial))
			{
				return GDTI96.SERIALNUMBER_EMPTY;
			}
			else
			{
				try
				{
					long value = Long.parseLong(serial);
					if (value < 0)
					{
						return GDTI96.LESS_SERIALNUMBER_MINIMUM;
					}
					else if (value > 2199023255551l) // 2^41 - 1
					{
						return GDTI96.GREATER_SERIALNUMBER_MAXIMUM;
					}
					else
					{
						return GDTI96.NO_ERROR;
					}
				}
				catch (Exception ee)
				{
					// a non-numeric serial is reported as empty
					return GDTI96.SERIALNUMBER_EMPTY;
				}

			}
		}
	}

	/**
	 * The inputs must already pass Verify. SetPartition has to run before the bit fields are
	 * built, because their widths come from the partition row.
	 */
	public static GDTI96 Encode(int filter, String gs1CompanyPrefix, String documentType, long serial) throws Exception
	{
		GDTI96 gdti96 = new GDTI96();
		gdti96.filter = filter;
		gdti96.gs1CompanyPrefix = gs1CompanyPrefix;
		gdti96.documentType = documentType;
		gdti96.SetPartition();
		gdti96.serial = serial;

		// Header - must be held constant for all partitions
		long company;
		try
		{
			company = Long.parseLong(gs1CompanyPrefix);
		}
		catch (Exception ee)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}
		
        long docType=0l;
		try
		{
			docType = Long.parseLong(documentType);
		}
		catch (Exception ee)
		{
			// a missing document type is encoded as zero
			if (!DotNetToJavaStringHelper.isNullOrEmpty(documentType))
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "documentType error");
		}

		// Bits are appended as header, filter (3), partition (3), company, document type and
		// serial, each left-padded with zeros to its field width. The company and document type
		// widths come from the partition row, the serial width from the scheme map.
		StringBuilder epcBinary = new StringBuilder();
		epcBinary.append("00101100");
		epcBinary.append(StringEX.valueOf(gdti96.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(gdti96.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.GDTI_PartitionTable[gdti96.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(docType, 2).PadLeft(CodingTable.GDTI_PartitionTable[gdti96.getPartition()].getPart2Bits(), '0'));

		epcBinary.append(StringEX.valueOf(gdti96.getSerial(), 2).PadLeft(CodingTable.SchemeMap.get(gdti96.header).getBitCount()[5], '0'));

		// Any field-width mismatch that leaves the total other than 96 bits is rejected here.
		if (epcBinary.length() != 96)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Encode");
		}

		// binary EPC result
		gdti96.epcBinary = epcBinary.toString();
		gdti96.epcBytes = Utility.GetBytes(gdti96.epcBinary);
		gdti96.epc = Utility.Binary2Hex(gdti96.epcBinary);
		// 96 bits already fill six whole 16-bit words, so the padded hex equals the plain hex.
		gdti96.epcPadded = gdti96.epc;

		return gdti96;
	}

	public static GDTI96 Decode(String epc) throws Exception
	{
		// The first two hex digits hold the 8-bit header; anything other than 44 is rejected
		// before the bits are split.
		int schemeIndex = Integer.parseInt(epc.substring(0, 2), 16);
		if (schemeIndex == 44)
		{
			GDTI96 gdti96 = new GDTI96();
			String[] splitted = gdti96.SplitBits(epc);
			if (splitted != null)
			{
				// Split fields are indexed from 1 after the header: filter, partition, company
				// prefix, document type, serial. The prefix is zero-padded to its partition's
				// digit count so that leading zeros lost in binary come back.
				int filter = Integer.parseInt(splitted[1], 2);
				int partition = Integer.parseInt(splitted[2], 2);

				String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart1Digits(), '0');
				int docType = Integer.parseInt(splitted[4], 2);

				// Zero document type bits decode to an empty type, matching Encode, which writes a
				// missing type as zero; SetPartition below then pads the stored value to the
				// partition's length.
				String documentType = docType == 0 ? "" : StringEX.valueOf(docType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0');
				long serial = Long.parseLong(splitted[5], 2);

				// Any negative Verify result rejects the EPC with an IllegalArgumentException that
				// has no message.
				if (Verify(filter, gs1CompanyPrefix, documentType, serial) < 0)
				{
					throw new IllegalArgumentException();
				}

				try
				{
					gdti96.filter = filter;
					gdti96.gs1CompanyPrefix = gs1CompanyPrefix;
					gdti96.documentType = documentType;
					gdti96.SetPartition();
					gdti96.serial = serial;
					gdti96.epc = epc;
					gdti96.epcPadded = epc;
					return gdti96;
				}
				catch (Exception e)
				{
					throw e;
				}
			}
			else
			{
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Decode");
			}
		}
		else
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Decode");
		}
	}

	@Override
	public String toString()
	{
			return super.toString();
	}

	/**
	 * Pure-identity form: prefix, document type and serial joined by dots, using the document type
	 * as stored, which SetPartition has already padded.
	 */
	public String toURI()
	{
		assert(gs1CompanyPrefix != null && documentType != null);
        return "urn:epc:id:gdti:" + gs1CompanyPrefix + "." + documentType + "." + Long.toString(serial);
    }

	/**
	 * Control fields are written in the order att, umi, xpc, each in brackets, before the scheme
	 * name. The XPC is checked first for exactly four hex digits, so a bad XPC throws before
	 * anything is appended. A null ctrlFields gives a URI with no control section.
	 */
	public String toTagURI(ControlFields ctrlFields)
	{
		assert(gs1CompanyPrefix != null && documentType != null);

		// tag URI result
		boolean optionalFields = false;

		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null)
		{
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
			{
				// we do not force uppercase characters here
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				if (!optionalFields)
					optionalFields = true;
			}
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				epcTagUri.append(String.format("[umi=%1$s]", ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));
				if (!optionalFields)
					optionalFields = true;
			}

			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				if (!optionalFields)
					optionalFields = true;
			}
		}

		if (optionalFields)
			epcTagUri.append(":"); // to eliminate the separation character, ":", when no control flags are present
		epcTagUri.append("gdti-96:");
        epcTagUri.append(Integer.toString(filter) + '.');

        epcTagUri.append(gs1CompanyPrefix + '.');

		// document type padded to the digit count of its partition
		epcTagUri.append(StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0') + '.');
		epcTagUri.append(Long.toString(serial));
		return epcTagUri.toString();
	}
}
