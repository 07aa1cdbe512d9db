/*
 * Converts a GDTI made of a filter, company prefix, document type and numeric serial to and from a
 * 113-bit EPC, and writes it as pure-identity and tag URIs. Encode picks a row of
 * CodingTable.GDTI_PartitionTable by the prefix's digit count, packs header, filter, partition,
 * prefix, document type and serial into a bit string, then derives the padded binary, bytes and
 * hex. Decode checks the header byte, splits the bits with SplitBits, rebuilds the text fields,
 * runs Verify and then the same SetPartition step Encode uses. Encode does no checking of its own,
 * so Verify should be run before it.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GDTI113 extends SchemeLogic
{

	/**
	 * Three-bit filter value; Verify accepts 0 to 7.
	 */
	private int filter;
	private String gs1CompanyPrefix;
	/**
	 * After SetPartition this holds the document type left-padded with zeros to the chosen row's
	 * digit count, so an empty value becomes all zeros unless that count is zero.
	 */
	private String documentType;
	private String serial;

	/**
	 * Row index into CodingTable.GDTI_PartitionTable set by SetPartition, or -1 when no row
	 * matches; it is also written into the EPC as a 3-bit field.
	 */
	private int partition;

	/**
	 * Verify result codes: zero means valid and each negative value names the first check that
	 * failed; this scheme allows an empty document type, so it has no code for that case.
	 */
	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int DOCUMENTTYPE_OVER_RANGE = -7;
	public static final int SERIALNUMBER_EMPTY = -8;
	public static final int SERIALNUMBER_OVER_RANGE = -9;

	public final int getFilter()
	{
		return filter;
	}

	public final int getPartition()
	{
		return partition;
	}

	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}

	public final String getDocumentType()
	{
		return documentType;
	}

	public final String getSerial()
	{
		return serial;
	}

	public GDTI113()
	{
		// Decode expects this value in the EPC's first byte, and Encode writes the matching header
		// as the literal bits 00111010.
		super(58);
	}

	/**
	 * Reads gs1CompanyPrefix and documentType, so both must be set first, and documentType must
	 * not be null; e.g. "12" with a 5-digit row becomes "00012", while on -1 it is left unchanged.
	 */
	private int SetPartition()
	{
		int index = FindPartition(gs1CompanyPrefix, documentType);
		if (index > -1)
		{
			documentType = StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[index].getPart2Digits(), '0');
		}

		partition = index;
		return index;
	}

	/**
	 	@return Return the index of partition. Return -1 if not matched in the table.
	*/
	public static int FindPartition(String gs1CompanyPrefix, String documentType)
	{
		// Returns the first row, in table order, whose prefix digit count equals the prefix length
		// exactly and whose document-type width can hold the given value.
		for (int i = 0; i < CodingTable.GDTI_PartitionTable.length; i++)
		{
			if (gs1CompanyPrefix.length() == CodingTable.GDTI_PartitionTable[i].getPart1Digits()
					&& documentType.length() <= CodingTable.GDTI_PartitionTable[i].getPart2Digits())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks run in a fixed order and the first failure is returned, so filter 9 with an empty
	 * prefix reports GREATER_FILTER_MAXIMUM only.
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String documentType, String serial)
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

		// A null or empty document type is treated as empty, which FindPartition matches against
		// any row of the right prefix length.
		String documentTypeOrEmpty;
		if (DotNetToJavaStringHelper.isNullOrEmpty(documentType))
		{
			documentTypeOrEmpty = "";
		}
		else
		{
			documentTypeOrEmpty = documentType;
		}

		int partition = FindPartition(gs1CompanyPrefix, documentTypeOrEmpty);

		if (partition < 0 || documentTypeOrEmpty.length() > CodingTable.GDTI_PartitionTable[partition].getPart2Digits())
		{
			return DOCUMENTTYPE_OVER_RANGE;
		}

		if (DotNetToJavaStringHelper.isNullOrEmpty(serial))
		{
			return SERIALNUMBER_EMPTY;
		}

		if (serial.length() > 17)
		{
			return SERIALNUMBER_OVER_RANGE;
		}
		return NO_ERROR;
	}

	/**
	 * Performs no validation; with no matching partition the index is -1 and the table lookups
	 * below fail.
	 */
	public static GDTI113 Encode(int filter, String gs1CompanyPrefix, String documentType, String serial) throws Exception{
		GDTI113 gdti113 = new GDTI113();
		gdti113.filter = filter;
		gdti113.gs1CompanyPrefix = gs1CompanyPrefix;
		gdti113.documentType = documentType;

		gdti113.SetPartition();

		gdti113.serial = serial;

		long company;
		try {
			// A prefix that does not parse as a decimal number is reported as FormatException
			// instead of the parser's own exception.
			company = Long.parseLong(gs1CompanyPrefix);
		} catch (Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total","company error");
		}
		
		long docType;
		try {
			docType = Long.parseLong(documentType);
		} catch (Exception ee) {
			// Reached for an empty document type, which only stays empty after SetPartition when
			// the row's width is zero; it is then encoded as 0.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(documentType))
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "documentType error");
			docType = 0;
		}

		// A leading '1' keeps the serial's leading zeros through the numeric conversion
		String serialDigits = StringEX.valueOf("1" + serial).PadLeft(17, '0');
		StringBuilder epcBinary = new StringBuilder();

		epcBinary.append("00111010");

		// Filter and partition each take 3 bits; the prefix and document type then take the bit
		// widths of the chosen partition row.
		epcBinary.append(StringEX.valueOf(gdti113.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(gdti113.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.GDTI_PartitionTable[gdti113.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(docType, 2).PadLeft(CodingTable.GDTI_PartitionTable[gdti113.getPartition()].getPart2Bits(), '0'));

		// Worked example: serial "007" gives "1007" (padded to 17 digits), parsed as 1007 and
		// written as binary 1111101111, then left-padded with zeros to the serial field width;
		// Decode strips the leading '1' to get "007" back.
		String serialBinary = StringEX.valueOf(Long.parseLong(serialDigits), 2).toString();
		epcBinary.append(StringEX.valueOf(serialBinary).PadLeft(CodingTable.SchemeMap.get(gdti113.header).getBitCount()[5], '0'));

		// The fields must add up to exactly 113 bits before padding to the scheme's total; a value
		// wider than its field makes the sum differ.
		if (epcBinary.length() != 113) 
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total","Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Encode");
		}

		gdti113.epcBinary = StringEX.valueOf(epcBinary.toString()).PadRight(CodingTable.SchemeMap.get(gdti113.header).getTotalBits(), '0');

		// Bytes and hex come from the binary padded to the scheme's total bit count.
		gdti113.epcBytes = Utility.GetBytes(gdti113.epcBinary);

		gdti113.epc = Utility.Binary2Hex(gdti113.epcBinary);
		
		// epcPadded starts from the unpadded 113-bit string and is zero-filled to the multiple of
		// 16 that Utility.NearestMultiplesOf gives for the stored binary's length.
		String paddedBinary = StringEX.valueOf(epcBinary.toString()).PadRight(Utility.NearestMultiplesOf(gdti113.epcBinary.length(), 16), '0');
		gdti113.epcPadded = Utility.Binary2Hex(paddedBinary);

		return gdti113;
	}

	public static GDTI113 Decode(String epc) throws Exception{
		
		// Any other header is rejected here, before the bits are split.
		if(Integer.parseInt(epc.substring(0,2),16) != 58) {
			throw 
				new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Decode");
		}
		
		GDTI113 gdti113 = new GDTI113();
		String[] splited = gdti113.SplitBits(epc);
		if(splited != null) {
			int filter = Integer.parseInt(splited[1],2);
			int partition = Integer.parseInt(splited[2],2);
			// The binary value drops the prefix's leading zeros, so they are restored by padding
			// to the row's digit count.
			String gs1CompanyPrefix = StringEX.valueOf(splited[3],2).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart1Digits(), '0');
			int docType = Integer.parseInt(splited[4],2);
			// A zero document type decodes to empty, which Verify accepts; SetPartition below pads
			// it back to zeros of the row's width.
			String documentType = (docType == 0) ? "" : StringEX.valueOf(docType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0');
			
			String sn = StringEX.valueOf(splited[5],2).toString();
			// The serial must start with the '1' that Encode adds; without it the leading zeros
			// cannot be recovered, so the EPC is rejected.
			if(sn.charAt(0) != '1') {
				throw 
					new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded (serial)", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Decode");
			}
			String serial = sn.substring(1);
			
			// Any Verify failure is thrown as IllegalArgumentException, without the result code.
			if(GDTI113.Verify(filter, gs1CompanyPrefix, documentType, serial) < 0) {
				throw new IllegalArgumentException();
			}
			try
			{
			    gdti113.filter = filter;
			    gdti113.gs1CompanyPrefix = gs1CompanyPrefix;
			    gdti113.documentType = documentType;
	
			    gdti113.SetPartition();
			    gdti113.serial = serial;
			    gdti113.epc = epc;
			    // Built from the instance's epcBinary, zero-filled to a multiple of 16 as in
			    // Encode.
			    gdti113.epcPadded = Utility.Binary2Hex(StringEX.valueOf(gdti113.epcBinary).PadRight(Utility.NearestMultiplesOf(gdti113.epcBinary.length(), 16), '0'));
			}
			catch(Exception e)
			{
				throw e;
			}
			return gdti113;
		}
		else {
			throw 
				new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Decode");
		}
	}

	@Override
	public String toString()
	{
		return super.toString();
	}
	/**
	gdti
		<strong>urn:epc:id:gdti:<em>GS1CompanyPrefix</em>.<em>DocumentType</em>.<em>SerialNumber</em></strong>
	*/
	public String toURI()
	{
		assert(gs1CompanyPrefix != null);
		assert(documentType != null);
		assert(serial != null);

		// The document type is emitted as stored, so after Encode or Decode it carries the
		// partition's zero padding.
		return "urn:epc:id:gdti:" + gs1CompanyPrefix + "." + documentType + "." + serial;
	}
	/**
	gdti
		<strong>urn:epc:tag:gdti-113:<em>Filter</em>.<em>GS1CompanyPrefix</em>.<em>DocumentType</em>.<em>SerialNumber</em></strong>
	*/
	public String toTagURI(ControlFields ctrlFields)
	{
		assert(gs1CompanyPrefix != null);
		assert(documentType != null);
		assert(serial != null);

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		//Add control fields
		if (ctrlFields != null)
		{
			// A given XPC must be exactly four hex digits; this is checked before anything is
			// appended.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
				throw 
				new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");

			// Control fields are written in att, umi, xpc order, each in brackets; e.g. only umi
			// set to DataPresent gives "urn:epc:tag:[umi=1]:gdti-113:...".
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				epcTagUri.append(String.format("[umi=%1$s]", ((ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0)));
				optionalFields = true;
			}
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}
		// The colon between the control fields and the scheme name is written only when at least
		// one field was added.
		if (optionalFields)
			epcTagUri.append(":");

		epcTagUri.append("gdti-113:");
		epcTagUri.append(Integer.toString(filter) + ".");

		epcTagUri.append(gs1CompanyPrefix + ".");
		// Uses the stored partition index, so the object must come from Encode or Decode, where
		// SetPartition set it.
		epcTagUri.append(StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0') + ".");
		epcTagUri.append(serial);
		return epcTagUri.toString();
	}
}
