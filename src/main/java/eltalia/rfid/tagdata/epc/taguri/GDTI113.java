/*
 * Converts between GDTI-113 field values and the gdti-113 tag URI text, which may carry bracketed
 * control fields before the scheme name. Encode validates through the binary-coding
 * GDTI113.Verify, then writes the control fields, the filter, the company prefix, the document
 * type zero-padded to its partition width, and the serial. Decode matches the string against two
 * regular expressions, extracts any control text, splits the rest on dots and runs the same
 * Verify. ToURI and ToBinaryCoding pass the held values to the other two representations.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
 Tag URI of the GDTI-113 (Global Document Type Identifier) scheme
*/
public class GDTI113
{
	private String uri;
	private ControlFields cf;

	/** 
	 Filter Value
	*/
	private int filter;
	public final int getFilter()
	{
		return filter;
	}

	/** 
	 GS1 Company Prefix (length : 6,7,8,9,10,11,12 digits)
	*/
	private String gs1CompanyPrefix;
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}

	/** 
	 Document Type (length : 0 to 6 digits) <P>

	 The number of digits used to represent the Document Type depends on the GS1 Company Prefix length
	*/
	private String documentType;
	public final String getDocumentType()
	{
		return documentType;
	}

	/** 
	 Serial (length : MaxLenth 17 digits)
	*/
	private String serial;
	public final String getSerial()
	{
		return serial;
	}

	public final String getURI()
	{
		return uri;
	}

	public final ControlFields getOptionalControlFields()
	{
		return cf;
	}

	/** 
	 Encode
	 @param ctlFields
	 @param filter
	 @param gs1CompanyPrefix
	 @param documentType
	 @param serial
	 @return 
	*/
	public static GDTI113 Encode(ControlFields ctlFields, int filter, String gs1CompanyPrefix, String documentType, String serial) throws Exception
	{
		// Exceptions from Verify propagate unchanged, so no URI is built for invalid values.
		try
		{
			//Parameter Check
			eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Verify(filter, gs1CompanyPrefix, documentType, serial);
		}
		catch (Exception e)
		{
			throw e;
		}

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctlFields != null)
		{
			//Check Xpc
			if ((!DotNetToJavaStringHelper.isNullOrEmpty(ctlFields.xpc)) && (!Regex.IsMatch(ctlFields.xpc, "^[0-9a-fA-F]{4}$")))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}

			//Check Att
			if (ctlFields.att != ProtocolControl.AttributeBits.None)
			{
				// att, umi and xpc are written in that fixed order, after XPC has been required to
				// be exactly four hex digits.
				epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(ctlFields.att)));
				optionalFields = true;
			}
			//Check UMI
			if (ctlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				epcTagUri.append(String.format("[umi=%1$s]", (ctlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
				optionalFields = true;
			}
			//XPC
			if ((!DotNetToJavaStringHelper.isNullOrEmpty(ctlFields.xpc)))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctlFields.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields)
		{
			// The colon follows only when a bracket was written, matching the layout pattern2
			// expects in Decode.
			epcTagUri.append(":");
		}

		/**
		 URI Encode
		 URI Format:
		 TagURI: urn:epc:tag:gdti-113:F.P.T.S
		 F: Filter Value
		 P: GS1 Company Prefix
		 T: Document Type
		 S: Serial Number (max: 17 Chars)

		*/

		//find partition
		int partition = eltalia.rfid.tagdata.epc.binarycoding.GDTI113.FindPartition(gs1CompanyPrefix, documentType);

		//Document Type padded with zeros to the digit count of the partition
		String docTypeFormat = StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0');

		//Section 1: Encode
		epcTagUri.append("gdti-113:");
		// docTypeFormat is the document type padded to the digit count of the partition that
		// FindPartition picks from the two lengths; if that count is 5, "42" is written as 00042,
		// while the documentType field keeps "42".
		epcTagUri.append(Integer.toString(filter) + ".");		//filter
		epcTagUri.append(gs1CompanyPrefix + ".");					//gs1CompanyPrefix
		epcTagUri.append(docTypeFormat + ".");						//DocumentType
		// The serial is written as given, so any leading zeros the caller supplies stay in the
		// URI.
		epcTagUri.append(serial.toString());									//serial

		//Generate GDTI113 Object to return
		GDTI113 gdti113 = new GDTI113();
		gdti113.filter = filter;
		gdti113.gs1CompanyPrefix = gs1CompanyPrefix;
		gdti113.documentType = documentType;
		gdti113.serial = serial;
		gdti113.uri = epcTagUri.toString();
		gdti113.cf = ctlFields;

		return gdti113;
	}

	/**
	 Decode
	 @param tagUri
	 @return
	*/
	public static GDTI113 Decode(String tagUri) throws Exception
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		//Check tagUri string format.
		//format:	^urn:epc:tag:[control info:]gdti-113:[filter].[gs1CompanyPrefix].[DocumentType].[serial]$
		//pattern1: without control info
		//pattern2: with control info in square brackets
		//
		//Step 1: Check Format
		String pattern1 = "^(urn:epc:tag:gdti-113:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,17})$";
		// Filter 0 to 7, company prefix 6 to 12 digits, document type 0 to 6 digits and serial 1
		// to 17 digits, all digits only; pattern2 differs only by a bracketed block and colon
		// after urn:epc:tag:.
		String pattern2 = "^(urn:epc:tag:\\[.*\\]:gdti-113:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,17})$";

		ControlFields cf = null;

		// Since the fields hold only digits, the last colon always sits just before the F.P.T.S
		// part.
		int lastColonIndex = tagUri.lastIndexOf(':');

		if (!Regex.IsMatch(tagUri, pattern1))
		{
			if (!Regex.IsMatch(tagUri, pattern2))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
			}
			else
			{
				// Finds the colon before gdti-113 and steps back one character to the closing
				// bracket; starting at 12 skips urn:epc:tag:, so text such as [umi=1] is what
				// ParseControlInfoString receives.
				int ctrlInfoLastChar = tagUri.lastIndexOf(':', lastColonIndex - 1) - 1;
				String ctrlInfo = tagUri.substring(12, (ctrlInfoLastChar + 1)); //[xxxx] 
				try
				{
					cf = TagURIHelper.ParseControlInfoString(ctrlInfo);
				}
				catch (Exception e)
				{
					throw e;
				}
			}
		}

		/**
		TagURI: urn:epc:tag:gdti-113:F.P.T.S
		F: Filter Value
		P: GS1 Company Prefix (6,7,8,9,10,11,12 digits)
		T: Document Type identification code
		S: Serial Number (max: 17 Chars)
		*/
		String components = tagUri.substring(lastColonIndex + 1);

		//Step 2: Split bits (based on delimiter ‘.’)
		String[] field = components.split("[.]", -1);
		// 3:	Check each codings converting the information into object memeber
		int filter = Integer.parseInt(field[0]);
		String gs1CompanyPrefix = field[1];
		// An empty document type is allowed by the patterns, and the -1 split limit keeps it as ""
		// so the serial stays at field[3].
		String documentType = field[2];
		String serial = field[3];

		try
		{
			//Parameter Check
			eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Verify(filter, gs1CompanyPrefix, documentType, serial);
		}
		catch (Exception e)
		{
			throw e;
		}

		//Generate GDTI113 Object to return
		GDTI113 gdti113 = new GDTI113();
		// Unlike Encode, documentType here is the text exactly as it appears in the URI, padding
		// included, and uri is the input string unchanged.
		gdti113.uri = tagUri;
		gdti113.filter = filter;
		gdti113.gs1CompanyPrefix = gs1CompanyPrefix;
		gdti113.documentType = documentType;
		gdti113.serial = serial;
		gdti113.cf = cf;

		return gdti113;
	}

	/**
	 ToString
	 @return 
	*/
	@Override
	public String toString()
	{
		return uri;
	}

	/**
	 ToURI
	 @return
	*/
	public final eltalia.rfid.tagdata.epc.uri.GDTI113 ToURI() throws Exception
	{
		// Filter and control fields are left behind, since the pure identity form carries only the
		// three identifier values.
		return eltalia.rfid.tagdata.epc.uri.GDTI113.Encode(gs1CompanyPrefix, documentType, serial);
	}

	/**
	 ToBinaryCoding
	 @return 
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GDTI113 ToBinaryCoding() throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GDTI113.Encode(filter, gs1CompanyPrefix, documentType, serial);
	}
}
