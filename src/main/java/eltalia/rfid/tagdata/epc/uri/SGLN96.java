package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** <summary> A GS1 Serialized Global Location Number (SGLN) bit encoding Scheme (SGLN-96), using
		the 3 components constituting the code's meaning.</summary>
*/
public class SGLN96
{
	private String uri;
	private String gs1CompanyPrefix;
	private String locationReference;
	private long extension;
	
	/** <summary> Gets the GS1 Company Prefix</summary>
	
		<value> GS1 Company Prefix</value>
	*/
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	
	/** <summary> Gets the 'Location Reference' field value</summary>
	
		<value> 'Location Reference' value</value>
	*/
	public final String getLocationReference()
	{
		return locationReference;
	}
	
	/** <summary> Gets the 'Extension' field value</summary>
	
		<value> 'Extension' value</value>
	*/
	public final long getExtension()
	{
		return extension;
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:sgln:...) representation of this SGLN-96</summary>
	
		<value> EPC URI for the SGLN-96</value>
	*/
	public final String getURI()
	{
		return uri;
	}
	
	/** <summary> Encodes a GS1 Serialized Global Location Number (SGLN) bit encoding Scheme (SGLN-96)
	    from constituting components of its meaning.
	    </summary>
	
		<param name="gs1CompanyPrefix">GS1 Company Prefix</param>
		<param name="locationReference">'Location Reference' value</param>
		<param name="extension">'Extension' value</param>
		<returns> SGLN-96 EPC URI</returns>
	*/
	public static SGLN96 Encode(String gs1CompanyPrefix, String locationReference, long extension)
		throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Verify(0, gs1CompanyPrefix, locationReference, extension);
		}
		catch (Exception exc)
		{
				throw exc;
		}
		SGLN96 result = new SGLN96();
		result.uri = "urn:epc:id:sgln:" + gs1CompanyPrefix + "." + locationReference + "." + Long.toString(extension);
		result.gs1CompanyPrefix = gs1CompanyPrefix;
		result.locationReference = locationReference;
		result.extension = extension;
		return result;
	}
	
	
	/** <summary> Decodes a given EPC URI (urn:epc:id:sgln:...) representation of a GS1 
	    Serialized Global Location Number (SGLN) bit encoding Scheme (SGLN-96).
	    </summary>
	
		<param name="aURI">EPC URI of SGLN-96</param>
		<returns> SGLN-96 EPC URI</returns>
		<exception cref="FormatException">the URI is empty or not an SGLN-96 EPC URI</exception>
	*/
	public static SGLN96 Decode(String aURI)
		throws Exception
	{//Check input
		if (DotNetToJavaStringHelper.isNullOrEmpty(aURI))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
		// Check EPC URI structure
		String val = "^(urn:epc:id:sgln:\\d{6,12}\\.\\d{0,6}\\.\\d{1,13})$"; 
		if (Regex.IsMatch(aURI, val) == true)
		{
			// Remove EPC <namespace><Root URI> part
			val = aURI.substring(16);
			//Split URI into components
			String[] components = val.split("[.]", -1);
			String gs1CompanyPrefix =  components[0];
			String locationReference =  components[1];
			long extension = Long.parseLong(components[2]);
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Verify(0, gs1CompanyPrefix, locationReference, extension);
			}
			catch (Exception exc)
			{
					throw exc;
			}
			SGLN96 result = new SGLN96();
			result.uri = aURI;
			result.gs1CompanyPrefix = gs1CompanyPrefix;
			result.locationReference = locationReference;
			result.extension = extension;
			return result;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:sgln:...) representation of this 
	    GS1 Serialized Global Location Number (SGLN) bit encoding Scheme (SGLN-96).
	    </summary>
	
		<returns> EPC URI for the SGLN-96</returns>
	*/
	@Override
	public String toString()
	{
		return uri;
	}
	
	/** <summary> Converts this SGLN-96 to its EPC Tag URI with a default Filter Value of 0.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<returns> SGLN-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGLN96 ToTagURI(ControlFields ctrlFields)
		throws Exception
	{
		return this.ToTagURI(ctrlFields, 0x00);
	}
	
	/** <summary> Converts this SGLN-96 to its EPC Tag URI with no Control Fields.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGLN-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGLN96 ToTagURI(int filterValue)
		throws Exception
	{
		return this.ToTagURI(null, filterValue);
	}
	
	/** <summary> Converts this SGLN-96 to its EPC Tag URI.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGLN-96 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGLN96 ToTagURI(ControlFields ctrlFields, int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.SGLN96.Encode(ctrlFields, filterValue, gs1CompanyPrefix, locationReference, extension);
	}
	
	/** <summary> Encodes this SGLN-96 as its EPC Binary Coding with a default Filter Value of 0.
	    </summary>
	
		<returns> SGLN-96 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGLN96 ToBinaryCoding()
		throws Exception
	{
		return this.ToBinaryCoding(0x00);
	}
	
	/** <summary> Encodes this SGLN-96 as its EPC Binary Coding.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGLN-96 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGLN96 ToBinaryCoding(int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Encode(filterValue, gs1CompanyPrefix, locationReference, extension);
	}
}
