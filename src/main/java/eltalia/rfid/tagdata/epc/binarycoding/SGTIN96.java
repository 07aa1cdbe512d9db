package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class SGTIN96 extends SchemeLogic {
	/** Filter Values that associate Filter Values with Standard Trade Item Groups */
    private int filter;
    
    /** Partition that represents the division between the indicator and item fields */
    private int partition;
    
    /** GS1Company Prefix assigned by GS1 and unique to a company */
    private String gs1CompanyPrefix;
    
    /** to encode a company-specific level of packaging for standard trade item groups
    If between 0 and 9 then an indicator address to express a specific logistic unit.
    Digits between 0 and 9 are used to encode individual trade items for standard trade item groups */
    private String indicatorOrItemReference;
    
    /** Serial Number assigned by the company which gives the unit a unique identity */
    private long serialNumber;

    public final int getFilter() {
        return filter;
    }

    public final int getPartition() {
        return partition;
    }

    public final String getGS1CompanyPrefix() {
        return gs1CompanyPrefix;
    }

    public final String getIndicatorOrItemReference() {
        return indicatorOrItemReference;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }
	
    public static final int NO_ERROR = 0;
    public static final int LESS_FILTER_MINIMUM = -1;
    public static final int GREATER_FILTER_MAXIMUM = -2;
    public static final int COMPANYPREFIX_EMPTY= -3;
    public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
    public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
    public static final int ITEM_REFERENCE_EMPTY = -6;
    public static final int GREATER_ITEM_REFERENCE_MAXIMUM = -8;
    public static final int SERIALNUMBER_EMPTY = -9;
    public static final int LESS_SERIALNUMBER_MINIMUM = -10;
    public static final int GREATER_SERIALNUMBER_MAXIMUM = -11;

    public SGTIN96() {
        super(48);
    }

    /**
     * Compute and set the partition value
     *
     * @return Returns the value of Partition
     */
    private int SetPartition()
    {
        int index = FindPartition(this.gs1CompanyPrefix, this.indicatorOrItemReference);
        if (index > -1)
        {
            this.indicatorOrItemReference = StringEX.valueOf(this.indicatorOrItemReference).PadLeft(CodingTable.SGTIN_PartitionTable[index].getPart2Digits(), '0');
        }
        this.partition = index;
        return index;
    }

    /**
     * Find the Partition from the table
     *
     * @param gs1CompanyPrefix 
     * @param indicatorOrItemReference 
     * @return Returns the index in the Partition table with the given values
     */
    public static int FindPartition(String gs1CompanyPrefix, String indicatorOrItemReference)
    {
        for (int i = 0; i < CodingTable.SGTIN_PartitionTable.length; i++)
        {
            if (gs1CompanyPrefix.length() != CodingTable.SGTIN_PartitionTable[i].getPart1Digits())
            {
                continue;
            }
            if (indicatorOrItemReference.length() <= CodingTable.SGTIN_PartitionTable[i].getPart2Digits())
            {
                return i;
            }
            break;
        }
        return -1;
    }

    /**
     * Validate the passed values prior to creating a new SGTIN96 Object
     *
     * @param filter 
     * @param gs1CompanyPrefix 
     * @param indicatorOrItemReference 
     * @param serialNumber 
     * @return Returns an integer representing whether the parameters passed are valid
     */
    public static int Verify(int filter, String gs1CompanyPrefix, String indicatorOrItemReference, long serialNumber)
    {
        if (filter < 0)
        {
            return LESS_FILTER_MINIMUM;
        }
        if (filter > 7)
        {
            return GREATER_FILTER_MAXIMUM;
        }
        if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
        {
            return COMPANYPREFIX_EMPTY;
        }
        if (gs1CompanyPrefix.length() < 6)
        {
            return LESS_COMPANYPREFIX_MINIMUM;
        }
        if (gs1CompanyPrefix.length() > 12)
        {
            return GREATER_COMPANYPREFIX_MAXIMUM;
        }
        if (DotNetToJavaStringHelper.isNullOrEmpty(indicatorOrItemReference))
        {
            return ITEM_REFERENCE_EMPTY;
        }
        int partition = FindPartition(gs1CompanyPrefix, indicatorOrItemReference);
        if (partition < 0 || indicatorOrItemReference.length() > CodingTable.SGTIN_PartitionTable[partition].getPart2Digits())
        {
            return GREATER_ITEM_REFERENCE_MAXIMUM;
        }
        if (serialNumber < 0)
        {
            return LESS_SERIALNUMBER_MINIMUM;
        }
        if (serialNumber > 274877906943L)
        {
            return GREATER_SERIALNUMBER_MAXIMUM;
        }
        return NO_ERROR;
    }


    /**
     * Validate the passed values prior to creating a new SGTIN96 Object
     *
     * @param filter 
     * @param gs1CompanyPrefix 
     * @param indicatorOrItemReference 
     * @param serialNumber 
     * @return Returns an integer representing whether the parameters passed are valid
     */
    public static int Verify(int filter, String gs1CompanyPrefix, String indicatorOrItemReference, String serialNumber)
    {
        if (filter < 0)
        {
            return LESS_FILTER_MINIMUM;
        }
        if (filter > 7)
        {
            return GREATER_FILTER_MAXIMUM;
        }
        if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
        {
            return COMPANYPREFIX_EMPTY;
        }
        if (gs1CompanyPrefix.length() < 6)
        {
            return LESS_COMPANYPREFIX_MINIMUM;
        }
        if (gs1CompanyPrefix.length() > 12)
        {
            return GREATER_COMPANYPREFIX_MAXIMUM;
        }
        if (DotNetToJavaStringHelper.isNullOrEmpty(indicatorOrItemReference))
        {
            return ITEM_REFERENCE_EMPTY;
        }
        int partition = FindPartition(gs1CompanyPrefix, indicatorOrItemReference);
        if (partition < 0 || indicatorOrItemReference.length() > CodingTable.SGTIN_PartitionTable[partition].getPart2Digits())
        {
            return GREATER_ITEM_REFERENCE_MAXIMUM;
        }
        if (DotNetToJavaStringHelper.isNullOrEmpty(serialNumber))
        {
            return SERIALNUMBER_EMPTY;
        }
        try
        {
            long value = Long.parseLong(serialNumber);
            if (value < 0)
            {
                return LESS_SERIALNUMBER_MINIMUM;
            }
            else if (value <= 274877906943L)
            {
                return NO_ERROR;
            } else
            {
                return GREATER_SERIALNUMBER_MAXIMUM;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return GREATER_SERIALNUMBER_MAXIMUM;
    }

    /**
     * Static method that builds a new SGTIN96 object
     *
     * @param filter 
     * @param gs1CompanyPrefix 
     * @param indicatorOrItemReference 
     * @param serialNumber 
     * @return Returns an SGTIN96 object with the given values
     */
	public static SGTIN96 Encode(int filter, String gs1CompanyPrefix, String indicatorOrItemReference, long serialNumber) throws Exception
    {
        SGTIN96 sgtin96 = new SGTIN96();
        sgtin96.filter = filter;
        sgtin96.gs1CompanyPrefix = gs1CompanyPrefix;
        sgtin96.indicatorOrItemReference = indicatorOrItemReference;
        sgtin96.SetPartition();
        sgtin96.serialNumber = serialNumber;
		
		long company;
		try {
			company = Long.parseLong(gs1CompanyPrefix);
		} catch (Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}
		long indicator;
		try {
			indicator = Long.parseLong(indicatorOrItemReference);
		} catch (Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "indicator error");
		}
		
        StringBuilder epcBinary = new StringBuilder();
        epcBinary.append("00110000");
        epcBinary.append(StringEX.valueOf(sgtin96.getFilter(), 2).PadLeft(3, '0'));
        epcBinary.append(StringEX.valueOf(sgtin96.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.SGTIN_PartitionTable[sgtin96.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(indicator, 2).PadLeft(CodingTable.SGTIN_PartitionTable[sgtin96.getPartition()].getPart2Bits(), '0'));
		epcBinary.append(StringEX.valueOf(sgtin96.getSerialNumber(), 2).PadLeft(CodingTable.SchemeMap.get(sgtin96.header).getBitCount()[5], '0'));
        if (epcBinary.length() != 96)
        {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "EPC length error");
        }
        sgtin96.epcBinary = epcBinary.toString();
        sgtin96.epcBytes = Utility.GetBytes(sgtin96.epcBinary);
        sgtin96.epc = Utility.Binary2Hex(sgtin96.epcBinary);
        sgtin96.epcPadded = sgtin96.epc;
        return sgtin96;
    }

    /**
     * Static method that builds a new SGTIN96 object
     *
     * @param epc 
     * @return Returns an SGTIN96 object built by decoding the given epc
     */
    public static SGTIN96 Decode(String epc) throws Exception
    {
        if (Integer.parseInt(epc.substring(0, 2), 16) == 48)
        {
            SGTIN96 sgtin96 = new SGTIN96();
            String[] splitted = sgtin96.SplitBits(epc);
            if (splitted != null)
            {
                int filter = Integer.parseInt(splitted[1], 2);
                int partition = Integer.parseInt(splitted[2], 2);
                String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart1Digits(), '0');
                String indicatorOrItemReference = StringEX.valueOf(splitted[4], 2).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart2Digits(), '0');
                long serialNumber = Long.parseLong(splitted[5], 2);
                if (Verify(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber) < 0)
                {
                    throw new IllegalArgumentException();
                }
                try
                {
                    sgtin96.filter = filter;
                    sgtin96.gs1CompanyPrefix = gs1CompanyPrefix;
                    sgtin96.indicatorOrItemReference = indicatorOrItemReference;
                    sgtin96.SetPartition();
                    sgtin96.serialNumber = serialNumber;
                    sgtin96.epc = epc;
                    sgtin96.epcPadded = epc;
                    return sgtin96;
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            else
            {
                throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=" + SGTIN96.class.getCanonicalName() + ".Decode");
            }
        }
        else
        {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=" + SGTIN96.class.getCanonicalName() + ".Decode");
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Retrieve an URI String representative of this object
     *
     * @return Returns an URI representative of current object
     */
    public String toURI()
    {
        assert this.gs1CompanyPrefix != null;
        assert this.indicatorOrItemReference != null;
        return "urn:epc:id:sgtin:" + gs1CompanyPrefix + "." + indicatorOrItemReference + "." + Long.toString(serialNumber);
    }

    /**
     * Retrieve a tag URI String representative of this object
     *
     * @return Returns a URI representative of current object
     */
    public String toTagURI(ControlFields ctrlFields)
    {
        assert this.gs1CompanyPrefix != null;
        assert this.indicatorOrItemReference != null;
        boolean optionalFields = false;
        StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
        if (ctrlFields != null)
        {
            if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
            {
                epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
                optionalFields = true;
            }
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
            {
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
            }
            if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
            {
                epcTagUri.append(String.format("[umi=%1$s]", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0)));
                optionalFields = true;
            }
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
                optionalFields = true;
            }
        }
        if (optionalFields)
        {
            epcTagUri.append(":");
        }
        epcTagUri.append("sgtin-96:");
        epcTagUri.append(Integer.toString(filter) + ".");
        epcTagUri.append(gs1CompanyPrefix + ".");
        epcTagUri.append(StringEX.valueOf(indicatorOrItemReference).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart2Digits(), '0') + ".");
        epcTagUri.append(Long.toString(serialNumber));
        return epcTagUri.toString();
    }
}
