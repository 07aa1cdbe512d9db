package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** <summary> A GS1 Serialized Global Location Number Extension (SGLN-195) bit encoding Scheme (SGLN-195)
		using the 3 components constituting the code's meaning.</summary>
*/
public class SGLN195
{
	private String uri;
	private String gs1CompanyPrefix;
	private String locationReference;
	private String extension;
	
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
	public final String getExtension()
	{
		return extension;
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:sgln:...) representation of this 
	    SGLN-195</summary>
	
		<value> EPC URI for the SGLN-195</value>
	*/
	public final String getURI()
	{
		return uri;
	}
	
	/** <summary> Encodes a GS1 Serialized Global Location Number Extension (SGLN-195) bit encoding 
	    Scheme (SGLN-195) from gs1CompanyPrefix and locationReference and extension constituting 
	    components of its meaning.
	    </summary>
	
		<param name="gs1CompanyPrefix">GS1 Company Prefix</param>
		<param name="locationReference">'Location Reference' value</param>
		<param name="extension">'Extension' value</param>
		<returns> SGLN-195 EPC URI</returns>
	*/
	public static SGLN195 Encode(String gs1CompanyPrefix, String locationReference, String extension)
		throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Verify(0, gs1CompanyPrefix, locationReference, extension);
		}
		catch (Exception exc)
		{
				throw exc;
		}
		SGLN195 result = new SGLN195();
		result.uri = "urn:epc:id:sgln:" + gs1CompanyPrefix + "." + locationReference + "." + SchemeLogic.StringToAlphaNumericCharSet(extension);
		result.gs1CompanyPrefix = gs1CompanyPrefix;
		result.locationReference = locationReference;
		result.extension = extension;
		return result;
	}
	
	/** <summary> Decodes a given EPC URI (urn:epc:id:sgln:...) representation of a GS1 
	    Serialized Global Location Number Extension (SGLN-195) bit encoding Scheme (SGLN-195).
	    </summary>
	
		<param name="aURI">EPC URI of SGLN-195</param>
		<returns> SGLN-195 EPC URI</returns>
		<exception cref="FormatException">the URI is empty or not an SGLN EPC URI</exception>
	*/
	public static SGLN195 Decode(String aURI)
		throws Exception
	{//Check input
		if (DotNetToJavaStringHelper.isNullOrEmpty(aURI))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
		//Check EPC URI structure
		String val = "urn:epc:id:sgln:\\d{6,12}\\.\\d{0,6}\\..+";
		if (Regex.IsMatch(aURI, val) == true)
		{ //Remove EPC <namespace><Root URI> part
			val = aURI.substring(16);
			// Split URI into components
			int idxGS1CompanyPrefix = 0;
			int idx2ndComponent = val.indexOf('.', idxGS1CompanyPrefix); idx2ndComponent++;
			int idx3rdComponent = val.indexOf('.', idx2ndComponent); idx3rdComponent++;
			String gs1CompanyPrefix = val.substring(idxGS1CompanyPrefix, idx2ndComponent - 1 - (idxGS1CompanyPrefix));
			String locationReference = val.substring(idx2ndComponent, idx3rdComponent - 1);
			String extension = SchemeLogic.AlphaNumericCharSetToString(val.substring(idx3rdComponent));
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Verify(0, gs1CompanyPrefix, locationReference, extension);
			}
			catch (Exception exc)
			{
					throw exc;
			}
			SGLN195 result = new SGLN195();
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
	    GS1 Serialized Global Location Number Extension (SGLN-195) bit encoding Scheme (SGLN-195).
	    </summary>
	
		<returns> EPC URI for the SGLN-195</returns>
	*/
	@Override
	public String toString()
	{
		return uri;
	}
	
	/** <summary> Converts this SGLN-195 to its EPC Tag URI with a default Filter Value of 0.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<returns> SGLN-195 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGLN195 ToTagURI(ControlFields ctrlFields)
		throws Exception
	{
		return this.ToTagURI(ctrlFields, 0x00);
	}
	
	/** <summary> Converts this SGLN-195 to its EPC Tag URI with no Control Fields.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGLN-195 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGLN195 ToTagURI(int filterValue)
		throws Exception
	{
		return this.ToTagURI(null, filterValue);
	}
	
	/** <summary> Converts this SGLN-195 to its EPC Tag URI.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGLN-195 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGLN195 ToTagURI(ControlFields ctrlFields, int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.SGLN195.Encode(ctrlFields, filterValue, gs1CompanyPrefix, locationReference, extension);
	}
	
	/** <summary> Encodes this SGLN-195 as its EPC Binary Coding with a default Filter Value of 0.
	    </summary>
	
		<returns> SGLN-195 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGLN195 ToBinaryCoding()
		throws Exception
	{
		return this.ToBinaryCoding(0x00);
	}
	
	/** <summary> Encodes this SGLN-195 as its EPC Binary Coding.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGLN-195 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGLN195 ToBinaryCoding(int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.SGLN195.Encode(filterValue, gs1CompanyPrefix, locationReference, extension);
	}
}
