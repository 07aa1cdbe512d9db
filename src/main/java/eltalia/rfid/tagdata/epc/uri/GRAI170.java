package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** <summary> A GS1 General Returnable Asset Identifier (GRAI) - 170 bit encoding Scheme (GRAI-170),
		using the 3 components constituting the code's meaning.</summary>
*/
public class GRAI170
{
	private String uri;
	private String gs1CompanyPrefix;
	private String assetType;
	private String serial;
	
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
	public final String getSerial()
	{
		return serial;
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:grai:...) representation of this GRAI-170</summary>
	
		<value> EPC URI for the GRAI-170</value>
	*/
	public final String getURI()
	{
		return uri;
	}
	
	/** <summary> Encodes a GS1 General Returnable Asset Identifier (GRAI) - 170 bit encoding
	    Scheme (GRAI-170) from constituting components of its meaning.
	    </summary>
	
		<param name="gs1CompanyPrefix">GS1 Company Prefix</param>
		<param name="assetType">'Asset Type' value</param>
		<param name="serial">'Serial' value</param>
		<returns> GRAI-170 EPC URI</returns>
	*/
	public static GRAI170 Encode(String gs1CompanyPrefix, String assetType, String serial)
		throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Verify(0, gs1CompanyPrefix, assetType, serial);
		}
		catch (Exception exc)
		{
				throw exc;
		}
		GRAI170 result = new GRAI170();
		result.uri = "urn:epc:id:grai:" + gs1CompanyPrefix + "." + assetType + "." + SchemeLogic.StringToAlphaNumericCharSet(serial);
		result.gs1CompanyPrefix = gs1CompanyPrefix;
		result.assetType = assetType;
		result.serial = serial;
		return result;
	}
	
	
	/** <summary> Decodes a given EPC URI (urn:epc:id:grai:...) representation of a GS1 
	    General Returnable Asset Identifier (GRAI) - 170 bit encoding Scheme (GRAI-170).
	    </summary>
	
		<param name="aURI">EPC URI of GRAI-170</param>
		<returns> GRAI-170 EPC URI</returns>
		<exception cref="FormatException">the URI is empty or not a GRAI EPC URI</exception>
	*/
	public static GRAI170 Decode(String aURI)
		throws Exception
	{// Check input
		if (DotNetToJavaStringHelper.isNullOrEmpty(aURI))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
		//Check EPC URI structure
		String val = "urn:epc:id:grai:\\d{6,12}\\.\\d{0,6}\\..+";
		if (Regex.IsMatch(aURI, val) == true)
		{ 
			//Remove EPC <namespace><Root URI> part
			val = aURI.substring(16);
			// Split URI into components
			int idxGS1CompanyPrefix = 0;
			int idx2ndComponent = val.indexOf('.', idxGS1CompanyPrefix); idx2ndComponent++;
			int idxAssetTypeSerial = val.indexOf('.', idx2ndComponent); idxAssetTypeSerial++;
			String gs1CompanyPrefix = val.substring(idxGS1CompanyPrefix, idx2ndComponent - 1 - (idxGS1CompanyPrefix));
			String assetType = val.substring(idx2ndComponent, idxAssetTypeSerial - 1);
			String serial = SchemeLogic.AlphaNumericCharSetToString(val.substring(idxAssetTypeSerial));
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Verify(0, gs1CompanyPrefix, assetType, serial);
			}
			catch (Exception exc)
			{
					throw exc;
			}
			GRAI170 result = new GRAI170();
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
	    GS1 General Returnable Asset Identifier (GRAI) - 170 bit encoding Scheme (GRAI-170).
	    </summary>
	
		<returns> EPC URI for the GRAI-170</returns>
	*/
	@Override
	public String toString()
	{
		return uri;
	}
	
	/** <summary> Converts this GRAI-170 to its EPC Tag URI with a default Filter Value of 0.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<returns> GRAI-170 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GRAI170 ToTagURI(ControlFields ctrlFields)
		throws Exception
	{
		return this.ToTagURI(ctrlFields, 0x00);
	}
	
	/** <summary> Converts this GRAI-170 to its EPC Tag URI with no Control Fields.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> GRAI-170 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GRAI170 ToTagURI(int filterValue)
		throws Exception
	{
		return this.ToTagURI(null, filterValue);
	}
	
	/** <summary> Converts this GRAI-170 to its EPC Tag URI.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<param name="filterValue">EPC Filter Value</param>
		<returns> GRAI-170 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GRAI170 ToTagURI(ControlFields ctrlFields, int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GRAI170.Encode(ctrlFields, filterValue, gs1CompanyPrefix, assetType, serial);
	}
	
	/** <summary> Encodes this GRAI-170 as its EPC Binary Coding with a default Filter Value of 0.
	    </summary>
	
		<returns> GRAI-170 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GRAI170 ToBinaryCoding()
		throws Exception
	{
		return this.ToBinaryCoding(0x00);
	}
	
	/** <summary> Encodes this GRAI-170 as its EPC Binary Coding.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> GRAI-170 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GRAI170 ToBinaryCoding(int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Encode(filterValue, gs1CompanyPrefix, assetType, serial);
	}
}
