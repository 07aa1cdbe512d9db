package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;

public class SGLN195
{
	private String uri;
	private ControlFields cf;
	private int filter;
	private String gs1CompanyPrefix;
	private String locationReference;
	private String extension;
	public final int getFilter()
	{
		return filter;
	}
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	public final String getLocationReference()
	{
		return locationReference;
	}
	public final String getExtension()
	{
		return extension;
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
	 Encode the input arguments to EPC TAG URI string and construct a new SGLN195 object storing all the information dedicated by the SGLN195 Tag URI.
	 
	 @param ctrlFields The six-bit control fields (att, umi) and xpc bits.
	 @param filter The value of filter field.
	 @param gs1CompanyPrefix The GS1 Company Prefix string.
	 @param locationReference The Location Reference string.
	 @param extension The Extension string.
	 @return A new SGLN195 object if success. Otherwise exception raised.
	 @exception FormatException
	*/
	public static SGLN195 Encode(ControlFields ctrlFields, int filter, String gs1CompanyPrefix, String locationReference, String extension)
			throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Verify(filter, gs1CompanyPrefix, locationReference, extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null)
		{
			if (!tangible.DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !tangible.Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
			{
				throw new eltalia.rfid.tagdata.FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}

			// 1. [att = x**] i.e [att = x05]
			if (ctrlFields.att != ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}
			// 2. [umi = 0 / 1]
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
			{
				epcTagUri.append(String.format("[umi=%1$s]", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0)));
				optionalFields = true;
			}
			// 3. [xpc = x****] i.e [xpc = x2AD4]
			if (!tangible.DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields)
		{
			epcTagUri.append(":");
		}

		epcTagUri.append("sgln-195:");

		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");

		int partition = eltalia.rfid.tagdata.epc.binarycoding.SGLN195.FindPartition(gs1CompanyPrefix, locationReference);
		epcTagUri.append(StringEX.valueOf(locationReference).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0') + ".");

		epcTagUri.append(SchemeLogic.StringToAlphaNumericCharSet(extension));

		SGLN195 sgln195 = new SGLN195();
		sgln195.uri = epcTagUri.toString();
		sgln195.cf = ctrlFields;
		sgln195.filter = filter;
		sgln195.gs1CompanyPrefix = gs1CompanyPrefix;
		sgln195.locationReference = locationReference;
		sgln195.extension = extension;
		return sgln195;
	}

	/** 
	 Decode the Tag URI string and construct a new SGLN195 object storing all the information dedicated by the SGLN195 Tag URI string.
	 
	 @param tagUri The EPC tag uri YOU want to decode.
	 @return A new SGLN195 object if success. Otherwise exception raised.
	 @exception FormatException
	*/
	public static SGLN195 Decode(String tagUri)
			throws Exception
	{
		if (tangible.DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new eltalia.rfid.tagdata.FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		String pattern1 = "urn:epc:tag:sgln-195:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\..+";

		String pattern2 = "urn:epc:tag:\\[.*\\]:sgln-195:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\..+";
		ControlFields cf = null;
		int schemeColonIndex = tagUri.indexOf("sgln-195:") + 8;
		if (!tangible.Regex.IsMatch(tagUri, pattern1))
		{
			if (!tangible.Regex.IsMatch(tagUri, pattern2))
			{
				throw new eltalia.rfid.tagdata.FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
			}
			// control fields appended! (ex: urn:epc:tag:[att=x01][umi=0][xpc=3575]:sgtin-96:3.....)
			int ctrlInfoLastChar = tagUri.lastIndexOf(':', schemeColonIndex - 1) - 1;
			String ctrlInfo = tagUri.substring(12, 12 + (ctrlInfoLastChar + 1 - 12));
			try
			{
				cf = TagURIHelper.ParseControlInfoString(ctrlInfo);
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

		int idxFilter = schemeColonIndex + 1;
		int idxCompany = tagUri.indexOf('.', schemeColonIndex) + 1;
		int idxLocationRef = tagUri.indexOf('.', idxCompany) + 1;
		int idxExtension = tagUri.indexOf('.', idxLocationRef) + 1;

		int filter = Integer.parseInt(tagUri.substring(idxFilter, idxFilter + 1));
		String gs1CompanyPrefix = tagUri.substring(idxCompany, idxCompany + (idxLocationRef - 1 - idxCompany));
		String locationReference = tagUri.substring(idxLocationRef, idxLocationRef + (idxExtension - 1 - idxLocationRef));
		String extension = SchemeLogic.AlphaNumericCharSetToString(tagUri.substring(idxExtension));
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Verify(filter, gs1CompanyPrefix, locationReference, extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		SGLN195 sgln195 = new SGLN195();
		sgln195.uri = tagUri;
		sgln195.cf = cf;
		sgln195.filter = filter;
		sgln195.gs1CompanyPrefix = gs1CompanyPrefix;
		sgln195.locationReference = locationReference;
		sgln195.extension = extension;

		return sgln195;
	}

	public String toString()
	{
		return this.uri;
	}

	public final eltalia.rfid.tagdata.epc.uri.SGLN195 ToURI()
			throws Exception
	{
		try
		{
			return eltalia.rfid.tagdata.epc.uri.SGLN195.Encode(this.gs1CompanyPrefix, this.locationReference, this.extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.SGLN195 ToBinaryCoding()
			throws Exception
	{
		try
		{
			return eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Encode(this.filter, this.gs1CompanyPrefix, this.locationReference, this.extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

}
