package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;

public class SGLN96
{
	private String uri;
	private ControlFields cf;
	private int filter;
	private String gs1CompanyPrefix;
	private String locationReference;
	private long extension;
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
	public final long getExtension()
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
	 Encode the input arguments to EPC TAG URI string and construct a new SGLN96 object storing all the information dedicated by the SGLN96 Tag URI.
	 
	 @param ctrlFields The six-bit control fields (att, umi) and xpc bits.
	 @param filter The value of filter field.
	 @param gs1CompanyPrefix The GS1 Company Prefix string.
	 @param locationReference The Location Reference string.
	 @param extension The Extension long value.
	 @return A new SGLN96 object if success. Otherwise exception raised.
	 @exception FormatException
	*/
	public static SGLN96 Encode(ControlFields ctrlFields, int filter, String gs1CompanyPrefix, String locationReference, long extension)
			throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Verify(filter, gs1CompanyPrefix, locationReference, extension);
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

		epcTagUri.append("sgln-96:");

		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");

		int partition = eltalia.rfid.tagdata.epc.binarycoding.SGLN96.FindPartition(gs1CompanyPrefix, locationReference);
		epcTagUri.append(StringEX.valueOf(locationReference).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0') + ".");

		epcTagUri.append(Long.toString(extension));

		SGLN96 sgln96 = new SGLN96();
		sgln96.uri = epcTagUri.toString();
		sgln96.cf = ctrlFields;
		sgln96.filter = filter;
		sgln96.gs1CompanyPrefix = gs1CompanyPrefix;
		sgln96.locationReference = locationReference;
		sgln96.extension = extension;

		return sgln96;
	}

	/** 
	 Decode the Tag URI string and construct a new SGLN96 object storing all the information dedicated by the SGLN96 Tag URI string.
	 
	 @param tagUri The EPC tag uri YOU want to decode.
	 @return A new SGLN96 object if success. Otherwise exception raised.
	 @exception FormatException
	*/
	public static SGLN96 Decode(String tagUri)
			throws Exception
	{
		if (tangible.DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new eltalia.rfid.tagdata.FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		String pattern1 = "^(urn:epc:tag:sgln-96:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,13})$";
		String pattern2 = "^(urn:epc:tag:\\[.*\\]:sgln-96:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,13})$";
		ControlFields cf = null;
		int lastColonIndex = tagUri.lastIndexOf(':');
		if (!tangible.Regex.IsMatch(tagUri, pattern1))
		{
			if (!tangible.Regex.IsMatch(tagUri, pattern2))
			{
				throw new eltalia.rfid.tagdata.FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
			}
			// control fields appended! (ex: urn:epc:tag:[att=x01][umi=0][xpc=3575]:sgtin-96:3.....)
			int ctrlInfoLastChar = tagUri.lastIndexOf(':', lastColonIndex - 1) - 1;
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

		int filter = 0;
		String gs1CompanyPrefix = "";
		String locationReference = "";
		long extension = 0;

		StringBuilder decodeURI = new StringBuilder(tagUri);
		decodeURI.delete(0, lastColonIndex + 1);

		String components = decodeURI.toString();
		String[] field = components.split("[.]", -1);

		filter = Integer.parseInt(field[0]);
		gs1CompanyPrefix = field[1];
		locationReference = field[2];
		extension = Long.parseLong(field[3]);

		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Verify(filter, gs1CompanyPrefix, locationReference, extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		SGLN96 sgln96 = new SGLN96();
		sgln96.uri = tagUri;
		sgln96.cf = cf;
		sgln96.filter = filter;
		sgln96.gs1CompanyPrefix = gs1CompanyPrefix;
		sgln96.locationReference = locationReference;
		sgln96.extension = extension;

		return sgln96;
	}

	public String toString()
	{
		return this.uri;
	}

	public final eltalia.rfid.tagdata.epc.uri.SGLN96 ToURI()
			throws Exception
	{
		try
		{
			return eltalia.rfid.tagdata.epc.uri.SGLN96.Encode(this.gs1CompanyPrefix, this.locationReference, this.extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.SGLN96 ToBinaryCoding()
			throws Exception
	{
		try
		{
			return eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Encode(this.filter, this.gs1CompanyPrefix, this.locationReference, this.extension);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

}
