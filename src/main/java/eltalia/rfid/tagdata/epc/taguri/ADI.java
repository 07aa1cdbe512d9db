/*
 * Converts between ADI field values and the adi-var tag URI text, which may carry bracketed
 * control fields before the scheme name. Encode validates the four values with the binary-coding
 * ADI.Verify, then writes the control fields, the filter, the CAGE or DoDAAC, and the part and
 * serial numbers in their alphanumeric URI form. Decode checks the whole string against two
 * regular expressions, pulls out the bracketed control text when present, splits the remainder on
 * dots and runs the same Verify. Both keep the URI and control fields on the object, from which
 * ToURI and ToBinaryCoding build the other representations.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class ADI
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

	//CageOrDoDAAC (DOD) (length : 5,6)
	private String cageOrDoDAAC;
	public final String getCageOrDoDAAC()
	{
		return cageOrDoDAAC;
	}

	/** 
	 Part Number  [AlphaNumericCharSet Encoding] (maxLength:96 Chars)
	*/
	private String partNumber;
	public final String getPartNumber()
	{
		return partNumber;
	}

	/** 
	 Serial Number [AlphaNumericCharSet Encoding] (maxLength:90 Chars)
	*/
	private String serialNumber;
	public final String getSerialNumber()
	{
		return serialNumber;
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
	 Encode the ADI information
	 @param ctlFields
	 @param filter
	 @param cageOrDoDAAC
	 @param partNumber
	 @param serialNumber
	 @return 
	*/
	public static ADI Encode(ControlFields ctlFields, int filter, String cageOrDoDAAC, String partNumber, String serialNumber) throws Exception
	{
		// Any exception from Verify propagates unchanged and stops the method before any URI text
		// is built.
		try
		{
			//Parameter Check
			eltalia.rfid.tagdata.epc.binarycoding.ADI.Verify(filter, cageOrDoDAAC, partNumber, serialNumber);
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
				// Control fields are written in the fixed order att, umi, xpc, with umi as 1 for
				// DataPresent and 0 for NoData.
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
			// The colon is added only after at least one bracket, which is what lets Decode tell
			// its two patterns apart.
			epcTagUri.append(":");
		}

		/**
		 URI Encode
		 URI Format:
		 TagURI: urn:epc:tag:adi-var:F.O.P.S
		 F: Filter Value
		 O: Owner (DoDAAC 5~6 characters)
		 P: [AlphaNumericCharSet Encoding]
		 S: [AlphaNumericCharSet Encoding]

		*/


		//Section 1: Encode
		epcTagUri.append("adi-var:");										//encoding scheme
		epcTagUri.append(Integer.toString(filter) + ".");						//filter
		epcTagUri.append(cageOrDoDAAC + ".");												//CageOrDoDAAC
		// Part and serial numbers pass through StringToSixBitAlphaNumericCharSet for the URI, while the
		// object keeps the raw strings, so getPartNumber returns the caller's text rather than its
		// URI form.
		epcTagUri.append(SchemeLogic.StringToSixBitAlphaNumericCharSet(partNumber) + ".");		//Part Number
		epcTagUri.append(SchemeLogic.StringToSixBitAlphaNumericCharSet(serialNumber));			//Serial Number

		//Generate ADI Object to return
		ADI adi = new ADI();
		adi.filter = filter;
		adi.cageOrDoDAAC = cageOrDoDAAC; 
		adi.partNumber = partNumber;
		adi.serialNumber = serialNumber;
		adi.uri = epcTagUri.toString();
		adi.cf = ctlFields;

		return adi;
	}

	/**
	 Decode an ADI tag URI
	 @param tagUri
	 @return 
	*/
	public static ADI Decode(String tagUri) throws Exception
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		/**
		Check tagUri string format.
		format:	^urn:epc:tag:[control info:]adi-var:[filter].[cageOrDoDAAC].[partNum].[serialNum]$
		pattern1: without control info
		pattern2: with control info in square brackets
		*/
		//Step 1: Check Format
		String pattern1 = "^(urn:epc:tag:adi-var:(?<!-)(\\b((6[0-3])|([1-5][0-9])|[0-9])\\b)\\.[A-HJ-NP-Z0-9]{5,6}\\.[A-Z0-9\\-%]{0,96}\\.(%23[A-Z0-9\\-%]{1,87}|[A-Z0-9\\-%]{1,90}))$";
		String pattern2 = "^(urn:epc:tag:\\[.*\\]:adi-var:(?<!-)(\\b((6[0-3])|([1-5][0-9])|[0-9])\\b)\\.[A-HJ-NP-Z0-9]{5,6}\\.[A-Z0-9\\-%]{0,96}\\.(%23[A-Z0-9\\-%]{1,87}|[A-Z0-9\\-%]{1,90}))$";

		ControlFields cf = null;

		// The last colon always precedes the F.O.P.S part, because none of those fields allows a
		// colon.
		int lastColonIndex = tagUri.lastIndexOf(':');

		if (!Regex.IsMatch(tagUri, pattern1))
		{
			if (!Regex.IsMatch(tagUri, pattern2))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
			}
			else
			{
				// The previous colon is the one before adi-var, so this index lands on the closing
				// bracket; starting at 12 skips urn:epc:tag:, so urn:epc:tag:[umi=1]:adi-var:...
				// yields [umi=1].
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
		TagURI: urn:epc:tag:adi-var:F.O.P.S
		F: Filter Value
		O: Owner (DoDAAC 5~6 characters)
		P: [AlphaNumericCharSet Encoding]
		S: [AlphaNumericCharSet Encoding]
		*/
		String components = tagUri.substring(lastColonIndex + 1);

		//Step 2: Split bits (based on delimiter ‘.’)
		//// F.O.P.S
		String[] field = components.split("[.]", -1);

		// Step 3:	Check each codings converting the information into object memeber
		int filter = Integer.parseInt(field[0]);
		// field always has four entries here, since no field may contain a dot and the -1 split
		// limit keeps an empty part number as an empty field[2].
		String cageOrDoDAAC = field[1];
		// Part and serial are turned back from their URI form before Verify sees them, so the
		// checks run on the same raw text that Encode receives.
		String partNumber = SchemeLogic.SixBitAlphaNumericCharSetToString(field[2]);
		String serialNumber = SchemeLogic.SixBitAlphaNumericCharSetToString(field[3]);

		try
		{
			//Parameter Check
			eltalia.rfid.tagdata.epc.binarycoding.ADI.Verify(filter, cageOrDoDAAC, partNumber, serialNumber);
		}
		catch (Exception e)
		{
			throw e;
		}

		//Generate ADI Object to return
		ADI adi = new ADI();
		// uri keeps the input exactly rather than a rebuilt string, and the control fields stay
		// null when pattern1 matched.
		adi.uri = tagUri;
		adi.filter = filter;
		adi.cageOrDoDAAC = cageOrDoDAAC; 
		adi.partNumber = partNumber;
		adi.serialNumber = serialNumber;
		adi.cf = cf;

		return adi;
	}

	//=============================================================================================================================
	//
	// Method:  toString
	//
	// Description:
	//	  ToString
	//
	//	Parameters:
	//		None <void>
	//
	//	Return:
	//		string
	//=============================================================================================================================
	/** 
	 Show the ADI information
	 @return
	*/
	@Override
	public String toString()
	{
		return uri;
	}

	//=============================================================================================================================
	//
	// Method:  ToURI
	//
	// Description:
	//	  Convert to Pure URI
	//
	//	Parameters:
	//		None <void>
	//
	//	Return:
	//		ADI_URI
	//=============================================================================================================================
	/** 
	 Convert the ADI object to ADI_URI object

	 @return
	*/
	public final eltalia.rfid.tagdata.epc.uri.ADI ToURI() throws Exception
	{
		// Filter and control fields are dropped, because the pure identity form carries only
		// owner, part and serial.
		return eltalia.rfid.tagdata.epc.uri.ADI.Encode(cageOrDoDAAC, partNumber, serialNumber);
	}

	//=============================================================================================================================
	//
	// Method:  ToBinaryCoding
	//
	// Description:
	//	  Convert to Binary Coding
	//
	//	Parameters:
	//		None <void>
	//
	//	Return:
	//		ADI_BinaryCoding 
	//=============================================================================================================================
	/**
	 Convert the ADI object to ADI_BinaryCoding object
	 @return 
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.ADI ToBinaryCoding() throws Exception
	{
		// Control fields are not passed on; only the four data values reach the binary encoder.
		return eltalia.rfid.tagdata.epc.binarycoding.ADI.Encode(filter, cageOrDoDAAC, partNumber, serialNumber);
	}
}
