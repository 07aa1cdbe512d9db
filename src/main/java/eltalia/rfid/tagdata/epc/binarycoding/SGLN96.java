/*
 * Converts SGLN-96 location identifiers between their field values and a 96-bit EPC binary with
 * header 0x32, and also produces hex forms and EPC URIs. The extension is a number from 0 to
 * 2199023255551 written straight into binary. Verify has a long overload and a string overload,
 * and both return zero or a negative error code. Encode builds the bit string without validating,
 * while Decode reads a hex EPC, checks the decoded values with Verify, and only then fills the
 * object. Both call SetPartition, which chooses the partition table row, stores its index and pads
 * the location reference.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** 
 GS1 Global Location Number (SGLN-96)
*/
public class SGLN96 extends SchemeLogic
{
        /** 
         3-bit filter value
        */
        private int filter;
        /** 
         Partition code for the GS1 Company Prefix/Location Reference combination
        */
        private int partition;
        /** 
         GS1 Company Prefix
        */
        private String gs1CompanyPrefix;
        /** 
         Location Reference 
        */
        private String locationReference;
        /** 
         Numeric extension component
        */
        private long extension;

        /**
         * These are Verify's result codes. Here EXTENSION_EMPTY is -11, and the string overload
         * also returns it when the text fails to parse; -6 is unassigned, and Decode treats any
         * negative result as failure.
         */
        public static final int NO_ERROR = 0;
        public static final int LESS_FILTER_MINIMUM = -1;
        public static final int GREATER_FILTER_MAXIMUM = -2;
        public static final int COMPANYPREFIX_EMPTY = -3;
        public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
        public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
        public static final int LESS_LOCATION_MINIMUM = -7;
        public static final int GREATER_LOCATION_MAXIMUM = -8;
        public static final int LESS_EXTENSION_MINIMUM = -9;
        public static final int GREATER_EXTENSION_MAXIMUM = -10;
        public static final int EXTENSION_EMPTY = -11;
        
        public final int getFilter()
        {
        	return filter;
        }

        public final int getPartition()
        {
        	return partition;
        }

        public final String getGS1CompanyPrefix()
        {
        	return gs1CompanyPrefix;
        }

        public final String getLocationReference()
        {
        	return locationReference;
        }

        public final long getExtension()
        {
        	return extension;
        }

        /** 
         Initializes an EPC Binary Coding object
        */
        public SGLN96()
        {
            // 0x32 is the header that Encode writes as "00110010" and Decode checks against the
            // first hex byte.
            super(0x32);
        }

        /** 
         Determine an EPC's partition code based on the GS1 Company Prefix/GS1 Location Code combination
        
         @return Partition code
        */
        private int SetPartition()
        {
            // With no matching row, partition becomes -1 and the location stays unpadded. Later
            // lookups indexed by partition then throw.
            int index = FindPartition(gs1CompanyPrefix, locationReference);

            if (index > -1)
            {
                // For example, if the matched row allows 5 digits, the location "7" is stored as
                // "00007".
                locationReference = StringEX.valueOf(locationReference).PadLeft(CodingTable.SGLN_PartitionTable[index].getPart2Digits(), '0');
            }

            this.partition = index;

            return index;
        }

