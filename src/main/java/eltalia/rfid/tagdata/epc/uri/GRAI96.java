package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** <summary> A GS1 General Returnable Asset Identifier (GRAI) - 96 bit encoding Scheme (GRAI-96),
		using the 3 components constituting the code's meaning.</summary>
*/
public class GRAI96
{
	private String uri;
	private String gs1CompanyPrefix;
	private String assetType;
	private long serial;
	
	/** <summary> Gets the GS1 Company Prefix</summary>
	
		<value> GS1 Company Prefix</value>
	*/
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	
	/** <summary> Gets the 'Asset Type' field value</summary>
	
		<value> 'Asset Type' value</value>
	*/
	public final String getAssetType()
	{
		return assetType;
	}
	
	/** <summary> Gets the 'Serial' field value</summary>
	
		<value> 'Serial' value</value>
	*/
	public final long getSerial()
	{
		return serial;
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:grai:...) representation of this GRAI-96
	    </summary>
	
		<value> EPC URI for the GRAI-96</value>
	*/
	public final String getURI()
	{
		return uri;
	}
	
	/** <summary> Encodes a GS1 General Returnable Asset Identifier (GRAI) - 96 bit encoding Scheme 
	    (GRAI-96) from constituting components of its meaning.
	    </summary>
	
		<param name="gs1CompanyPrefix">GS1 Company Prefix</param>
		<param name="assetType">'Asset Type' value</param>
		<param name="serial">'Serial' value</param>
		<returns> GRAI-96 EPC URI</returns>
	*/
	public static GRAI96 Encode(String gs1CompanyPrefix, String assetType, long serial)
		throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Verify(0, gs1CompanyPrefix, assetType, serial);
		}
		catch (Exception exc)
		{
				throw exc;
		}
		
		GRAI96 result = new GRAI96();
		result.uri = "urn:epc:id:grai:" + gs1CompanyPrefix + "." + assetType + "." + Long.toString(serial);
		result.gs1CompanyPrefix = gs1CompanyPrefix;
		result.assetType = assetType;
		result.serial = serial;
		return result;
	}
	
	/** <summary> Decodes a given EPC URI (urn:epc:id:grai:...) representation of a GS1 
	    General Returnable Asset Identifier (GRAI) - 96 bit encoding Scheme (GRAI-96).
	    </summary>
	
		<param name="aURI">EPC URI of GRAI-96</param>
		<returns> GRAI-96 EPC URI</returns>
		<exception cref="FormatException">the URI is empty or not a GRAI-96 EPC URI</exception>
	*/
	public static GRAI96 Decode(String aURI)
		throws Exception
	{//Check input
		if (DotNetToJavaStringHelper.isNullOrEmpty(aURI))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
		//Check EPC URI structure
		String val = "^(urn:epc:id:grai:\\d{6,12}\\.\\d{0,6}\\.\\d{1,12})$";
		if (Regex.IsMatch(aURI, val) == true)
		{ 
			//Remove EPC <namespace><Root URI> part
			val = aURI.substring(16);
			// Split URI into components
			String[] components = val.split("[.]", -1);
			String gs1CompanyPrefix =  components[0];
			String assetType =  components[1];
			long serial = Long.parseLong(components[2]);
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Verify(0, gs1CompanyPrefix, assetType, serial);
			}
			catch (Exception exc)
			{
					throw exc;
			}
			GRAI96 result = new GRAI96();
			result.uri = aURI;
			result.gs1CompanyPrefix = gs1CompanyPrefix;
			result.assetType = assetType;
			result.serial = serial;
			return result;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:grai:...) representation of this 
	    GS1 General Returnable Asset Identifier (GRAI) - 96 bit encoding Scheme (GRAI-96).
	    </summary>
	
		<returns> EPC URI for the GRAI-96</returns>
	*/
	@Override
	public String toString()
	{
		return uri;
	}
	
	/** <summary> Converts this GRAI-96 to its EPC Tag URI with a default Filter Value of 0.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<returns> GRAI-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GRAI96 ToTagURI(ControlFields ctrlFields)
		throws Exception
	{
		return this.ToTagURI(ctrlFields, 0x00);
	}
	
	/** <summary> Converts this GRAI-96 to its EPC Tag URI with no Control Fields.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> GRAI-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GRAI96 ToTagURI(int filterValue)
		throws Exception
	{
		return this.ToTagURI(null, filterValue);
	}
	
	/** <summary> Converts this GRAI-96 to its EPC Tag URI.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<param name="filterValue">EPC Filter Value</param>
		<returns> GRAI-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GRAI96 ToTagURI(ControlFields ctrlFields, int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GRAI96.Encode(ctrlFields, filterValue, gs1CompanyPrefix, assetType, serial);
	}
	
	/** <summary> Encodes this GRAI-96 as its EPC Binary Coding with a default Filter Value of 0.
	    </summary>
	
		<returns> GRAI-96 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GRAI96 ToBinaryCoding()
		throws Exception
	{
		return this.ToBinaryCoding(0x00);
	}
	
	/** <summary> Encodes this GRAI-96 as its EPC Binary Coding.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> GRAI-96 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GRAI96 ToBinaryCoding(int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Encode(filterValue, gs1CompanyPrefix, assetType, serial);
	}
}
