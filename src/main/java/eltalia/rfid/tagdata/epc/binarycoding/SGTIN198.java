/*
 * Builds and parses the 198-bit SGTIN EPC, made of a filter, GS1 company prefix, indicator/item
 * reference and an alphanumeric serial number. Encode writes each field as binary at widths taken
 * from the partition table and the scheme map, then derives bytes, hex and padded hex. Decode
 * checks the header byte, splits the bits with the inherited SplitBits, rebuilds the fields and
 * validates them with Verify. Both paths must set the prefix and reference before calling
 * SetPartition, because it reads both and left-pads the reference. toURI and toTagURI render the
 * stored fields as URN strings.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class SGTIN198 extends SchemeLogic {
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
    private String serialNumber;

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

    public final String getSerialNumber() {
        return serialNumber;
    }
	
    /**
     * Verify returns these codes, and the first failing check decides which one; Decode treats any
     * negative code as invalid.
     */
    public static final int NO_ERROR = 0;
    public static final int LESS_FILTER_MINIMUM = -1;
    public static final int GREATER_FILTER_MAXIMUM = -2;
    public static final int COMPANYPREFIX_EMPTY= -3;
    public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
    public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
    public static final int ITEM_REFERENCE_EMPTY = -6;
    public static final int GREATER_ITEM_REFERENCE_MAXIMUM = -8;
    public static final int SERIALNUMBER_EMPTY = -10;
    public static final int GREATER_SERIALNUMBER_MAXIMUM = -11;
    public static final int SERIALNUMBER_ILLEGAL_CHARACTER = -12;

    public SGTIN198() {
        // The header value 54 is the key into CodingTable.SchemeMap for this scheme's field bit
        // counts and total bits.
        super(54);
    }

    /**
     * Compute and set the partition value
     *
     * @return Returns the value of Partition
     */
    private int SetPartition()
    {
        // The padding makes the stored reference exactly as long as the row's Part2Digits; for a
        // row with 6 digits, "5" becomes "000005".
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
        // Rows are scanned in order, and the first row whose Part1Digits equals the prefix length
        // decides the result: the row is returned if the reference fits, otherwise the loop breaks
        // and later rows are never tried. A null argument throws NullPointerException at length().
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
     * Validate the passed values prior to creating a new SGTIN198 Object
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
        // A negative result covers both a prefix length with no table row and a reference longer
        // than that row allows; both report GREATER_ITEM_REFERENCE_MAXIMUM.
        int partition = FindPartition(gs1CompanyPrefix, indicatorOrItemReference);
        if (partition < 0 || indicatorOrItemReference.length() > CodingTable.SGTIN_PartitionTable[partition].getPart2Digits())
        {
            return GREATER_ITEM_REFERENCE_MAXIMUM;
        }
        if (DotNetToJavaStringHelper.isNullOrEmpty(serialNumber))
        {
            return SERIALNUMBER_EMPTY;
        }
        if (serialNumber.length() > 20)
        {
            return GREATER_SERIALNUMBER_MAXIMUM;
        }
        // Each character must pass the inherited IsAlphaNumericChar, so a single bad character
        // rejects the whole serial.
        for(char ch : serialNumber.toCharArray())
        {
            if (!IsAlphaNumericChar(ch))
            {
                return SERIALNUMBER_ILLEGAL_CHARACTER;
            }
        }
        return NO_ERROR;
    }

    /**
     * Static method that builds a new SGTIN198 object
     *
     * @param filter 
     * @param gs1CompanyPrefix 
     * @param indicatorOrItemReference 
     * @param serialNumber 
     * @return Returns an SGTIN198 object with the given values
     */
    public static SGTIN198 Encode(int filter, String gs1CompanyPrefix, String indicatorOrItemReference, String serialNumber) throws Exception
    {
        // Verify is not called here, so range checks are the caller's job; only non-numeric prefix
        // or reference text and a wrong total length are caught below.
        SGTIN198 sgtin198 = new SGTIN198();
        sgtin198.filter = filter;
        sgtin198.gs1CompanyPrefix = gs1CompanyPrefix;
        sgtin198.indicatorOrItemReference = indicatorOrItemReference;
        // This must run before the binary is built, because getPartition() selects the bit widths
        // and the reference is padded in place.
        sgtin198.SetPartition();
        sgtin198.serialNumber = serialNumber;
        
        long company;
		try {
			// Parsing as a number drops leading zeros; the zero padding to Part1Bits below keeps
			// the field width, and Decode restores the digits from Part1Digits.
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
        // The header bits are 54 in 8 bits, the same value passed to super and checked in Decode.
        epcBinary.append("00110110");
        // Filter and partition take 3 bits each, so filter 3 is written as "011".
        epcBinary.append(StringEX.valueOf(sgtin198.getFilter(), 2).PadLeft(3, '0'));
        epcBinary.append(StringEX.valueOf(sgtin198.getPartition(), 2).PadLeft(3, '0'));
        epcBinary.append( StringEX.valueOf(company, 2).PadLeft(CodingTable.SGTIN_PartitionTable[sgtin198.getPartition()].getPart1Bits(), '0') );
        epcBinary.append(StringEX.valueOf(indicator, 2).PadLeft(CodingTable.SGTIN_PartitionTable[sgtin198.getPartition()].getPart2Bits(), '0'));
        String snBinary = "";
        for(char ch : sgtin198.getSerialNumber().toCharArray())
        {
            // Each character becomes its 7-bit code; 'A' (65) is written as "1000001".
            snBinary = snBinary + StringEX.valueOf(ch, 2).PadLeft(7, '0');
        }
        // The serial field is right-padded with zeros to SchemeMap's field 5 width, so a short
        // serial is followed by zero groups; for example, a 20-character serial uses 140 of those
        // bits.
        epcBinary.append(StringEX.valueOf(snBinary).PadRight(CodingTable.SchemeMap.get(sgtin198.header).getBitCount()[5], '0'));
        // The header and the five fields must add up to exactly 198 bits before any output is
        // derived from them.
        if (epcBinary.length() != 198)
        {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=" + SGTIN198.class.getCanonicalName() + ".Encode");
        }
        // The stored binary is padded to the scheme's total bit count, so epcBytes and epc can be
        // longer than the 198 bits checked above.
        sgtin198.epcBinary = StringEX.valueOf(epcBinary.toString()).PadRight(CodingTable.SchemeMap.get(sgtin198.header).getTotalBits(), '0');
        sgtin198.epcBytes = Utility.GetBytes(sgtin198.epcBinary);
        sgtin198.epc = Utility.Binary2Hex(sgtin198.epcBinary);

        // The padded hex uses the unpadded 198 bits, zero-filled to the length
        // Utility.NearestMultiplesOf computes from the stored length and 16.
        String paddedBinary = StringEX.valueOf(epcBinary.toString()).PadRight(Utility.NearestMultiplesOf(sgtin198.epcBinary.length(), 16), '0');
        sgtin198.epcPadded = Utility.Binary2Hex(paddedBinary);
        return sgtin198;
    }

    /**
     * Static method that builds a new SGTIN198 object
     *
     * @param epc 
     * @return Returns an SGTIN198 object built by decoding the given epc
     */
    public static SGTIN198 Decode(String epc) throws Exception
    {
        // The first two hex characters form the header byte; a non-hex prefix throws
        // NumberFormatException, and an input shorter than two characters throws
        // StringIndexOutOfBoundsException.
        if (Integer.parseInt(epc.substring(0, 2), 16) == 54)
        {
            SGTIN198 sgtin198 = new SGTIN198();
            // SplitBits returns the fields by position: 1 filter, 2 partition, 3 company, 4
            // reference, 5 serial, or null when the bits cannot be split.
            String[] splitted = sgtin198.SplitBits(epc);
            if (splitted != null)
            {
                int filter = Integer.parseInt(splitted[1], 2);
                int partition = Integer.parseInt(splitted[2], 2);
                // The decoded partition indexes the table directly, and the digit padding restores
                // the leading zeros lost in the binary form.
                String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart1Digits(), '0');
                String indicatorOrItemReference = StringEX.valueOf(splitted[4], 2).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart2Digits(), '0');
                String sn = SevenBitBinaryToString(splitted[5], "[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=" + SGTIN198.class.getCanonicalName() + ".Decode");
                String serialNumber = sn;
                // Decoded values that fail any Verify rule are rejected with an
                // IllegalArgumentException that has no message.
                if (Verify(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber) < 0)
                {
                    throw new IllegalArgumentException();
                }
                try
                {
                    sgtin198.filter = filter;
                    sgtin198.gs1CompanyPrefix = gs1CompanyPrefix;
                    sgtin198.indicatorOrItemReference = indicatorOrItemReference;
                    // The partition is recomputed from the decoded digit lengths rather than taken
                    // from the decoded partition bits.
                    sgtin198.SetPartition();
                    sgtin198.serialNumber = serialNumber;
                    sgtin198.epc = epc;
                    // Decode assigns epc but not epcBinary, so the padded form is built from
                    // whatever epcBinary the inherited state holds after SplitBits.
                    sgtin198.epcPadded = Utility.Binary2Hex(StringEX.valueOf(sgtin198.epcBinary).PadRight(Utility.NearestMultiplesOf(sgtin198.epcBinary.length(), 16), '0'));
                    return sgtin198;
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            else
            {
                throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=" + SGTIN198.class.getCanonicalName() + ".Decode");
            }
        }
        else
        {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=" + SGTIN198.class.getCanonicalName() + ".Decode");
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
        assert this.serialNumber != null;
        // The identity URI leaves out the filter and passes the serial through the inherited
        // StringToAlphaNumericCharSet; the asserts run only with assertions enabled.
        return "urn:epc:id:sgtin:" + gs1CompanyPrefix + "." + indicatorOrItemReference + "." + StringToAlphaNumericCharSet(serialNumber);
    }

    /**
     * Retrieve a tag URI String representative of this object
     *
     * @return Returns a URI representative of current object
     */
    public String toTagURI(ControlFields ctrlFields)
    {
        // With no control fields, filter 3, prefix "1234567" and reference "123456" give
        // "urn:epc:tag:sgtin-198:3.1234567.123456." followed by the converted serial.
        assert this.gs1CompanyPrefix != null;
        assert this.indicatorOrItemReference != null;
        assert this.serialNumber != null;
        boolean optionalFields = false;
        StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
        if (ctrlFields != null)
        {
            // XPC is checked before any output: a non-empty value must be exactly four hex digits,
            // and a null or empty value is left out.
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
                // Only DataPresent renders as 1; every other non-None indicator renders as 0.
                epcTagUri.append(String.format ("[umi=%1$s]", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0)));
                optionalFields = true;
            }
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
                optionalFields = true;
            }
        }
        // The colon that separates the bracketed fields from the scheme name is added only when at
        // least one field was written.
        if (optionalFields)
        {
            epcTagUri.append(":");
        }
        epcTagUri.append("sgtin-198:");
        epcTagUri.append(Integer.toString(filter) + ".");
        epcTagUri.append(gs1CompanyPrefix + ".");
        // The padding width comes from the stored partition's row, which SetPartition set when the
        // object was built.
        epcTagUri.append(StringEX.valueOf(indicatorOrItemReference).PadLeft( CodingTable.SGTIN_PartitionTable[partition].getPart2Digits(), '0') + ".");
        epcTagUri.append(StringToAlphaNumericCharSet(serialNumber));
        return epcTagUri.toString();
    }
}
