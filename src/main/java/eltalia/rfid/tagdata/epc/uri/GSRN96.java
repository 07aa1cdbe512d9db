package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** <summary> A Global Service Relation Number (GSRN) - 96 bit encoding Scheme (GSRN-96), using the 2 
	components constituting the code's meaning.</summary>
*/
public class GSRN96
{
	private String uri;
	private String gs1CompanyPrefix;
	private String extensionOrSerialReference;
	
	/** <summary> Gets the GS1 Company Prefix</summary>
	
		<value> GS1 Company Prefix</value>
	*/
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	
	/** <summary> Gets the 'Extension and Serial Reference' field value</summary>
	
		<value> 'Extension and Serial Reference' value</value>
	*/
	public final String getExtensionOrSerialReference()
	{
		return extensionOrSerialReference;
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:gsrn:...) representation of this 
	    GSRN-96 </summary>
	
		<value> EPC URI for the GSRN-96</value>
	*/
	public final String getURI()
	{
		return uri;
	}
	
	/** <summary> Encodes a Global Service Relation Number (GSRN) - 96 bit encoding Scheme (GSRN-96) 
	    from constituting components of its meaning.
	    </summary>
	
		<param name="gs1CompanyPrefix">GS1 Company Prefix</param>
		<param name="extensionOrSerialReference">'Extension and Serial Reference' value</param>
		<returns> GSRN-96 EPC URI</returns>
	*/
	public static GSRN96 Encode(String gs1CompanyPrefix, String extensionOrSerialReference)
		throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Verify(0, gs1CompanyPrefix, extensionOrSerialReference);
		}
		catch (Exception exc)
		{
				throw exc;
		}
		GSRN96 result = new GSRN96();
		result.uri = "urn:epc:id:gsrn:" + gs1CompanyPrefix + "." + extensionOrSerialReference;
		result.gs1CompanyPrefix = gs1CompanyPrefix;
		result.extensionOrSerialReference = extensionOrSerialReference;
		return result;
	}
	
	/** <summary> Decodes a given EPC URI (urn:epc:id:gsrn:...) representation of a 
	    Global Service Relation Number (GSRN) - 96 bit encoding Scheme (GSRN-96).
	    </summary>
	
		<param name="aURI">EPC URI of GSRN-96</param>
		<returns> GSRN-96 EPC URI</returns>
		<exception cref="FormatException">the URI is empty or not a GSRN-96 EPC URI</exception>
	*/
	public static GSRN96 Decode(String aURI)
		throws Exception
	{
		//Check input
		if (DotNetToJavaStringHelper.isNullOrEmpty(aURI))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}

		//Check EPC URI structure
		String val = "^(urn:epc:id:gsrn:\\d{6,12}\\.\\d{1,11})$";
		if (Regex.IsMatch(aURI, val) == true)
		{
			//Remove EPC <namespace><Root URI> part
			val = aURI.substring(16);
			// Split URI into components
			String[] components = val.split("[.]", -1);
			String gs1CompanyPrefix =  components[0];
			String extensionOrSerialReference =  components[1];
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Verify(0, gs1CompanyPrefix, extensionOrSerialReference);
			}
			catch (Exception exc)
			{
					throw exc;
			}
			GSRN96 result = new GSRN96();
			result.uri = aURI;
			result.gs1CompanyPrefix = gs1CompanyPrefix;
			result.extensionOrSerialReference = extensionOrSerialReference;
			return result;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:gsrn:...) representation of this 
	    GSRN-96 </summary>
	
		<returns> EPC URI for the GSRN-96</returns>
	*/
	@Override
	public String toString()
	{
		return uri;
	}
	
	/** <summary> Converts this GSRN-96 to its EPC Tag URI with a default Filter Value of 0.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<returns> GSRN-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GSRN96 ToTagURI(ControlFields ctrlFields)
		throws Exception
	{
		return this.ToTagURI(ctrlFields, 0x00);
	}
	
	/** <summary> Converts this GSRN-96 to its EPC Tag URI with no Control Fields.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> GSRN-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GSRN96 ToTagURI(int filterValue)
		throws Exception
	{
		return this.ToTagURI(null, filterValue);
	}
	
	/** <summary> Converts this GSRN-96 to its EPC Tag URI.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<param name="filterValue">EPC Filter Value</param>
		<returns> GSRN-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.GSRN96 ToTagURI(ControlFields ctrlFields, int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.GSRN96.Encode(ctrlFields, filterValue, gs1CompanyPrefix, extensionOrSerialReference);
	}
	
	/** <summary> Encodes this GSRN-96 as its EPC Binary Coding with a default Filter Value of 0.
	    </summary>
	
		<returns> GSRN-96 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GSRN96 ToBinaryCoding()
		throws Exception
	{
		return this.ToBinaryCoding(0x00);
	}
	
	/** <summary> Encodes this GSRN-96 as its EPC Binary Coding.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> GSRN-96 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.GSRN96 ToBinaryCoding(int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Encode(filterValue, gs1CompanyPrefix, extensionOrSerialReference);
	}
}
