package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** 
 Class for General Identifier (GID) Tag Data Standard Encoding
*/
public class GID96 extends SchemeLogic
{
	// #region Properties
	/** 
	 General Manager Number Value
	*/
	private int generalManagerNumber;
	public final int getGeneralManagerNumber()
	{
		return generalManagerNumber;
	}

	/** 
	 Object Class Value
	*/
	private int objectClass;
	public final int getObjectClass()
	{
		return objectClass;
	}

	/** 
	 Serial Number Value
	*/
	private long serialNumber;
	public final long getSerialNumber()
	{
		return serialNumber;
	}
	// #endregion

	/** 
	 Constructor
	*/
	public GID96()
	{
		super(0x35);
	}

	// #region Verifications
	/** 
	 Return codes 'Verify' Methods (standardTaskResultCode)
	*/
	public static final int NO_ERROR = 0;
	public static final int GENERAL_MANAGERNUMBER_EMPTY = -1;
	public static final int LESS_GENERAL_MANAGERNUMBER_MINIMUM = -2;
	public static final int GREATER_GENERAL_MANAGERNUMBER_MAXIMUM = -3;
	public static final int OBJECT_CLASS_EMPTY = -4;
	public static final int LESS_OBJECT_CLASS_MINIMUM = -5;
	public static final int GREATER_OBJECT_CLASS_MAXIMUM = -6;
	public static final int SERIALNUMBER_EMPTY = -7;
	public static final int LESS_SERIALNUMBER_MINIMUM = -8;
	public static final int GREATER_SERIALNUMBER_MAXIMUM = -9;

	/** 
	 Verifies 'General Manager Number, Object Class, Serial Number' values.

	 @param generalManagerNumber                     General Manager Number
	 @param objectClass                              Object Class
	 @param serialNumber                             Serial Number
	 @return standard Task Result Code
	*/
	public static int Verify(int generalManagerNumber, int objectClass, long serialNumber)
	{
	    if (generalManagerNumber < 0) return LESS_GENERAL_MANAGERNUMBER_MINIMUM;
	    if (generalManagerNumber > 268435455) return GREATER_GENERAL_MANAGERNUMBER_MAXIMUM;

	    if (objectClass < 0) return LESS_OBJECT_CLASS_MINIMUM;
	    if (objectClass > 16777215) return GREATER_OBJECT_CLASS_MAXIMUM;

	    if (serialNumber < 0) return LESS_SERIALNUMBER_MINIMUM;
	    if (serialNumber > 68719476735l) return GREATER_SERIALNUMBER_MAXIMUM;

	    return NO_ERROR;
	}

	/** 
	 Verifies 'General Manager Number, Object Class, Serial Number' values.

	 @param generalManagerNumber                     General Manager Number
	 @param objectClass                              Object Class
	 @param serialNumber                             Serial Number
	 @return standardTaskResultCode
	*/
	public static int Verify(String generalManagerNumber, String objectClass, String serialNumber)
	{
	    if (DotNetToJavaStringHelper.isNullOrEmpty(generalManagerNumber)) return GENERAL_MANAGERNUMBER_EMPTY;

	    try 
		{
			long generalManagerNumberLong = Long.parseLong(generalManagerNumber);
			if (generalManagerNumberLong < 0) return LESS_GENERAL_MANAGERNUMBER_MINIMUM;
			if (generalManagerNumberLong > 268435455) return GREATER_GENERAL_MANAGERNUMBER_MAXIMUM;
		}
		catch (Exception ee) 
		{
			ee.printStackTrace();
			return GREATER_GENERAL_MANAGERNUMBER_MAXIMUM;
		}

	    if (DotNetToJavaStringHelper.isNullOrEmpty(objectClass)) return OBJECT_CLASS_EMPTY;

	    try
	    {
	        long objectClassLong = Long.parseLong(objectClass);
	        if (objectClassLong < 0) return LESS_OBJECT_CLASS_MINIMUM;
	        if (objectClassLong > 16777215) return GREATER_OBJECT_CLASS_MAXIMUM;
	    }
	    catch (Exception ee) 
		{
			ee.printStackTrace();
			return GREATER_OBJECT_CLASS_MAXIMUM;
		}

	    if (DotNetToJavaStringHelper.isNullOrEmpty(serialNumber)) return SERIALNUMBER_EMPTY;

	    try
	    {
	        long serialNumberLong = Long.parseLong(serialNumber);
	        if (serialNumberLong < 0) return LESS_SERIALNUMBER_MINIMUM;
	        if (serialNumberLong > 68719476735l) return GREATER_SERIALNUMBER_MAXIMUM;
	    }
	    catch (Exception ee) 
		{
			ee.printStackTrace();
			return GREATER_SERIALNUMBER_MAXIMUM;
		}
	    return NO_ERROR;
	}
	// #endregion

