package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GDTI96
{
	private String uri;
	private String gs1CompanyPrefix;
	private String documentType;
	private long serial;
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	public final String getDocumentType()
	{
		return documentType;
	}
	public final long getSerial()
	{
		return serial;
	}
	public final String getURI()
	{
		return uri;
	}
	
	public static GDTI96 Encode(String gs1CompanyPrefix, String documentType, long serial) throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Verify(0, gs1CompanyPrefix, documentType, serial);
        }
		catch (RuntimeException e)
		{
			throw (e);
		}

		GDTI96 gdti = new GDTI96();
		// Long.toString writes no leading zeros, so a serial of 7 always appears as ".7".
		gdti.uri = "urn:epc:id:gdti:" + gs1CompanyPrefix + "." + documentType + "." + Long.toString(serial);
		gdti.gs1CompanyPrefix = gs1CompanyPrefix;
		gdti.documentType = documentType;
		gdti.serial = serial;
		
		return gdti;
	}
	
	
	public static GDTI96 Decode(String uri) throws Exception
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}

		// Same shape as the string-serial form, but the serial has at most 13 digits, which always
		// fits in a long.
		String pattern = "^(urn:epc:id:gdti:\\d{6,12}\\.\\d{0,6}\\.\\d{1,13})$";

		if (Regex.IsMatch(uri, pattern))
		{
			String gs1CompanyPrefix, documentType, serial;
			
			String str = null;
			
			// Skips the 16-character prefix "urn:epc:id:gdti:".
			str = uri.substring(16);
			
			// The -1 limit keeps an empty document type as field[1], so field[2] is still the
			// serial.
			String[] field = str.split("[.]", -1);
			gs1CompanyPrefix = field[0];
			documentType = field[1];
			serial = field[2];
			
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Verify(0, gs1CompanyPrefix, documentType, Long.parseLong(serial));
			}
			catch (RuntimeException e)
			{
				throw (e);
			}

			GDTI96 gdti = new GDTI96();
			gdti.uri = uri;
			gdti.gs1CompanyPrefix = gs1CompanyPrefix;
			gdti.documentType = documentType;
			// The number drops leading zeros while uri keeps the text as given: decoding
			// "urn:epc:id:gdti:0614141.1.007" stores 7 but leaves uri ending in ".007".
			gdti.serial = Long.parseLong(serial);
			
			return gdti;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}
	
	public String toString() {
		return uri;
	}

	public final eltalia.rfid.tagdata.epc.taguri.GDTI96 ToTagURI(ControlFields ctrlFields) throws Exception
	{
		return ToTagURI(ctrlFields, 0);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GDTI96 ToTagURI(int filter) throws Exception
	{
		return ToTagURI(null, filter);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GDTI96 ToTagURI(ControlFields ctrlFields, int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GDTI96.Encode(ctrlFields, filter, gs1CompanyPrefix, documentType, serial);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GDTI96 ToBinaryCoding() throws Exception
	{
		return ToBinaryCoding(0);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GDTI96 ToBinaryCoding(int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Encode(filter, gs1CompanyPrefix, documentType, serial);
	}

}
