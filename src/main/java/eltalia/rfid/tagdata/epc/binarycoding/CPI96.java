/*
 * Converts CPI-96 fields (filter, company prefix, part reference, serial) to and from a 96-bit
 * EPC, and renders them as pure-identity and tag URIs. Encode stores the fields and calls
 * SetPartition, which picks the CPI_PartitionTable row from the company prefix length. It then
 * builds a binary string from the header, filter, partition, company, part reference and serial,
 * each sized by that row or by the 0x3C SchemeMap entry. Decode does the reverse with the
 * inherited SplitBits, then runs Verify and SetPartition on the recovered fields. toURI and
 * toTagURI read the stored fields, so they are meant for instances built by Encode or Decode.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

//96 bit类型
public class CPI96 extends SchemeLogic
{
    private int filter;
    public final int getFilter() {
		return filter;
	}

	public final int getPartition() {
		return partition;
	}

	public final String getGS1CompanyPrefix() {
		return gs1CompanyPrefix;
	}

	public final String getPartReference() {
		return partReference;
	}

	public final String getSerial() {
		return serial;
	}
    private int partition;
    private String gs1CompanyPrefix;
    private String partReference;
    private String serial;

    //#region Error
    /** 
     <summary>
     Error codes returned by Verify.
     </summary>
    */
    public static final int NO_ERROR = 0;
    public static final int LESS_FILTER_MINIMUM = -1;
    public static final int GREATER_FILTER_MAXIMUM = -2;
    public static final int COMPANYPREFIX_EMPTY = -3;
    public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
    public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
    public static final int DOCUMENTTYPE_EMPTY = -6;
    public static final int DOCUMENTTYPE_OVER_RANGE = -7;
    public static final int SERIALNUMBER_EMPTY = -8;
    public static final int SERIALNUMBER_OVER_RANGE = -9;
    //#endregion Error
    //==============================================================================================================================

    public CPI96()
    {
        // 60 is 0x3C, the CPI-96 header: the same key used in CodingTable.SchemeMap and the
        // "00111100" prefix written by Encode.
        super(60);
    }

    //==============================================================================================================================
    //==============================================================================================================================
    /** 
     <summary>
     set the Partition value.
     </summary>
     <returns> return the relative Partition value in the Partition Table,which according the Header CID Value and General Type.</returns>
    */
    private int SetPartition()
    {
        // On success partReference is left-padded to the row's digit count. For example, a 7-digit
        // prefix "0614141" selects row 5 (7, 24, 8, 27), so "123" becomes "00000123". On -1 the
        // field stays unpadded and partition becomes -1, which makes later CPI_PartitionTable
        // lookups throw.
        int index = FindPartition(this.gs1CompanyPrefix, this.partReference);
        if (index > -1)
        {
            this.partReference = StringEX.valueOf(this.partReference).PadLeft(CodingTable.CPI_PartitionTable[index].getPart2Digits(), '0');
        }
        this.partition = index;
        return index;
    }

    /// <summary>
    /// 查找标签中存储数据的长度是否符合Coding CodingTable中规定的长度要求
    /// </summary>
    /// <returns>index int>=0,此性CodingTable中存储标签数据是否为Index对应的数组下标顺序；-1表示非法标签数据</returns>
    //==============================================================================================================================
    //==============================================================================================================================
    public static int FindPartition(String gs1CompanyPrefix, String documentType)
    {
        // Rows are checked in order, and each part1Digits value from 12 down to 6 appears once, so
        // at most one row matches. A prefix length outside 6..12 falls through to -1. A matching
        // row still yields -1 if the part reference has more digits than that row allows, e.g.
        // 12-digit prefix with a 4-digit reference, since row 0 allows 3.
        for (int i = 0; i < CodingTable.CPI_PartitionTable.length; i++)
        {
            //查找当前总长度（12）,在CPI Partial中规定的CompanyPrefix长度(12,11,10,9,8,7,6)
            if (gs1CompanyPrefix.length() == CodingTable.CPI_PartitionTable[i].getPart1Digits())
            {
                if (documentType.length() <= CodingTable.CPI_PartitionTable[i].getPart2Digits()) return i;
                else return -1;
            }
        }
        return -1;
    }
    //==============================================================================================================================
    //==============================================================================================================================
    /** 
     <summary>
     Validate CPI data coding.
     </summary>
     <param name="filter">filter</param>
     <param name="gs1CompanyPrefix">GS1 Company Prefix</param>
     <param name="partReference">DocumentType</param>
     <param name="serial">Serial Number</param>
     <returns>Return error code when the parameters are not valid or Error.NoError when the parameters pass.</returns>
    */
    public static int Verify(int filter, String gs1CompanyPrefix, String partReference, String serial)
    {
        // The filter is written as 3 bits by Encode, so only 0..7 fit.
        if (filter < 0)
        {
            return LESS_FILTER_MINIMUM;
        }
        else if (filter > 7)
        {
            return GREATER_FILTER_MAXIMUM;
        }
        //The GS1 company prefix must have 6 to 12 digits.
        if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix))
            return COMPANYPREFIX_EMPTY;
        else if (gs1CompanyPrefix.length() < 6)
            return LESS_COMPANYPREFIX_MINIMUM;
        else if (gs1CompanyPrefix.length() > 12)
            return GREATER_COMPANYPREFIX_MAXIMUM;

        else if (DotNetToJavaStringHelper.isNullOrEmpty(partReference))
            return DOCUMENTTYPE_EMPTY;
        else
        {
            // Lengths 6..12 are already guaranteed here, so a -1 partition can only mean the part
            // reference is too long for its row. That case returns DOCUMENTTYPE_OVER_RANGE (-7).
            int partition = FindPartition(gs1CompanyPrefix, partReference);
            //查找标签中存储数据的长度是否符合Coding CodingTable中规定的长度要求
            if (partition >= 0 && partReference.length() <= CodingTable.CPI_PartitionTable[partition].getPart2Digits())
            {
                // Only the serial's character count is checked, against 17; its digits and numeric
                // width are not checked here.
                if (DotNetToJavaStringHelper.isNullOrEmpty(serial)) return SERIALNUMBER_EMPTY;
                else if (serial.length() > 17)
                {
                    return SERIALNUMBER_OVER_RANGE;
                }
                else
                {
                    return NO_ERROR;
                }
            }
            else
            {
                return DOCUMENTTYPE_OVER_RANGE;
            }
        }
    }
    //==============================================================================================================================
    //==============================================================================================================================
    /** 
     <summary>
     Encode the given fields to class CPI96.
     </summary>
     <param name="filter">filter int 0B~7B</param>
     <param name="gs1CompanyPrefix">gs1CompanyPrefix String 12~6 digits </param>
     <param name="partReference">partReference String</param>
     <param name="serial">serial String</param>
     <returns>Class CPI96</returns>
    */
    public static CPI96 Encode(int filter, String gs1CompanyPrefix, String partReference, String serial) throws Exception
    {
		// Encode does not call Verify; bad lengths surface as a -1 partition, a parse failure or
		// the 96-bit length check below.
		CPI96 cpi96 = new CPI96();
		cpi96.filter = filter;
		cpi96.gs1CompanyPrefix = gs1CompanyPrefix;
		cpi96.partReference = partReference;
		cpi96.serial = serial;
		cpi96.SetPartition();
		long longCompany;
		try{
			// parseLong rejects non-numeric text and values outside long range. Each field's
			// failure is rethrown as a FormatException whose second argument names that field.
			longCompany = Long.parseLong(gs1CompanyPrefix);
		} catch(Exception ee)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}
		long longPartReference;
		try{
			longPartReference = Long.parseLong(partReference);
		} catch(Exception ee)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "partReference error");
		}
		long longSerial;
		try{
			longSerial = Long.parseLong(serial);
		} catch(Exception ee)
		{
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "serial error");
		}
				
		StringBuilder epcBinary = new StringBuilder();

		// Header byte 0x3C, followed by filter and partition, each padded to 3 bits.
		epcBinary.append("00111100");
		epcBinary.append(StringEX.valueOf(cpi96.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(cpi96.getPartition(), 2).PadLeft(3, '0'));

		// Company and part reference widths come from the partition row. In every CPI row they add
		// up to 51 bits (e.g. 24 + 27 for row 5), so the serial always starts at bit 65, matching
		// the SchemeMap startBit.
		epcBinary.append(StringEX.valueOf(longCompany, 2).PadLeft(CodingTable.CPI_PartitionTable[cpi96.getPartition()].getPart1Bits(),'0'));
		epcBinary.append(StringEX.valueOf(longPartReference, 2).PadLeft(CodingTable.CPI_PartitionTable[cpi96.getPartition()].getPart2Bits(),'0'));
		// header is 60, so this reads the 0x3C SchemeMap entry, whose bitCount[5] is 31 serial
		// bits.
		epcBinary.append(StringEX.valueOf(longSerial, 2).PadLeft(CodingTable.SchemeMap.get(cpi96.header).getBitCount()[5], '0'));
		
		// Rejects any length other than 96 bits, which is made of 8 header + 3 filter + 3
		// partition + 51 + 31 serial bits.
		if (epcBinary.length() != 96)
		{
			throw new FormatException(
					"[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.CPI96.Encode");
		}
		
		
		// The same 96 bits are kept as a binary string, a byte array and hex text (24 hex digits).
		cpi96.epcBinary = epcBinary.toString();
		cpi96.epcBytes = Utility.GetBytes(cpi96.epcBinary);
		cpi96.epc = Utility.Binary2Hex(cpi96.epcBinary);
		cpi96.epcPadded = cpi96.epc;

		return cpi96;
	}
    
    //==============================================================================================================================
    //==============================================================================================================================
    /** 
     <summary>
     Decode hexadecimal epc to class CPI.
     </summary>
     <param name="epc">hexadecimal epc code</param>
     <returns>Class CPI96</returns>
    */
    public static CPI96 Decode(String epc) throws Exception
    {
        // The first two hex characters form the header byte; only 60 (0x3C) is decoded here, e.g.
        // "3C..." gives 60.
        int header = Integer.parseInt(epc.substring(0, 2), 16);
        if (header == 60)
        {
            CPI96 cpi96 = new CPI96();
            String[] splitted = cpi96.SplitBits(epc);
            if (splitted != null)
            {
                // splitted follows the SchemeMap field order: header, filter, partition, company,
                // part reference, serial.
                int filter = Integer.parseInt(splitted[1], 2);
                int partition = Integer.parseInt(splitted[2], 2);
                // Company and part reference are left-padded to the decoded row's digit counts,
                // restoring leading zeros that the binary value does not keep. A partition value
                // of 7 fits in 3 bits but has no table row, so this lookup throws.
                String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.CPI_PartitionTable[partition].getPart1Digits(), '0');
                String partReference = StringEX.valueOf(splitted[4], 2).PadLeft(CodingTable.CPI_PartitionTable[partition].getPart2Digits(), '0');
                String sn = StringEX.valueOf(splitted[5], 2).toString();
                // Any negative Verify code, such as an empty serial, aborts decoding with an
                // IllegalArgumentException carrying no message.
                if(Verify(filter, gs1CompanyPrefix, partReference, sn) < 0){
                	throw new IllegalArgumentException();
                }
					try{
							cpi96.filter = filter;
							cpi96.gs1CompanyPrefix = gs1CompanyPrefix;
							cpi96.partReference = partReference;
							cpi96.serial = sn;
							// SetPartition recomputes partition from the padded prefix length;
							// with the padding above this gives back the decoded index.
							cpi96.SetPartition();
							// Decode stores the given hex as epc and epcPadded but leaves
							// epcBinary and epcBytes as the constructor left them.
							cpi96.epc = epc;
							cpi96.epcPadded = epc;
						}catch(Exception e)
                        {  
                            throw e;
                        }

						return cpi96;
            }
            else
            {
                    throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.CPI96.Decode");
            }
        }
        else
        {
                throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.CPI96.Decode");
        }
    }
    //==============================================================================================================================
    /** 
     <summary>
     显示CPI 实体信息,包括编码 解编码信息
     </summary>
    */
    @Override
    public String toString(){
    	 return super.toString();
    }
    //==============================================================================================================================
    /** 
     <summary>
     Convert CPI code/decode information to URI.
     </summary>
     <returns>URI of CPI code/decode information</returns>
    */
    public String toURI()
    {
			assert (this.gs1CompanyPrefix != null);
			assert (this.partReference != null);
			// Produces prefix.partReference.serial, e.g. urn:epc:id:cpi:0614141.00000123.5678. The
			// asserts run only when assertions are enabled.
			return "urn:epc:id:cpi:" + this.gs1CompanyPrefix + "." + this.partReference + "." + this.serial;
    }
    //==============================================================================================================================
    /** 
     <summary>
     Convert CPI code/decode information to Tag URI.
     </summary>
     <returns>Tag URI of CPI code/decode information</returns>
    */
    public String toTagURI(ControlFields ctrlFields)
    {
			assert (this.gs1CompanyPrefix != null);
			assert (this.partReference != null);

			boolean optionalFields = false;
			StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
			//Attribute Bits format: [att=xNN]
			//User Memory Indicator format: [umi=u]
			//XPC Bit format: [xpc=xNNNN]
			if (ctrlFields != null)
			{
				// An XPC value, when given, must be exactly four hex digits; it is checked before
				// anything is appended.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
				{
					throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
				}
				if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
				{
					epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
					optionalFields = true;
				}
				if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
				{
					// umi is written as 1 for DataPresent and 0 for any other value except None.
					epcTagUri.append(String.format("[umi=%1$s]", ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));
					optionalFields = true;
				}
				if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
				{
					epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
					optionalFields = true;
				}
			}
			// The colon separating bracketed control fields from the scheme name is added only if
			// at least one was written, e.g. urn:epc:tag:[umi=1]:cpi-96:3.0614141.00000123.5678.
			if (optionalFields)
				epcTagUri.append(":");
			epcTagUri.append("cpi-96:");
			epcTagUri.append(Integer.toString(this.filter) + ".");
			epcTagUri.append(this.gs1CompanyPrefix + ".");
			// partition must already be a valid row index, as set by Encode or Decode; otherwise
			// this lookup throws.
			epcTagUri.append(StringEX.valueOf(this.partReference).PadLeft(CodingTable.CPI_PartitionTable[this.partition].getPart2Digits(), '0') + ".");
			epcTagUri.append(this.serial);
			return epcTagUri.toString();
    }
}
