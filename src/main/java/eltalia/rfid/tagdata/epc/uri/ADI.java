/*
 * Models an ADI pure-identity URI of the form urn:epc:id:adi:<CAGE or DoDAAC>.<part>.<serial>.
 * Encode builds it from raw field values, and Decode builds it from URI text. Both paths call the
 * binarycoding ADI.Verify before any instance exists, so a failed check never leaves a half-filled
 * object. Each instance keeps the raw part and serial next to the URI, and the ToTagURI and
 * ToBinaryCoding overloads pass those raw values on, using filter 0 and null control fields when
 * these are not given.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class ADI
{
	private String uri;
	private String cageOrDoDAAC;
	private String partNumber;
	private String serialNumber;
	public final String getCageOrDoDAAC()
	{
		return cageOrDoDAAC;
	}
	public final String getPartNumber()
	{
		return partNumber;
	}
	public final String getSerialNumber()
	{
		return serialNumber;
	}
	public final String getURI()
	{
		return uri;
	}
	public String toString() {
		return uri;
	}
	
	public static ADI Encode(String cageOrDoDAAC, String partNumber, String serialNumber) throws Exception
	{
		try
		{
			// Verify is called with a leading 0; any RuntimeException it throws leaves this method
			// before a field is set.
			eltalia.rfid.tagdata.epc.binarycoding.ADI.Verify(0, cageOrDoDAAC, partNumber, serialNumber);
        }
		catch (RuntimeException e)
		{
			throw (e);
		}

		ADI adi = new ADI();
		adi.cageOrDoDAAC = cageOrDoDAAC;
		adi.partNumber = partNumber;
		adi.serialNumber = serialNumber;
		
		// The fields keep the caller's raw part and serial, while the URI holds them after
		// StringToSixBitAlphaNumericCharSet, so getURI and the getters can show different text.
		adi.uri = "urn:epc:id:adi:" + cageOrDoDAAC + "." + SchemeLogic.StringToSixBitAlphaNumericCharSet(partNumber) + "." + SchemeLogic.StringToSixBitAlphaNumericCharSet(serialNumber);
		
		return adi;
	}
	
	public static ADI Decode(String uri) throws Exception
	{
		// A null or empty URI gets the same FormatException as a pattern mismatch.
		if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}

		String pattern = "^(urn:epc:id:adi:[A-HJ-NP-Z0-9]{5,6}\\.[A-Z0-9\\-%]{0,96}\\.(%23[A-Z0-9\\-%]{1,87}|[A-Z0-9\\-%]{1,90}))$";

		if (Regex.IsMatch(uri, pattern))
		{
			String cageOrDoDAAC, partNumber, serialNumber;
			
			String str = null;
			
			// Skips the 15-character prefix "urn:epc:id:adi:".
			str = uri.substring(15);
			
			// The -1 limit keeps an empty part number as its own field, so "2S194..12345" splits
			// into "2S194", "" and "12345" and field[2] is still the serial.
			String[] field = str.split("[.]", -1);
			cageOrDoDAAC = field[0];

			// Verify checks the converted values, and the fields store them, while uri keeps the
			// text exactly as passed in.
			partNumber = SchemeLogic.SixBitAlphaNumericCharSetToString(field[1]);
			serialNumber = SchemeLogic.SixBitAlphaNumericCharSetToString(field[2]);
			
			
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.ADI.Verify(0, cageOrDoDAAC, partNumber, serialNumber);
			}
			catch (RuntimeException e)
			{
				throw (e);
			}

			ADI adi = new ADI();
			adi.uri = uri;
			adi.cageOrDoDAAC = cageOrDoDAAC;
			adi.partNumber = partNumber;
			adi.serialNumber = serialNumber;
			
			return adi;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.ADI ToTagURI() throws Exception
	{
		return ToTagURI(null, 0);
	}

	public final eltalia.rfid.tagdata.epc.taguri.ADI ToTagURI(int filter) throws Exception
	{
		return ToTagURI(null, filter);
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.ADI ToTagURI(ControlFields ctrlFields) throws Exception
	{
		return ToTagURI(ctrlFields, 0);
	}
	
	/**
	 * Every other ToTagURI overload ends here, supplying null control fields, filter 0, or both.
	 */
	public final eltalia.rfid.tagdata.epc.taguri.ADI ToTagURI(ControlFields ctrlFields, int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.ADI.Encode(ctrlFields, filter, cageOrDoDAAC, partNumber, serialNumber);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.ADI ToBinaryCoding() throws Exception
	{
		return ToBinaryCoding(0);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.ADI ToBinaryCoding(int filter) throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.ADI.Encode(filter, cageOrDoDAAC, partNumber, serialNumber);
	}

}
