/*
 * Converts a GDTI with a text serial to and from a 174-bit EPC, and writes it as pure-identity and
 * tag URIs. Encode selects a row of CodingTable.GDTI_PartitionTable by prefix length, writes
 * header, filter, partition, prefix and document type as binary numbers, and stores the serial as
 * 7 bits per character, right-padded with zeros. Decode checks the header byte, splits the bits
 * with SplitBits, rebuilds the fields, runs Verify and then SetPartition. A document type is
 * required here, and the serial is kept as characters rather than a number.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GDTI174 extends SchemeLogic
{
	private int filter;
	private String gs1CompanyPrefix;
	/**
	 * Zero-padded by SetPartition to the chosen row's digit count.
	 */
	private String documentType;
	private String serial;
	
	/**
	 * Index into CodingTable.GDTI_PartitionTable, or -1 if no row matched; written into the EPC as
	 * a 3-bit field.
	 */
	private int partition;

	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	/**
	 * Verify codes: 0 is valid and each negative value names the first failed check; an empty
	 * document type has its own code here.
	 */
	public static final int DOCUMENTTYPE_EMPTY = -6;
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

	public GDTI174()
	{
		// Decode expects this value in the first byte of the hex EPC, and Encode writes the
		// matching bits 00111110.
		super(62);
	}
	
	/**
	 * Must run after gs1CompanyPrefix and documentType are set, since it reads both and rewrites
	 * documentType with zero padding.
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
	public static int  FindPartition(String gs1CompanyPrefix, String documentType)
	{
		// Returns the first row, in table order, whose prefix digit count equals the prefix length
		// and whose document-type width is at least the given length.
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
	 * Checks stop at the first failure, so only the earliest problem is reported.
	 */
	public static int  Verify(int filter, String gs1CompanyPrefix, String documentType, String serial)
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

		if (DotNetToJavaStringHelper.isNullOrEmpty(documentType))
		{
			return DOCUMENTTYPE_EMPTY;
		}

		int partition = FindPartition( gs1CompanyPrefix, documentType );

		// Both a prefix length with no row and a document type longer than the row allows report
		// DOCUMENTTYPE_OVER_RANGE.
		if ( partition < 0 || documentType.length() > CodingTable.GDTI_PartitionTable[partition].getPart2Digits() )
			return DOCUMENTTYPE_OVER_RANGE;

		if (DotNetToJavaStringHelper.isNullOrEmpty(serial))
		{
			return SERIALNUMBER_EMPTY;
		}

		// At most 17 serial characters, which at 7 bits each is 119 bits of serial data.
		if (serial.length() > 17)
		{
			return SERIALNUMBER_OVER_RANGE;
		}
		return NO_ERROR;
	}

	/**
	 * Performs no validation; inputs should pass Verify first, since an unmatched partition (-1)
	 * makes the table lookups fail.
	 */
	public static GDTI174 Encode(int filter, String gs1CompanyPrefix, String documentType, String serial) throws Exception
	{
		GDTI174 gdti174 = new GDTI174();
		gdti174.filter = filter;
		gdti174.gs1CompanyPrefix = gs1CompanyPrefix;
		gdti174.documentType = documentType;

		gdti174.SetPartition();

		gdti174.serial = serial;

		long company;
		try {
			company = Long.parseLong(gs1CompanyPrefix);
		} catch (Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total","company error");
		}
		
		long docType;
		try {
			docType = Long.parseLong(documentType);
		} catch (Exception ee) {
			// There is no fallback to 0 here: a document type that does not parse as a number,
			// including one left empty by a zero-width row, throws FormatException.
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total","documentType error");
		}

		StringBuilder epcBinary = new StringBuilder();

		epcBinary.append("00111110");
		
		epcBinary.append(StringEX.valueOf(gdti174.getFilter(),2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(gdti174.getPartition(),2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company,2).PadLeft(CodingTable.GDTI_PartitionTable[gdti174.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(docType,2).PadLeft(CodingTable.GDTI_PartitionTable[gdti174.getPartition()].getPart2Bits(), '0'));

		String serialBinary = "";
		// Worked example: serial "A1" becomes 1000001 followed by 0110001 (character codes 65 and
		// 49 in 7 bits), then zeros fill the rest of the serial field on the right.
		for (char ch : gdti174.getSerial().toCharArray()) {
			serialBinary += StringEX.valueOf(ch, 2).PadLeft(7, '0');
		}
		epcBinary.append(StringEX.valueOf(serialBinary).PadRight(CodingTable.SchemeMap.get(gdti174.header).getBitCount()[5], '0'));

		// The sum must be exactly 174 bits; any field longer than its width makes the total
		// differ.
		if (epcBinary.length() != 174) 
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total","Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI174.Encode");
		}

		// Bytes and hex come from the binary padded to the scheme's total bit count.
		gdti174.epcBinary = StringEX.valueOf(epcBinary.toString()).PadRight(CodingTable.SchemeMap.get(gdti174.header).getTotalBits(), '0');

		gdti174.epcBytes = Utility.GetBytes(gdti174.epcBinary);

		gdti174.epc = Utility.Binary2Hex(gdti174.epcBinary);
		
		// epcPadded starts from the unpadded 174-bit string and is zero-filled to a multiple of 16
		// computed from the stored binary's length.
		String paddedBinary = StringEX.valueOf(epcBinary.toString()).PadRight(Utility.NearestMultiplesOf(gdti174.epcBinary.length(), 16),'0');
		gdti174.epcPadded = Utility.Binary2Hex(paddedBinary);

		return gdti174;
	}
	
	public static GDTI174 Decode(String epc) throws Exception{
		
		// Rejects any EPC whose first byte is not this scheme's header, before splitting.
		if(Integer.parseInt(epc.substring(0,2),16) != 62) {
			throw 
				new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI174.Decode");
		}
		
		GDTI174 gdti174 = new GDTI174();
		String[] splited = gdti174.SplitBits(epc);
		if(splited != null) {
			int filter = Integer.parseInt(splited[1],2);
			int partition = Integer.parseInt(splited[2],2);
			// The prefix's leading zeros are restored by padding to the row's digit count.
			String gs1CompanyPrefix = StringEX.valueOf(splited[3],2).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart1Digits(), '0');
			int docType = Integer.parseInt(splited[4],2);
			// A zero document type decodes to empty only when the row's width is zero; otherwise
			// it is zero-padded, so a valid row does not trigger Verify's DOCUMENTTYPE_EMPTY.
			String documentType = (docType == 0 && CodingTable.GDTI_PartitionTable[partition].getPart2Digits() == 0) ? "" : StringEX.valueOf(docType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0');
			
			// The serial bits are passed to SevenBitBinaryToString together with the
			// FormatException texts to use for a badly encoded serial.
			String serial = SevenBitBinaryToString(splited[5], "[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded (serial)", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI174.Decode");
			
			// Any Verify failure surfaces as a plain IllegalArgumentException, without the code.
			if(GDTI174.Verify(filter, gs1CompanyPrefix, documentType, serial) < 0) {
				throw new IllegalArgumentException();
			}
			
			try
			{
				gdti174.filter = filter;
				gdti174.gs1CompanyPrefix = gs1CompanyPrefix;
				gdti174.documentType = documentType;

				gdti174.SetPartition();

				gdti174.serial = serial;
				gdti174.epc = epc;
				// Built from the instance's epcBinary, zero-filled to a multiple of 16 as in
				// Encode.
				gdti174.epcPadded = Utility.Binary2Hex(StringEX.valueOf(gdti174.epcBinary).PadRight(Utility.NearestMultiplesOf(gdti174.epcBinary.length(), 16), '0'));
			}
			catch (Exception e)
			{
				throw e;
			}
			return gdti174;
		}
		else {
			throw 
				new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GDTI174.Decode");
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

		// Only the serial goes through StringToAlphaNumericCharSet; the prefix and document type
		// are used as stored.
		return "urn:epc:id:gdti:" + gs1CompanyPrefix + "." + documentType + "." + StringToAlphaNumericCharSet(serial);
	}

	/**
	gdti
		<strong>urn:epc:tag:gdti-174:<em>Filter</em>.<em>GS1CompanyPrefix</em>.<em>DocumentType</em>.<em>SerialNumber</em></strong>
	*/
	public String toTagURI(ControlFields ctrlFields)
	{
		assert(gs1CompanyPrefix != null);
		assert(documentType != null);
		assert(serial != null);

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

		if (ctrlFields != null)
		{
			// A given XPC must be exactly four hex digits; this is checked before anything is
			// appended.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
				throw 
				new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");

			// Control fields are written in att, umi, xpc order, each in brackets; e.g. xpc "0A1B"
			// alone gives "urn:epc:tag:[xpc=x0A1B]:gdti-174:...".
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]",eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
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
		// The colon follows the control fields only when at least one was written.
		if (optionalFields)
			epcTagUri.append(":");

		epcTagUri.append("gdti-174:");
		epcTagUri.append(Integer.toString(filter) + ".");
		
	    epcTagUri.append(gs1CompanyPrefix + ".");
	    // Uses the stored partition index, so the object must come from Encode or Decode, where
	    // SetPartition set it.
	    epcTagUri.append(StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0') + ".");
	    epcTagUri.append(StringToAlphaNumericCharSet(serial));
		return epcTagUri.toString();
	}
}
