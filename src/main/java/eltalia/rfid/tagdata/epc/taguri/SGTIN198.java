package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;

public class SGTIN198
{
	private String uri;
	private ControlFields cf;
	private int filter;
	private String gs1CompanyPrefix;
	private String indicatorOrItemReference;
	private String serialNumber;
	public final int getFilter()
	{
		return filter;
	}
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	public final String getIndicatorOrItemReference()
	{
		return indicatorOrItemReference;
	}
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
	 Encode the input arguments to EPC TAG URI string and construct a new SGTIN198 object storing all the information dedicated by the SGTIN198 Tag URI.
	 
	 @param ctrlFields The six-bit control fields (att, umi) and xpc bits.
	 @param filter The value of filter field.
	 @param gs1CompanyPrefix The GS1 Company Prefix string.
	 @param indicatorOrItemReference The value of indicator or item reference field.
	 @param serialNumber The value of serial number field.
	 @return A new SGTIN198 object if success. Otherwise exception raised.
	 @exception FormatException
	*/
	public static SGTIN198 Encode(ControlFields ctrlFields, int filter, String gs1CompanyPrefix, String indicatorOrItemReference, String serialNumber)
			throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Verify(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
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

		epcTagUri.append("sgtin-198:");

		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");

		int partition = eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.FindPartition(gs1CompanyPrefix, indicatorOrItemReference);
		epcTagUri.append(StringEX.valueOf(indicatorOrItemReference).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart2Digits(), '0') + ".");

		epcTagUri.append(SchemeLogic.StringToAlphaNumericCharSet(serialNumber));

		SGTIN198 sgtin198 = new SGTIN198();
		sgtin198.uri = epcTagUri.toString();
		sgtin198.cf = ctrlFields;
		sgtin198.filter = filter;
		sgtin198.gs1CompanyPrefix = gs1CompanyPrefix;
		sgtin198.indicatorOrItemReference = indicatorOrItemReference;
		sgtin198.serialNumber = serialNumber;

		return sgtin198;
	}

	/** 
	 Decode the Tag URI string and construct a new SGTIN198 object storing all the information dedicated by the SGTIN198 Tag URI string.
	 
	 @param tagUri The EPC tag uri YOU want to decode.
	 @return A new SGTIN198 object if success. Otherwise exception raised.
	 @exception FormatException
	*/
	public static SGTIN198 Decode(String tagUri)
			throws Exception
	{
		if (tangible.DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new eltalia.rfid.tagdata.FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		String pattern1 = "urn:epc:tag:sgtin-198:[0-7]{1}\\.[0-9]{6,12}\\.[0-9]{1,7}\\..+";
		String pattern2 = "urn:epc:tag:\\[.*\\]:sgtin-198:[0-7]{1}\\.[0-9]{6,12}\\.[0-9]{1,7}\\..+";
		ControlFields cf = null;
		int schemeColonIndex = tagUri.indexOf("sgtin-198:") + 9;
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
		int idxItemRef = tagUri.indexOf('.', idxCompany) + 1;
		int idxSerial = tagUri.indexOf('.', idxItemRef) + 1;

		int filter = Integer.parseInt(tagUri.substring(idxFilter, idxFilter + 1));
		String gs1CompanyPrefix = tagUri.substring(idxCompany, idxCompany + (idxItemRef - 1 - idxCompany));
		String indicatorOrItemReference = tagUri.substring(idxItemRef, idxItemRef + (idxSerial - 1 - idxItemRef));
		String serialNumber = SchemeLogic.AlphaNumericCharSetToString(tagUri.substring(idxSerial));

		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Verify(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		SGTIN198 sgtin198 = new SGTIN198();
		sgtin198.uri = tagUri;
		sgtin198.cf = cf;
		sgtin198.filter = filter;
		sgtin198.gs1CompanyPrefix = gs1CompanyPrefix;
		sgtin198.indicatorOrItemReference = indicatorOrItemReference;
		sgtin198.serialNumber = serialNumber;

		return sgtin198;
	}

	public String toString()
	{
		return this.uri;
	}

	public final eltalia.rfid.tagdata.epc.uri.SGTIN198 ToURI()
			throws Exception
	{
		try
		{
			return eltalia.rfid.tagdata.epc.uri.SGTIN198.Encode(this.gs1CompanyPrefix, this.indicatorOrItemReference, this.serialNumber);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.SGTIN198 ToBinaryCoding()
			throws Exception
	{
		try
		{
			return eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Encode(this.filter, this.gs1CompanyPrefix, this.indicatorOrItemReference, this.serialNumber);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

}
