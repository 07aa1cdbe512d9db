/*
 * Parses and builds GID URIs of the form urn:epc:id:gid:<manager number>.<object class>.<serial>,
 * whose three parts are plain decimal numbers. Encode checks the numbers with the binarycoding
 * GID96.Verify and writes them with Integer.toString and Long.toString. Decode matches a pattern,
 * splits at the dots, parses each part and verifies before storing. Unlike its neighbours this
 * class takes no filter: ToTagURI passes only control fields, and ToBinaryCoding only the three
 * numbers.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GID96
{
	private String uri;
	private int generalManagerNumber;
	private int objectClass;
	private long serialNumber;
	public final int getGeneralManagerNumber()
	{
		return generalManagerNumber;
	}
	public final int getObjectClass()
	{
		return objectClass;
	}
	public final long getSerialNumber()
	{
		return serialNumber;
	}
	public final String getURI()
	{
		return uri;
	}
	
	public static GID96 Encode(int generalManagerNumber, int objectClass, long serialNumber) throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify(generalManagerNumber, objectClass, serialNumber);
        }
		catch (RuntimeException e)
		{
			throw (e);
		}

		GID96 gid = new GID96();
		gid.uri = "urn:epc:id:gid:" + Integer.toString(generalManagerNumber) + "." + Integer.toString(objectClass) + "." + Long.toString(serialNumber);
		gid.generalManagerNumber = generalManagerNumber;
		gid.objectClass = objectClass;
		gid.serialNumber = serialNumber;
		
		return gid;
	}
	
	
	public static GID96 Decode(String uri) throws Exception
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}

		// The limits of 9, 8 and 11 digits keep the first two parts below Integer.MAX_VALUE
		// (999999999 is the largest) and the serial within a long, so the parse calls below cannot
		// overflow.
		String pattern = "^(urn:epc:id:gid:\\d{1,9}\\.\\d{1,8}\\.\\d{1,11})$";

		if (Regex.IsMatch(uri, pattern))
		{
			String generalManagerNumber, objectClass, serialNumber;
			
			String str = null;
			
			// Skips the 15-character prefix "urn:epc:id:gid:".
			str = uri.substring(15);
			
			String[] field = str.split("[.]", -1);
			generalManagerNumber = field[0];
			objectClass = field[1];
			serialNumber = field[2];
			
			try
			{
				// Each part is parsed here for Verify and again when stored; leading zeros vanish
				// from the numbers but stay in uri.
				eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify(Integer.parseInt(generalManagerNumber), Integer.parseInt(objectClass), Long.parseLong(serialNumber));
			}
			catch (RuntimeException e)
			{
				throw (e);
			}

			GID96 gid = new GID96();
			gid.uri = uri;
			gid.generalManagerNumber = Integer.parseInt(generalManagerNumber);
			gid.objectClass = Integer.parseInt(objectClass);
			gid.serialNumber = Long.parseLong(serialNumber);
			
			return gid;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}

	public String toString() {
		return uri;
	}
	
	public final eltalia.rfid.tagdata.epc.taguri.GID96 ToTagURI() throws Exception
	{
		// Passes null control fields, the only default this class offers.
		return ToTagURI(null);
	}

	public final eltalia.rfid.tagdata.epc.taguri.GID96 ToTagURI(ControlFields ctrlFields) throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GID96.Encode(ctrlFields, generalManagerNumber, objectClass, serialNumber);
	}

	public final eltalia.rfid.tagdata.epc.binarycoding.GID96 ToBinaryCoding() throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GID96.Encode(generalManagerNumber, objectClass, serialNumber);
	}

}
