/*
 * Parses and builds GIAI URIs of the form urn:epc:id:giai:<company prefix>.<asset reference>,
 * whose asset reference is a number held as a long. Encode verifies with the binarycoding
 * GIAI96.Verify and writes the number with Long.toString. Decode matches a digits-only pattern,
 * splits at the dot, parses the number and verifies it. The stored prefix and number feed the
 * GIAI96 tag-URI and binary encoders, with filter 0 and null control fields as defaults.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GIAI96
{
	private String uri;
	private String gs1CompanyPrefix;
	private long individualAssetReference;
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	public final long getIndividualAssetReference()
	{
		return individualAssetReference;
	}
	public final String getURI()
	{
		return uri;
	}
	
	public static GIAI96 Encode(String gs1CompanyPrefix, long individualAssetReference) throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Verify(0, gs1CompanyPrefix, individualAssetReference);
        }
		catch (RuntimeException e)
		{
			throw (e);
		}

		GIAI96 giai = new GIAI96();
		// Long.toString writes no leading zeros, so the URI always shows the plain decimal value.
		giai.uri = "urn:epc:id:giai:" + gs1CompanyPrefix + "." + Long.toString(individualAssetReference);
		giai.gs1CompanyPrefix = gs1CompanyPrefix;
		giai.individualAssetReference = individualAssetReference;
		
		return giai;
	}
	
	
	public static GIAI96 Decode(String uri) throws Exception
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}

		// Accepts 6 to 12 digits of company prefix and 1 to 19 digits of asset reference.
		String pattern = "^(urn:epc:id:giai:\\d{6,12}\\.\\d{1,19})$";

		if (Regex.IsMatch(uri, pattern))
		{
			String gs1CompanyPrefix, individualAssetReference;
			
			String str = null;
			
			// Skips the 16-character prefix "urn:epc:id:giai:".
			str = uri.substring(16);
			
			String[] field = str.split("[.]", -1);
			gs1CompanyPrefix = field[0];
			individualAssetReference = field[1];
			
			try
			{
				// A 19-digit reference above 9223372036854775807 makes Long.parseLong throw
				// NumberFormatException before Verify runs, and that exception leaves the method
				// just as a Verify failure would.
				eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Verify(0, gs1CompanyPrefix, Long.parseLong(individualAssetReference));
			}
			catch (RuntimeException e)
			{
				throw (e);
			}

			GIAI96 giai = new GIAI96();
			giai.uri = uri;
			giai.gs1CompanyPrefix = gs1CompanyPrefix;
			// Leading zeros are lost in the stored number but kept in uri.
			giai.individualAssetReference = Long.parseLong(individualAssetReference);
			
			return giai;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}

	public String toString() {
		return uri;
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GIAI96 ToTagURI(ControlFields ctrlFields) throws Exception
	{
		return ToTagURI(ctrlFields, 0);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GIAI96 ToTagURI(int filter) throws Exception
	{
		return ToTagURI(null, filter);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GIAI96 ToTagURI(ControlFields ctrlFields, int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GIAI96.Encode(ctrlFields, filter, gs1CompanyPrefix, individualAssetReference);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GIAI96 ToBinaryCoding() throws Exception
	{
		return ToBinaryCoding(0);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GIAI96 ToBinaryCoding(int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Encode(filter, gs1CompanyPrefix, individualAssetReference);
	}

}