        /** 
         Loops through the GS1 partition table to find a match for the gs1CompanyPrefix and locationReference combination
        
         @param gs1CompanyPrefix GS1 Company Prefix
         @param locationReference Location reference value
         @return Partition index. -1 on error
        */
        public static int FindPartition(String gs1CompanyPrefix, String locationReference)
        {
            // The loop stops at the first row whose prefix digit count matches. If that row's
            // location width is too small, it returns -1 without trying later rows with the same
            // prefix length.
            for (int i = 0; i < CodingTable.SGLN_PartitionTable.length; i++)
            {
                if (gs1CompanyPrefix.length() == CodingTable.SGLN_PartitionTable[i].getPart1Digits())
                {
                    if (locationReference.length() <= CodingTable.SGLN_PartitionTable[i].getPart2Digits())
                    {
                        return i;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            return -1;
        }

        /** 
         Driver code for validating an EPC SGLN-96 binary
        
         @param filter Filter value
         @param gs1CompanyPrefix GS1 Company Prefix
         @param locationReference Location Reference
         @param extension Extension value
         @return 0 on success, a negative value indicating the error otherwise
        */
        public static int Verify(int filter, String gs1CompanyPrefix, String locationReference, long extension)
        {
        	long location = 0;
        	String locationReferenceOrEmpty = "";
        	int partition = 0;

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

            // The location reference is optional. When present, it must parse as a long between 0
            // and 999999, and any parse failure is folded into GREATER_LOCATION_MAXIMUM.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(locationReference))
            {
            	locationReferenceOrEmpty = locationReference;
            	try
        		{
            		location = Long.parseLong(locationReference);
            		if (location < 0)
                    {
            			return LESS_LOCATION_MINIMUM;
                    }
            		if (location > 999999)
                    {
            			return GREATER_LOCATION_MAXIMUM;
                    }
        		}
        		catch (Exception ee)
        		{
        			ee.printStackTrace();
        			return GREATER_LOCATION_MAXIMUM;
        		}
            }
            partition = FindPartition(gs1CompanyPrefix, locationReferenceOrEmpty);
            
            // A missing partition row is reported with the same code as an over-large location.
            if (partition < 0 || locationReferenceOrEmpty.length() > CodingTable.SGLN_PartitionTable[partition].getPart2Digits())
            {
            	return GREATER_LOCATION_MAXIMUM;
            }
            if (extension < 0)
            {
            	return LESS_EXTENSION_MINIMUM;
            }
            // 2199023255551 is 2^41 − 1, the largest value that fits in 41 bits. For example,
            // 2199023255552 returns GREATER_EXTENSION_MAXIMUM.
            if (extension > 2199023255551L)
            {
            	return GREATER_EXTENSION_MAXIMUM;
            }
            return NO_ERROR;
        }

        /** 
         Validates SGLN-96 values with the extension given as a string
        
         @return 0 on success, a negative value indicating the error otherwise
        */
        public static int Verify(int filter, String gs1CompanyPrefix, String locationReference, String extension)
        {
        	// This overload applies the same filter, prefix and location rules as the long
        	// overload, but the extension arrives as text and is parsed before its range is
        	// checked.
        	long location = 0;
        	String locationReferenceOrEmpty = "";
        	int partition = 0;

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

            if (!DotNetToJavaStringHelper.isNullOrEmpty(locationReference))
            {
            	locationReferenceOrEmpty = locationReference;
            	try
        		{
            		location = Long.parseLong(locationReference);
            		if (location < 0)
                    {
            			return LESS_LOCATION_MINIMUM;
                    }
            		if (location > 999999)
                    {
            			return GREATER_LOCATION_MAXIMUM;
                    }
        		}
        		catch (Exception ee)
        		{
        			ee.printStackTrace();
        			return GREATER_LOCATION_MAXIMUM;
        		}
            }
            partition = FindPartition(gs1CompanyPrefix, locationReferenceOrEmpty);
            
            if (partition < 0 || locationReferenceOrEmpty.length() > CodingTable.SGLN_PartitionTable[partition].getPart2Digits())
            {
            	return GREATER_LOCATION_MAXIMUM;
            }
            // Null or empty text returns EXTENSION_EMPTY. So does any text that parseLong rejects,
            // such as "12a" or a value beyond the range of a long, rather than a range error.
            if (DotNetToJavaStringHelper.isNullOrEmpty(extension))
            {
            	return EXTENSION_EMPTY;
            }
            try{
	            // For example, "-5" gives LESS_EXTENSION_MINIMUM and "2199023255552" gives
	            // GREATER_EXTENSION_MAXIMUM.
	            long ext = Long.parseLong(extension);
	            if (ext < 0)
	            {
	            	return LESS_EXTENSION_MINIMUM;
	            }
	            if (ext > 2199023255551L)
	            {
	            	return GREATER_EXTENSION_MAXIMUM;
	            }
            }
            catch (Exception ee)
            {
            	ee.printStackTrace();
            	return EXTENSION_EMPTY;
            }
            return NO_ERROR;
        }
        
        /** 
         Encodes an EPC Binary Coding of scheme SGLN-96
        
         @param filter Filter value
         @param gs1CompanyPrefix GS1 Company Prefix
         @param locationReference Location Reference
         @param extension Extension value
         @return A SGLN-96 object holding the resulting EPC binary
        */
        public static SGLN96 Encode(int filter, String gs1CompanyPrefix, String locationReference, long extension) throws Exception
        {
            // Nothing is validated here, so call Verify first. A prefix/location pair with no
            // partition row leaves partition at -1, and the table lookups below then throw.
            SGLN96 sgln96 = new SGLN96();
            sgln96.filter = filter;
            sgln96.gs1CompanyPrefix = gs1CompanyPrefix;
            sgln96.locationReference = locationReference;
            // The location must be stored before this call, because SetPartition reads it and
            // replaces it with the zero-padded form.
            sgln96.SetPartition();
            sgln96.extension = extension;
            long company;
            long location;
            
            try {
            	// A non-numeric prefix turns into a FormatException.
            	company = Long.parseLong(gs1CompanyPrefix);
			}
			catch(Exception ee){
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
			}
            try {
				// An empty or null location reference becomes the number 0, matching Decode, which
				// maps 0 back to an empty string.
				location = Long.parseLong(locationReference);
			}
			catch(Exception ee){
				if (!DotNetToJavaStringHelper.isNullOrEmpty(locationReference))
					throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "locationReference error");
				location = 0;
			}

			// The field order is: 8-bit header, 3-bit filter, 3-bit partition, then prefix and
			// location at the partition row's bit widths, then the extension. For example,
			// partition 5 contributes "101".
			StringBuilder epcBinary = new StringBuilder();
            epcBinary.append("00110010");
            epcBinary.append(StringEX.valueOf(sgln96.getFilter(), 2).PadLeft(3, '0'));
            epcBinary.append(StringEX.valueOf(sgln96.getPartition(), 2).PadLeft(3, '0'));
            epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.SGLN_PartitionTable[sgln96.getPartition()].getPart1Bits(), '0'));
            epcBinary.append(StringEX.valueOf(location, 2).PadLeft(CodingTable.SGLN_PartitionTable[sgln96.getPartition()].getPart2Bits(), '0'));
            // The extension is written as a plain binary number, e.g. 6 becomes "110", left-padded
            // with zeros to the scheme's sixth field width.
            epcBinary.append(StringEX.valueOf(sgln96.getExtension(), 2).PadLeft(CodingTable.SchemeMap.get(sgln96.header).getBitCount()[5], '0'));

            // Wrong field widths show up here as a total other than 96.
            if (epcBinary.length() != 96)
            {
            	throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Encode");
            }

            // No extra padding is needed: 96 bits is exactly 24 hex digits and six 16-bit words,
            // so epcPadded is the same string as epc.
            sgln96.epcBinary = epcBinary.toString();
            sgln96.epcBytes = Utility.GetBytes(sgln96.epcBinary);
            sgln96.epc = Utility.Binary2Hex(sgln96.epcBinary);
            sgln96.epcPadded = sgln96.epc;
            return sgln96;
        }

