/*
 * Parses and builds GIAI URIs of the form urn:epc:id:giai:<company prefix>.<asset reference>, in
 * which the asset reference is free text. Encode checks the raw reference with the binarycoding
 * GIAI202.Verify and stores it in the URI after StringToAlphaNumericCharSet. Decode passes the URI
 * text through AlphaNumericCharSetToString before verifying. The getters return the raw reference,
 * and ToTagURI and ToBinaryCoding hand it to the GIAI202 encoders with filter 0 and null control
 * fields unless given.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GIAI202
{
	private String uri;
	private String gs1CompanyPrefix;
	private String individualAssetReference;
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	public final String getIndividualAssetReference()
	{
		return individualAssetReference;
	}
	public final String getURI()
	{
		return uri;
	}
	
	public static GIAI202 Encode(String gs1CompanyPrefix, String individualAssetReference) throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Verify(0, gs1CompanyPrefix, individualAssetReference);
        }
		catch (RuntimeException e)
		{
			throw (e);
		}

		GIAI202 giai = new GIAI202();
		// Only the asset reference is converted; the company prefix is written as given.
		giai.uri = "urn:epc:id:giai:" + gs1CompanyPrefix + "." + SchemeLogic.StringToAlphaNumericCharSet(individualAssetReference);
		giai.gs1CompanyPrefix = gs1CompanyPrefix;
		giai.individualAssetReference = individualAssetReference;
		
		return giai;
	}

	public static GIAI202 Decode(String uri) throws Exception
	{
		// A null or empty URI gets the same FormatException as a pattern mismatch.
		if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}

		// Requires 6 to 12 digits, a dot and at least one more character; the content after the
		// dot is not checked here but is handled by the conversion and Verify calls below.
		String pattern = "urn:epc:id:giai:\\d{6,12}\\..+";
		
		if (Regex.IsMatch(uri, pattern))
		{
			String gs1CompanyPrefix, individualAssetReference;
			
			String str = null;
			
			// Skips the 16-character prefix "urn:epc:id:giai:".
			str = uri.substring(16);

			int idxCompany = 0;
			// Only the first dot splits the fields, so a reference that contains dots stays whole:
			// for "0614141.A.B", idxAssetRef is 8, the prefix is "0614141" and the reference text
			// is "A.B".
			int idxAssetRef = str.indexOf('.', idxCompany) + 1;

			gs1CompanyPrefix = str.substring(idxCompany, idxAssetRef - 1);
			individualAssetReference = SchemeLogic.AlphaNumericCharSetToString(str.substring(idxAssetRef));
			
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Verify(0, gs1CompanyPrefix, individualAssetReference);
			}
			catch (RuntimeException e)
			{
				throw (e);
			}

			GIAI202 giai = new GIAI202();
			giai.uri = uri;
			giai.gs1CompanyPrefix = gs1CompanyPrefix;
			giai.individualAssetReference = individualAssetReference;
			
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
	
	public final eltalia.rfid.tagdata.epc.taguri.GIAI202 ToTagURI(ControlFields ctrlFields) throws Exception
	{
		return ToTagURI(ctrlFields, 0);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GIAI202 ToTagURI(int filter) throws Exception
	{
		return ToTagURI(null, filter);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GIAI202 ToTagURI(ControlFields ctrlFields, int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GIAI202.Encode(ctrlFields, filter, gs1CompanyPrefix, individualAssetReference);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GIAI202 ToBinaryCoding() throws Exception
	{
		return ToBinaryCoding(0);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GIAI202 ToBinaryCoding(int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Encode(filter, gs1CompanyPrefix, individualAssetReference);
	}
}
