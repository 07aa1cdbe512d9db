package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** <summary> A GS1 Serialized Global Trade Item Number (SGTIN) - 198 bit encoding Scheme (SGTIN-198)
		using the 3 components constituting the code's meaning.</summary>
*/
public class SGTIN198
{
	private String uri;
	private String gs1CompanyPrefix;
	private String indicatorOrItemReference;
	private String serialNumber;
	
	/** <summary> Gets the GS1 Company Prefix</summary>
	
		<value> GS1 Company Prefix</value>
	*/
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}
	
	/** <summary> Gets the 'Indicator and Item Reference' field value</summary>
	
		<value> 'Indicator and Item Reference' value</value>
	*/
	public final String getIndicatorOrItemReference()
	{
		return indicatorOrItemReference;
	}
	
	/** <summary> Gets the 'Serial Number' field value</summary>
	
		<value> 'Serial Number' value</value>
	*/
	public final String getSerialNumber()
	{
		return serialNumber;
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:sgtin:...) representation of this 
	    SGTIN-198</summary>
	
		<value> EPC URI for the SGTIN-198</value>
	*/
	public final String getURI()
	{
		return uri;
	}
	
	/** <summary> Encodes a GS1 Serialized Global Trade Item Number (SGTIN) - 198 bit encoding Scheme 
	    (SGTIN-198) from gs1CompanyPrefix and indicatorOrItemReference and serialNumber components of
	    its meaning.
	    </summary>
	
		<param name="gs1CompanyPrefix">GS1 Company Prefix</param>
		<param name="indicatorOrItemReference">'Indicator and Item Reference' value</param>
		<param name="serialNumber">'Serial Number' value</param>
		<returns> SGTIN-198 EPC URI</returns>
	*/
	public static SGTIN198 Encode(String gs1CompanyPrefix, String indicatorOrItemReference, String serialNumber)
		throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Verify(0, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
		}
		catch (Exception exc)
		{
				throw exc;
		}
		SGTIN198 result = new SGTIN198();
		result.uri = "urn:epc:id:sgtin:" + gs1CompanyPrefix + "." + indicatorOrItemReference + "." + SchemeLogic.StringToAlphaNumericCharSet(serialNumber.toString());
		result.gs1CompanyPrefix = gs1CompanyPrefix;
		result.indicatorOrItemReference = indicatorOrItemReference;
		result.serialNumber = serialNumber;
		return result;
	}
	
	/** <summary> Decodes a given EPC URI (urn:epc:id:sgtin:...) representation of a GS1 
	    Serialized Global Trade Item Number (SGTIN) - 198 bit encoding Scheme (SGTIN-198).
	    </summary>
	
		<param name="aURI">EPC URI of SGTIN-198</param>
		<returns> SGTIN-198 EPC URI</returns>
		<exception cref="FormatException">the URI is empty or not an SGTIN EPC URI</exception>
	*/
	public static SGTIN198 Decode(String aURI)
		throws Exception
	{//Check input
		if (DotNetToJavaStringHelper.isNullOrEmpty(aURI))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
		//Check EPC URI structure
		String val = "urn:epc:id:sgtin:\\d{6,12}\\.\\d{1,7}\\..+";
		if (Regex.IsMatch(aURI, val) == true)
		{ 
			//Remove EPC <namespace><Root URI> part
			val = aURI.substring(17);
			// Split URI into components
			int idxGS1CompanyPrefix = 0;
			int idx2ndComponent = val.indexOf('.', idxGS1CompanyPrefix); idx2ndComponent++;
			int idx3rdComponent = val.indexOf('.', idx2ndComponent); idx3rdComponent++;
			String gs1CompanyPrefix = val.substring(idxGS1CompanyPrefix, idx2ndComponent - 1 - (idxGS1CompanyPrefix));
			String indicatorOrItemReference = val.substring(idx2ndComponent, idx3rdComponent - 1);
			String serialNumber = SchemeLogic.AlphaNumericCharSetToString(val.substring(idx3rdComponent));
			try
			{
				eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Verify(0, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
			}
			catch (Exception exc)
			{
					throw exc;
			}
			SGTIN198 result = new SGTIN198();
			result.uri = aURI;
			result.gs1CompanyPrefix = gs1CompanyPrefix;
			result.indicatorOrItemReference = indicatorOrItemReference;
			result.serialNumber = serialNumber;
			return result;
		}
		else
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
		}
	}
	
	/** <summary> Gets the EPC URI (urn:epc:id:sgtin:...) representation of this 
	    GS1 Serialized Global Trade Item Number (SGTIN) - 198 bit encoding Scheme (SGTIN-198).
	    </summary>
	
		<returns> EPC URI for the SGTIN-198</returns>
	*/
	@Override
	public String toString()
	{
		return uri;
	}
	
	/** <summary> Converts this SGTIN-198 to its EPC Tag URI with a default Filter Value of 0.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<returns> SGTIN-198 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGTIN198 ToTagURI(ControlFields ctrlFields)
		throws Exception
	{
		return this.ToTagURI(ctrlFields, 0x00);
	}
	
	/** <summary> Converts this SGTIN-198 to its EPC Tag URI with no Control Fields.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGTIN-198 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGTIN198 ToTagURI(int filterValue)
		throws Exception
	{
		return this.ToTagURI(null, filterValue);
	}
	
	/** <summary> Converts this SGTIN-198 to its EPC Tag URI.
	    </summary>
	
		<param name="ctrlFields">Control Fields</param>
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGTIN-198 Tag URI</returns>
	*/
	public final eltalia.rfid.tagdata.epc.taguri.SGTIN198 ToTagURI(ControlFields ctrlFields, int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.taguri.SGTIN198.Encode(ctrlFields, filterValue, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
	}
	
	/** <summary> Encodes this SGTIN-198 as its EPC Binary Coding with a default Filter Value of 0.
	    </summary>
	
		<returns> SGTIN-198 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGTIN198 ToBinaryCoding()
		throws Exception
	{
		return this.ToBinaryCoding(0x00);
	}
	
	/** <summary> Encodes this SGTIN-198 as its EPC Binary Coding.
	    </summary>
	
		<param name="filterValue">EPC Filter Value</param>
		<returns> SGTIN-198 binary coding</returns>
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGTIN198 ToBinaryCoding(int filterValue)
		throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.SGTIN198.Encode(filterValue, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
	}
}
