package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** 
 Class for Global Individual Asset Identifier (GIAI) Tag Data Standard 96-Bit Encoding (All Numeric ID)
*/
public class GIAI96 extends SchemeLogic
{
	// #region Properties
	/** 
	 Filter Value
	*/
	private int filter;
	public final int getFilter()
	{
		return filter;
	}

	/** 
	 Partition Value
	*/
	private int partition;
	public final int getPartition()
	{
		return partition;
	}

	/** 
	 GS1 Company Prefix
	*/
	private String gs1CompanyPrefix;
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}

	/** 
	 Individual Asset Reference
	*/
	private long individualAssetReference;
	public final long getIndividualAssetReference()
	{
		return individualAssetReference;
	}
	// #endregion

	/** 
	 Constructor
	*/
	public GIAI96()
	{
		super(0x34);
	}

	// #region Find Partition
	/** 
	 Find 'partition' to which 'GS1 Company Prefix, Individual Asset Reference' pair belongs.

	 @param gs1CompanyPrefix                    GS1 Company Prefix
	 @param individualAssetReference            Global Individual Asset Reference
	 @return Partition Value (on success) / -1 (on error)
	*/
	public static int FindPartition(String gs1CompanyPrefix, long individualAssetReference)
	{
        for (int i = 0; i < CodingTable.GIAI96_PartitionTable.length; i++)
            if (gs1CompanyPrefix.length() == CodingTable.GIAI96_PartitionTable[i].getPart1Digits()
                    && individualAssetReference <= CodingTable.GIAI96_Partition2MaxValue[i]) {
                return i;
            }
    
    return -1;  
	}
	// #endregion

	// #region Verifications
	/** 
	 Return codes 'Verify' Methods (standardTaskResultCode)
	*/
	public static final int NO_ERROR = 0;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int ASSET_REFERENCE_EMPTY = -6;
	public static final int GREATE_ASSET_REFERENCE_MAXIMUM = -8;

	/** 
	 Verifies 'Filter value, GS1 Company Prefix, Individual Asset Reference' values.

	 @param filter                              Filter
	 @param gs1CompanyPrefix                    GS1 Company Prefix
	 @param individualAssetReference            Individual Asset Reference
	 @return standardTaskResultCode
	*/
	public static int Verify(int filter, String gs1CompanyPrefix, long individualAssetReference)
	{
	    if (filter < 0) return LESS_FILTER_MINIMUM;
	    if (filter > 7) return GREATER_FILTER_MAXIMUM;

	    if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix)) return COMPANYPREFIX_EMPTY;
	    if (gs1CompanyPrefix.length() < 6) return LESS_COMPANYPREFIX_MINIMUM;
	    if (gs1CompanyPrefix.length() > 12) return GREATER_COMPANYPREFIX_MAXIMUM;

	    int partition = GIAI96.FindPartition(gs1CompanyPrefix, individualAssetReference);
	    if (partition < 0) return GREATE_ASSET_REFERENCE_MAXIMUM;
	    if (individualAssetReference > CodingTable.GIAI96_Partition2MaxValue[partition]) return GREATE_ASSET_REFERENCE_MAXIMUM;

	    return NO_ERROR;
	}

	/** 
	 Verifies 'Filter value, GS1 Company Prefix, Individual Asset Reference' values.

	 @param filter                              Filter
	 @param gs1CompanyPrefix                    GS1 Company Prefix
	 @param individualAssetReference            Individual Asset Reference
	 @return standardTaskResultCode
	*/
	public static int Verify(int filter, String gs1CompanyPrefix, String individualAssetReference)
	{
	    if (filter < 0) return LESS_FILTER_MINIMUM;
	    if (filter > 7) return GREATER_FILTER_MAXIMUM;

	    if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix)) return COMPANYPREFIX_EMPTY;
	    if (gs1CompanyPrefix.length() < 6) return LESS_COMPANYPREFIX_MINIMUM;
	    if (gs1CompanyPrefix.length() > 12) return GREATER_COMPANYPREFIX_MAXIMUM;

	    if (DotNetToJavaStringHelper.isNullOrEmpty(individualAssetReference)) return ASSET_REFERENCE_EMPTY;

	    try 
		{
			long individualAssetReferenceLong = Long.parseLong(individualAssetReference);

			int partition = GIAI96.FindPartition(gs1CompanyPrefix, individualAssetReferenceLong);
			if (partition < 0) return GREATE_ASSET_REFERENCE_MAXIMUM;
			if (individualAssetReferenceLong > CodingTable.GIAI96_Partition2MaxValue[partition]) return GREATE_ASSET_REFERENCE_MAXIMUM;
		}
		catch (Exception ee) 
		{
			ee.printStackTrace();
			return GREATE_ASSET_REFERENCE_MAXIMUM;
		}
	    return NO_ERROR;
	}
	// #endregion

	// #region Encoding
	/** 
	 Encode Filter Value, Company Prefix and Asset Reference to EPC Identifier Methods (Binary, Hex)

	 @param filter                      Filter Value (3 bits)
	 @param gs1CompanyPrefix            Numeric or local number with decimal digits
	 @param individualAssetReference    Individual Asset Reference
	 @return GIAI96 EPCID
	*/
	public static GIAI96 Encode(int filter, String gs1CompanyPrefix, long individualAssetReference) throws Exception
	{
		GIAI96 giai96 = new GIAI96();
		giai96.filter = filter;
		giai96.gs1CompanyPrefix = gs1CompanyPrefix;
		giai96.individualAssetReference = individualAssetReference;
		giai96.partition = GIAI96.FindPartition(gs1CompanyPrefix, individualAssetReference);

		long gs1CompanyPrefixLong;
		try
		{
			gs1CompanyPrefixLong = Long.parseLong(gs1CompanyPrefix);
		}
		catch (Exception ee) 
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}
	    
	    StringBuilder epcBinary = new StringBuilder();
	    
	    epcBinary.append("00110100");
	    epcBinary.append(StringEX.valueOf(giai96.getFilter(), 2).PadLeft(3, '0'));
	    epcBinary.append(StringEX.valueOf(giai96.getPartition(), 2).PadLeft(3, '0'));
	    epcBinary.append(StringEX.valueOf(gs1CompanyPrefixLong, 2).PadLeft(CodingTable.GIAI96_PartitionTable[giai96.getPartition()].getPart1Bits(), '0'));
	    epcBinary.append(StringEX.valueOf(giai96.getIndividualAssetReference(), 2).PadLeft(CodingTable.GIAI96_PartitionTable[giai96.getPartition()].getPart2Bits(), '0'));

	    if (epcBinary.length() != 96)
	        throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total",
	            "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Encode");

	    // Set properties
	    giai96.epcBinary = epcBinary.toString();
	    giai96.epcBytes = Utility.GetBytes(giai96.epcBinary);
	    giai96.epc = Utility.Binary2Hex(giai96.epcBinary);
	    giai96.epcPadded = giai96.epc;
	    
	    return giai96;
	}
	// #endregion

	// #region Decoding
	/** 
	 Decode EPC Identifier to Filter Value, GS1 Company Prefix, Asset Reference values

	 @param epc                     EPC Identifier (Hex)
	 @return GIAI96 epcID Object
	*/
	public static GIAI96 Decode(String epc) throws Exception
	{
	    //-Check header (epc encoding scheme)
		int headerHex = Integer.parseInt(epc.substring(0, 2), 16);
	    
	    if (headerHex != 0x34)
	        throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Decode");

	    GIAI96 giai96 = new GIAI96();
	    String[] epcFields = giai96.SplitBits(epc);

	    if (epcFields != null)
	    {
	        int filter = Integer.parseInt(epcFields[1], 2);
	        int partition = Integer.parseInt(epcFields[2], 2);

	        String gs1CompanyPrefix = StringEX.valueOf(epcFields[3], 2).PadLeft(CodingTable.GIAI96_PartitionTable[partition].getPart1Digits(), '0');

	        long individualAssetReference = Long.parseLong(epcFields[4], 2);

	        int errorFlag = GIAI96.Verify(filter, gs1CompanyPrefix, individualAssetReference);
	        if (errorFlag < 0) throw new IllegalArgumentException();

	        try
	        {
	            giai96.filter = filter;
	            giai96.gs1CompanyPrefix = gs1CompanyPrefix;
	            giai96.individualAssetReference = individualAssetReference;
	            giai96.partition = GIAI96.FindPartition(gs1CompanyPrefix, individualAssetReference);

	            giai96.epc = epc;
	            giai96.epcPadded = epc;
	        }
	        catch (Exception e)
	        {
	            throw e;
	        }
	    }
	    else
	    {
	        throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Decode");
	    }

	    return giai96;
	}
	// #endregion

	// #region Constructed Formats
	// #region Pure Identity URI
	@Override
	public String toString()
	{
		return super.toString();
	}

	/** 
	 Constructed pure identity URI

	 @return Pure identity URI
	*/
	public String toURI()
	{
		assert gs1CompanyPrefix != null;
		return "urn:epc:id:giai:" + gs1CompanyPrefix + "." + Long.toString(individualAssetReference);
	}
	// #endregion

	// #region GIAI Type Tag URI
	public String toTagURI(ControlFields ctrlFields)
	{
		assert gs1CompanyPrefix != null;

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

		if (ctrlFields != null)
		{
			//-XPC Bits Check
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");

			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None) 
			{
				epcTagUri.append(String.format("[%1$s=x%2$s]", "att", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
					optionalFields = true;
			}

			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None) 
			{
				epcTagUri.append(String.format("[%1$s=%2$s]", "umi", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
				optionalFields = true;
			}

			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc)) 
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields) epcTagUri.append(":");

		epcTagUri.append("giai-96:");
		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");
		epcTagUri.append(individualAssetReference);
		return epcTagUri.toString();
	}
	// #endregion
	// #endregion
}