        /** 
         Decodes an EPC Binary Coding of scheme SGLN-96
        
         @param epc EPC hex string
         @return A SGLN-96 object holding the decoded values
        */
        public static SGLN96 Decode(String epc) throws Exception
        {
        	
            // The first two hex digits must equal 0x32. An EPC from another scheme fails with
            // FormatException before any bits are split.
            if (Integer.parseInt(epc.substring(0, 2), 16) == 0x32)
            {
            	SGLN96 sgln96 = new SGLN96();
            	String[] splitted = sgln96.SplitBits(epc);

                if (splitted != null)
                {
                    int filter = Integer.parseInt(splitted[1], 2);
                    int partition = Integer.parseInt(splitted[2], 2);

                    // The prefix is rebuilt to the row's digit count, which restores leading zeros
                    // that the binary number cannot carry.
                    String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart1Digits(), '0');
                    int locRef = Integer.parseInt(splitted[4], 2);
                    // A location of 0 decodes to an empty string, so a location entered as "00"
                    // comes back as "".
                    String locationReference = locRef == 0 ? "" : StringEX.valueOf(locRef).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0');
                    // The extension bits are read directly as a long, with no character decoding.
                    long extension = Long.parseLong(splitted[5], 2);
                    // Verify runs on the decoded values before the object is filled, so an
                    // out-of-range location or extension found in the bits throws an
                    // IllegalArgumentException.
                    if (Verify(filter, gs1CompanyPrefix, locationReference, extension) < 0)
                    {
                        throw new IllegalArgumentException();
                    }
                    try
                    {
                        sgln96.filter = filter;
                        sgln96.gs1CompanyPrefix = gs1CompanyPrefix;
                        sgln96.locationReference = locationReference;
                        // The partition is recomputed from the prefix and location lengths instead
                        // of being taken from the EPC's partition bits.
                        sgln96.SetPartition();
                        sgln96.extension = extension;
                        sgln96.epc = epc;
                        // epcPadded equals epc because a 96-bit EPC already ends on a 16-bit
                        // boundary.
                        sgln96.epcPadded = epc;
                        return sgln96;
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
                else
                {
                	throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Decode");
                }
            }
            else
            {
            	throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.SGLN96.Decode");
            }
        }

        /** 
         Default ToString() implementation
        */
        @Override
        public String toString()
        {
            return super.toString();
        }

        /** 
         Generates the Pure Identity EPC URI
        
         @return EPC Pure Identity URI corresponding to the stored values
        */
        public String toURI()
        {
            // The asserts take effect only when assertions are enabled.
            assert gs1CompanyPrefix != null;
            assert locationReference != null;
            // The extension is printed in decimal with no padding, e.g.
            // "urn:epc:id:sgln:1234567.00012.0" for extension 0.
            return "urn:epc:id:sgln:" + gs1CompanyPrefix + "." + locationReference + "." + Long.toString(extension);
        }

        /** 
         Generates the EPC Tag URI based on the ControlFields parameter provided
        
         @param ctrlFields A ControlFields object specifying the embedded bits to include
         @return URI equivalent to the stored values in the object
        */
        public String toTagURI(ControlFields ctrlFields)
        {
            assert gs1CompanyPrefix != null;
            assert locationReference != null;

            boolean optionalFields = false;
            StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

            if (ctrlFields != null)
            {
                // XPC must be exactly four hex digits. It is checked before any bracketed field is
                // appended, so a bad value throws early.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
                {
                    if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
                    {
                        throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
                    }
                    
                }
                // Bracketed fields always appear in att, umi, xpc order.
                if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
                {
                    epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
                    optionalFields = true;
                }
                if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
                {
                    // umi prints 1 only for DataPresent; any other value that is not None prints
                    // 0.
                    epcTagUri.append(String.format("[umi=%1$s]", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
                    optionalFields = true;
                }
                if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
                {
                    epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
                    optionalFields = true;
                }
            }
            // The colon is added only after at least one bracketed field, e.g.
            // "urn:epc:tag:[umi=0]:sgln-96:1.1234567.00012.42".
            if (optionalFields)
            {
                epcTagUri.append(":");
            }
            epcTagUri.append("sgln-96:");
            epcTagUri.append(Integer.toString(filter) + ".");
            epcTagUri.append(gs1CompanyPrefix + ".");
            // The location is padded again using the stored partition, so this depends on
            // SetPartition having run in Encode or Decode.
            epcTagUri.append(StringEX.valueOf(locationReference).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0') + ".");
            epcTagUri.append(Long.toString(extension));
            return epcTagUri.toString();
        }
}