	// #region Encoding
	/** 
	 Encode General Manager Number, Object Class, Serial Number to EPC Identifier Methods (Binary, Hex)

	 @param generalManagerNumber                     General Manager Number
	 @param objectClass                              Object Class
	 @param serialNumber                             Serial Number
	 @return GID96 EPCID
	*/
	public static GID96 Encode(int generalManagerNumber, int objectClass, long serialNumber) throws Exception
	{
		GID96 gid96 = new GID96();
		gid96.generalManagerNumber = generalManagerNumber;
		gid96.objectClass = objectClass;
		gid96.serialNumber = serialNumber;
	    
	    StringBuilder epcBinary = new StringBuilder();
	    
	    epcBinary.append("00110101");
	    epcBinary.append(StringEX.valueOf(gid96.getGeneralManagerNumber(), 2).PadLeft(CodingTable.SchemeMap.get(gid96.header).getBitCount()[1], '0'));
	    epcBinary.append(StringEX.valueOf(gid96.getObjectClass(), 2).PadLeft(CodingTable.SchemeMap.get(gid96.header).getBitCount()[2], '0'));
	    epcBinary.append(StringEX.valueOf(gid96.getSerialNumber(), 2).PadLeft(CodingTable.SchemeMap.get(gid96.header).getBitCount()[3], '0'));
	    
	    if (epcBinary.length() != 96)
	        throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total",
	            "Method=eltalia.rfid.tagdata.epc.binarycoding.GID96.Encode");

	    // Set properties
	    gid96.epcBinary = epcBinary.toString();
	    gid96.epcBytes = Utility.GetBytes(gid96.epcBinary);
	    gid96.epc = Utility.Binary2Hex(gid96.epcBinary);
	    gid96.epcPadded = gid96.epc;
	    
	    return gid96;
	}
	// #endregion

	// #region Decoding
	/** 
	 Decode EPC Identifier to General Manager Number, Object Class, Serial Number values

	 @param epc                     EPC Identifier (Hex)
	 @return GID96 epcID Object
	*/
	public static GID96 Decode(String epc) throws Exception
	{
	    //-Check header (epc encoding scheme)
		int headerHex = Integer.parseInt(epc.substring(0, 2), 16);

		if (headerHex != 0x35)
	        throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GID96.Decode");

	    GID96 gid96 = new GID96();
	    String[] epcFields = gid96.SplitBits(epc);

	    if (epcFields != null)
	    {
	        int generalManagerNumber = Integer.parseInt(epcFields[1], 2);

	        int objectClass = Integer.parseInt(epcFields[2], 2);

	        long serialNumber = Long.parseLong(epcFields[3], 2);

	        int errorFlag = GID96.Verify(generalManagerNumber, objectClass, serialNumber);
	        if (errorFlag < 0) throw new IllegalArgumentException();

	        try
	        {
	            gid96.generalManagerNumber = generalManagerNumber;
	            gid96.objectClass = objectClass;
	            gid96.serialNumber = serialNumber;

	            gid96.epc = epc;
	            gid96.epcPadded = epc;
	        }
	        catch (Exception e)
	        {
	            throw e;
	        }
	    }
	    else
	    {
	        throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GID96.Decode");
	    }

	    return gid96;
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
		return "urn:epc:id:gid:" + Integer.toString(generalManagerNumber) + "." + Integer.toString(objectClass) + "." + Long.toString(serialNumber);
	}
	// #endregion

	// #region GID Type Tag URI
	public String toTagURI(ControlFields ctrlFields)
	{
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

		epcTagUri.append("gid-96:");
		epcTagUri.append(Integer.toString(generalManagerNumber) + ".");
		epcTagUri.append(Integer.toString(objectClass) + ".");
		epcTagUri.append(Long.toString(serialNumber));
		return epcTagUri.toString();
	}
	// #endregion
	// #endregion
}
