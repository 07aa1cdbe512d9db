/*
 * Encodes and decodes the 202-bit GIAI EPC scheme, which carries a filter, a numeric company
 * prefix and an alphanumeric asset reference stored as 7-bit characters, and renders the result as
 * pure-identity and tag URIs. Verify returns the first failing check as a negative code. Encode
 * does not call it, so callers validate first. Decode splits the bits, rebuilds and re-verifies
 * the fields, then recomputes the partition from the decoded lengths.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GIAI202 extends SchemeLogic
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
	 * Row index into CodingTable.GIAI202_PartitionTable; -1 from FindPartition means no row fits.
	 */
	private int partition;

	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	private String gs1CompanyPrefix;

	public final String getIndividualAssetReference()
	{
		return individualAssetReference;
	}
	private String individualAssetReference;

	/**
	 * Verify result codes: zero is valid and each failure is negative; -7 is not used here.
	 */
	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int ASSET_REFERENCE_EMPTY = -6;
	public static final int GREATER_ASSET_REFERENCE_MAXIMUM = -8;
	public static final int ASSET_REFERENCE_ILLEGAL_CHARACTER = -9;

	public GIAI202()
	{
		// 56 is the header value: Decode compares it with the first two hex digits, and Encode
		// writes it as the bits 00111000.
		super(56);
	}

	// This method finds according to companyPrefix digit length and corresponding allowed asset reference digit length, the corresponding partition into which the two string components must fit
	public static int FindPartition(String gs1CompanyPrefix, String individualAssetReference)
	{
		// Rows are tried in table order and the first match wins. A reference shorter than the
		// row's maximum still matches, because the length test is <=.
		for (int i = 0; i < CodingTable.GIAI202_PartitionTable.length; i++)
		{
			if (gs1CompanyPrefix.length() == CodingTable.GIAI202_PartitionTable[i].getPart1Digits() && individualAssetReference.length() <= CodingTable.GIAI202_PartitionTable[i].getPart2Digits())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks run in this order: filter (0 to 7), prefix length (6 to 12), presence of the
	 * reference, its fit in a partition, then each character. A reference that is both too long
	 * and holds a bad character reports only the length error.
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String individualAssetReference)
	{
		if (filter < 0)
		{
			return GIAI202.LESS_FILTER_MINIMUM;
		}
		else if (filter > 7) // 2^3 - 1
		{
			return GIAI202.GREATER_FILTER_MAXIMUM;
		}
		else if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
		{
			return GIAI202.COMPANYPREFIX_EMPTY;
		}
		else if (gs1CompanyPrefix.length() < 6) // prefix of 6-12 digits
		{
			return GIAI202.LESS_COMPANYPREFIX_MINIMUM;
		}
		else if (gs1CompanyPrefix.length() > 12)
		{
			return GIAI202.GREATER_COMPANYPREFIX_MAXIMUM;
		}
		else if (DotNetToJavaStringHelper.isNullOrEmpty(individualAssetReference))
		{
			return GIAI202.ASSET_REFERENCE_EMPTY;
		}
		else
		{
			int partition = GIAI202.FindPartition(gs1CompanyPrefix, individualAssetReference);
			if (partition < 0 || individualAssetReference.length() > CodingTable.GIAI202_PartitionTable[partition].getPart2Digits())
			{
				return GIAI202.GREATER_ASSET_REFERENCE_MAXIMUM;
			}
			else
			{
				// Every character must pass IsAlphaNumericChar before NO_ERROR is returned; the
				// first failing character ends the scan.
				for (char c : individualAssetReference.toCharArray())
				{
					if (!IsAlphaNumericChar(c))
					{
						return GIAI202.ASSET_REFERENCE_ILLEGAL_CHARACTER;
					}
				}
				return GIAI202.NO_ERROR;
			}
		}
	}

	public static GIAI202 Encode(int filter, String gs1CompanyPrefix, String individualAssetReference) throws Exception
	{
		GIAI202 giai202 = new GIAI202();
		giai202.filter = filter;
		// The partition is computed from the raw lengths and not checked here, so the inputs must
		// already pass Verify for the table lookups below to find a row.
		giai202.partition = GIAI202.FindPartition(gs1CompanyPrefix, individualAssetReference);
		giai202.gs1CompanyPrefix = gs1CompanyPrefix;
		giai202.individualAssetReference = individualAssetReference;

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

		StringBuilder epcBinary = new StringBuilder();
		epcBinary.append("00111000");
		epcBinary.append(StringEX.valueOf(giai202.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(giai202.getPartition(), 2).PadLeft(3, '0'));
		// Company width comes from the partition row; the asset field that follows is padded on
		// the right, not the left, so characters stay at the front.
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.GIAI202_PartitionTable[giai202.getPartition()].getPart1Bits(), '0'));

		String asset = "";
		// Each character becomes its code in binary, padded to 7 bits; for example 'A' (65) gives
		// 1000001, so a 3-character reference takes 21 bits before the zero fill.
		for (char assetRefChar : giai202.getIndividualAssetReference().toCharArray())
		{
			asset += StringEX.valueOf(assetRefChar, 2).PadLeft(7, '0'); // 7 bits per character
		}
		epcBinary.append(StringEX.valueOf(asset).PadRight(CodingTable.GIAI202_PartitionTable[giai202.getPartition()].getPart2Bits(), '0')); // zeros fill the remaining asset bits

		// Any field whose bits do not match its width changes the total and is rejected here.
		if (epcBinary.length() != 202)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Encode");
		}

		// binary EPC result
		giai202.epcBinary = StringEX.valueOf(epcBinary.toString()).PadRight(CodingTable.SchemeMap.get(giai202.header).getTotalBits(), '0');
		giai202.epcBytes = Utility.GetBytes(giai202.epcBinary);
		giai202.epc = Utility.Binary2Hex(giai202.epcBinary);
		String paddedBinary = StringEX.valueOf(epcBinary.toString()).PadRight(Utility.NearestMultiplesOf(giai202.epcBinary.length(), 16), '0');
		giai202.epcPadded = Utility.Binary2Hex(paddedBinary); 

		return giai202;
	}

	public static GIAI202 Decode(String epc) throws Exception
	{
		// The first two hex digits hold the header; only 56 is accepted.
		int headerValue = Integer.parseInt(epc.substring(0, 2), 16);
		if (headerValue == 56)
		{
			GIAI202 giai202 = new GIAI202();
			String[] splitted = giai202.SplitBits(epc);
			if (splitted != null)
			{
				int filter = Integer.parseInt(splitted[1], 2);
				int partition = Integer.parseInt(splitted[2], 2);
				// The prefix is zero-padded to its partition's digit count to restore leading
				// zeros, and SevenBitBinaryToString turns the asset bits back into text.
				String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.GIAI202_PartitionTable[partition].getPart1Digits(), '0');

				String individualAssetReference = SevenBitBinaryToString(splitted[4], "[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Decode");

				// The decoded values must pass Verify, so a bad character or prefix length rejects
				// the EPC with a message-less IllegalArgumentException.
				if (Verify(filter, gs1CompanyPrefix, individualAssetReference) < 0)
				{
					throw new IllegalArgumentException();
				}

				try
				{
					giai202.filter = filter;
					giai202.gs1CompanyPrefix = gs1CompanyPrefix;
					giai202.individualAssetReference = individualAssetReference;
					// The partition is recomputed from the decoded lengths rather than taken from
					// the partition bits read above.
					giai202.partition = GIAI202.FindPartition(gs1CompanyPrefix, individualAssetReference);
					giai202.epc = epc;
					giai202.epcPadded = Utility.Binary2Hex(StringEX.valueOf(giai202.epcBinary).PadRight(Utility.NearestMultiplesOf(giai202.epcBinary.length(), 16), '0'));
					return giai202;
				}
				catch (Exception e)
				{
					throw e;
				}
			}
			else
			{
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Decode");
			}
		}
		else
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Decode");
		}
	}

	@Override
	public String toString()
	{
			return super.toString();
	}

	public String toURI()
	{
		assert(gs1CompanyPrefix != null && individualAssetReference != null);
        // The reference passes through StringToAlphaNumericCharSet before being joined to the
        // prefix with a dot.
        return "urn:epc:id:giai:" + gs1CompanyPrefix + "." + StringToAlphaNumericCharSet(individualAssetReference);
    }

	/**
	 * Uses the same control-field order as GDTI96: att, umi, then xpc, with the XPC format checked
	 * before any output. The colon after the control section is written only when one of them was
	 * added.
	 */
	public String toTagURI(ControlFields ctrlFields)
	{
		assert(gs1CompanyPrefix != null && individualAssetReference != null);

		// tag URI result
		boolean optionalFields = false;

		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null)
		{
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
				{
					// we do not force uppercase characters here
					throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
				}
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
		epcTagUri.append("giai-202:");
        epcTagUri.append(Integer.toString(filter) + '.');

        epcTagUri.append(gs1CompanyPrefix + '.');

		epcTagUri.append(StringToAlphaNumericCharSet(individualAssetReference));
		return epcTagUri.toString();
	}
}
