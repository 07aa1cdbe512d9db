/*
 * Converts SGLN-195 location identifiers between their field values and a 195-bit EPC binary, and
 * also produces hex forms and EPC URIs. Verify checks the filter, company prefix, location
 * reference and alphanumeric extension, and returns a negative code for the first rule that fails.
 * Encode packs the fields into a bit string that starts with header 0x39. Decode parses a hex EPC
 * back into fields and runs Verify on them before filling the object. Both Encode and Decode call
 * SetPartition, which picks the CodingTable.SGLN_PartitionTable row that fixes the digit and bit
 * widths and left-pads the stored location reference; toURI and toTagURI then format those stored
 * fields.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/** 
 GS1 Global Location Number (SGLN-195)
*/
public class SGLN195 extends SchemeLogic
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
         Alphanumeric extension component
        */
        private String extension;

        /**
         * These are Verify's result codes. Zero means valid and every failure is negative, so
         * callers such as Decode only test for a value below zero; -6 is not assigned to any code.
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
        public static final int EXTENSION_ILLEGAL_CHARACTER = -11;
        public static final int EXTENSION_EMPTY = -12;
        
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
        
        public final String getExtension()
        {
        	return extension;
        }

        /** 
         Initializes an EPC Binary Coding object
        */
        public SGLN195()
        {
            // 0x39 is the 8-bit header. Encode writes it as "00111001", and Decode compares it
            // against the first two hex digits.
            super(0x39);
        }

        /** 
         Determine an EPC's partition code based on the GS1 Company Prefix/GS1 Location Code combination
        
         @return Partition code
        */
        private int SetPartition()
        {
            // FindPartition returns -1 when no row fits. In that case the location reference is
            // left unpadded and partition becomes -1, so any later table lookup indexed by
            // partition throws an ArrayIndexOutOfBoundsException.
            int index = FindPartition(gs1CompanyPrefix, locationReference);
            
            if (index > -1)
            {
                // The location is padded to the row's digit width. For example, if the row allows
                // 5 digits, "12" becomes "00012", and that padded form is what the getters and
                // toURI return.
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
            // Rows are scanned in table order. The first row wins if its prefix digit count equals
            // the prefix length and its location width can hold the reference. The location may be
            // shorter than the row width, because padding happens later in SetPartition.
            for (int i = 0; i < CodingTable.SGLN_PartitionTable.length; i++)
            {
                if (gs1CompanyPrefix.length() == CodingTable.SGLN_PartitionTable[i].getPart1Digits())
                {
                    if (locationReference.length() <= CodingTable.SGLN_PartitionTable[i].getPart2Digits())
                    {
                        return i;
                    }
                }
            }
            return -1;
        }

        /** 
         Driver code for validating an EPC SGLN-195 binary
        
         @param filter Filter value
         @param gs1CompanyPrefix GS1 Company Prefix
         @param locationReference Location Reference
         @param extension Extension sequence
         @return 0 on success, a negative value indicating the error otherwise
        */
        public static int Verify(int filter, String gs1CompanyPrefix, String locationReference, String extension)
        {
        	long location = 0;
			// An empty or null location reference is allowed and treated as "" for the partition
			// lookup, so only the prefix length decides which row is chosen.
			String locationReferenceOrEmpty = "";

            if (filter < 0)
            {
        		return LESS_FILTER_MINIMUM;
            }
            if (filter > 7)
            {
        		return GREATER_FILTER_MAXIMUM;
            }
            // The prefix must be 6 to 12 characters long. Only its length is checked here; whether
            // it is all digits is not.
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
            		// A leading minus sign passes parseLong, which is why the negative check
            		// exists. Any value above 999999 is refused.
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
        			// Every parse failure is reported as GREATER_LOCATION_MAXIMUM after the stack
        			// trace is printed. This includes non-digit text and values beyond the range
        			// of a long.
        			ee.printStackTrace();
        			return GREATER_LOCATION_MAXIMUM;
        		}
            }
            int partition = FindPartition(gs1CompanyPrefix, locationReferenceOrEmpty);
            // If no row matches this prefix length and location length, the pair cannot be
            // encoded, and that case is also reported as GREATER_LOCATION_MAXIMUM.
            if (partition < 0 || locationReferenceOrEmpty.length() > CodingTable.SGLN_PartitionTable[partition].getPart2Digits())
            {
        		return GREATER_LOCATION_MAXIMUM;
            }
            // Unlike the location, the extension is required. It fails if it is null or empty,
            // longer than 20 characters, or contains any character that IsAlphaNumericChar
            // rejects.
            if (DotNetToJavaStringHelper.isNullOrEmpty(extension))
            {
        		return EXTENSION_EMPTY;
            }
            if (extension.length() > 20)
            {
        		return GREATER_EXTENSION_MAXIMUM;
            }
            
            for (char ch : extension.toCharArray())
            {
            	if (!IsAlphaNumericChar(ch))
                {
            		return EXTENSION_ILLEGAL_CHARACTER;
                }
            }
            return NO_ERROR;
        }

        /** 
         Encodes an EPC Binary Coding of scheme SGLN-195
        
         @param filter Filter value
         @param gs1CompanyPrefix GS1 Company Prefix
         @param locationReference Location Reference
         @param extension Extension sequence
         @return A SGLN-195 object holding the resulting EPC binary
        */
        public static SGLN195 Encode(int filter, String gs1CompanyPrefix, String locationReference, String extension) throws Exception
        {
            // Encode does not call Verify, so callers should validate first. A prefix/location
            // pair with no partition row leaves partition at -1, and the table lookups below then
            // throw.
            SGLN195 sgln195 = new SGLN195();
            sgln195.filter = filter;
            sgln195.gs1CompanyPrefix = gs1CompanyPrefix;
            sgln195.locationReference = locationReference;
            // SetPartition must run after the prefix and location are stored, because it reads
            // both and replaces locationReference with its zero-padded form.
            sgln195.SetPartition();
            sgln195.extension = extension;
            
            long company;
            long location;
            
            try {
            	// A non-numeric prefix is reported as a FormatException rather than a
            	// NumberFormatException.
            	company = Long.parseLong(gs1CompanyPrefix);
			}
			catch(Exception ee){
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
			}
            try {
				// This parses the caller's unpadded value, and leading zeros don't change the
				// number. An empty or null location encodes as 0, while any other unparseable text
				// throws.
				location = Long.parseLong(locationReference);
			}
			catch(Exception ee){
				if (!DotNetToJavaStringHelper.isNullOrEmpty(locationReference))
					throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "locationReference error");
				location = 0;
			}

			// Bits are appended left to right: the 8-bit header, 3-bit filter, 3-bit partition,
			// then the prefix and location at the partition row's bit widths, then the extension.
			// For example, filter 3 gives "011" and partition 1 gives "001".
			StringBuilder epcBinary = new StringBuilder();
            epcBinary.append("00111001");
            epcBinary.append(StringEX.valueOf(sgln195.getFilter(), 2).PadLeft(3, '0'));
            epcBinary.append(StringEX.valueOf(sgln195.getPartition(), 2).PadLeft(3, '0'));
            epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.SGLN_PartitionTable[sgln195.getPartition()].getPart1Bits(), '0'));
            epcBinary.append(StringEX.valueOf(location, 2).PadLeft(CodingTable.SGLN_PartitionTable[sgln195.getPartition()].getPart2Bits(), '0'));

            // Each extension character is encoded as 7-bit ASCII
            String exBinary = "";
            // Each character becomes its 7-bit code. For example, 'A' (65) becomes "1000001", so a
            // 20-character extension needs 140 bits.
            for (char ch : sgln195.getExtension().toCharArray())
            {
                exBinary = exBinary + StringEX.valueOf(ch, 2).PadLeft(7, '0');
            }

            // The extension bits are right-padded with zeros to the scheme's sixth field width, so
            // shorter extensions end in zero bits.
            epcBinary.append(StringEX.valueOf(exBinary).PadRight(CodingTable.SchemeMap.get(sgln195.header).getBitCount()[5], '0'));

            // Any mismatch between the field widths and the values shows up here as a total other
            // than 195.
            if (epcBinary.length() != 195)
            {
            	throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=EltaLia.RFID.TagData.EPC.BinaryCoding.SGLN195.Encode");
            }

            // The stored binary is right-padded to the scheme's total bit count before being
            // converted to bytes and hex. epcPadded instead pads the 195-bit string to a multiple
            // of 16 bits, as computed by NearestMultiplesOf.
            sgln195.epcBinary = StringEX.valueOf(epcBinary.toString()).PadRight(CodingTable.SchemeMap.get(sgln195.header).getTotalBits(), '0');
            sgln195.epcBytes = Utility.GetBytes(sgln195.epcBinary);
            sgln195.epc = Utility.Binary2Hex(sgln195.epcBinary);
            String paddedBinary = StringEX.valueOf(epcBinary.toString()).PadRight(Utility.NearestMultiplesOf(sgln195.epcBinary.length(), 16), '0');
            sgln195.epcPadded = Utility.Binary2Hex(paddedBinary);
            return sgln195;
        }

        /** 
         Decodes an EPC Binary Coding of scheme SGLN-195
        
         @param epc EPC hex string
         @return A SGLN-195 object holding the decoded values
        */
        public static SGLN195 Decode(String epc) throws Exception
        {
            // Only the first byte is compared with 0x39 before splitting. A string shorter than
            // two characters throws StringIndexOutOfBoundsException, and non-hex text throws
            // NumberFormatException.
            if (Integer.parseInt(epc.substring(0, 2), 16) == 0x39)
            {
                SGLN195 sgln195 = new SGLN195();
                // The split fields are read in encoding order. Index 1 is the filter, 2 the
                // partition, 3 the prefix, 4 the location and 5 the extension, each as a bit
                // string.
                String[] splitted = sgln195.SplitBits(epc);

                if (splitted != null)
                {
                    int filter = Integer.parseInt(splitted[1], 2);
                    int partition = Integer.parseInt(splitted[2], 2);

                    // The prefix is zero-padded to the row's digit count, so leading zeros that a
                    // binary number cannot hold come back, e.g. "0123456" for a 7-digit row.
                    String gs1CompanyPrefix = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart1Digits(), '0');
                    int locRef = Integer.parseInt(splitted[4], 2);
                    // A zero location decodes to "", mirroring Encode's mapping of an empty
                    // location to 0. So an input of "0" or "000" also comes back empty.
                    String locationReference = locRef == 0 ? "" : StringEX.valueOf(locRef).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0');

                    String extension = SevenBitBinaryToString(splitted[5], "[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded (extension)", "Method=EltaLia.RFID.TagData.EPC.BinaryCoding.SGLN195.Decode");

                    // The decoded values go through Verify before any field is set. A bad EPC
                    // therefore throws an IllegalArgumentException with no message, and the new
                    // object is discarded.
                    if (Verify(filter, gs1CompanyPrefix, locationReference, extension) < 0)
                    {
                        throw new IllegalArgumentException();
                    }
                    try
                    {
                        sgln195.filter = filter;
                        sgln195.gs1CompanyPrefix = gs1CompanyPrefix;
                        sgln195.locationReference = locationReference;
                        // SetPartition recomputes the partition from the decoded string lengths
                        // instead of keeping the partition bits read from the EPC, and it pads the
                        // location again.
                        sgln195.SetPartition();
                        sgln195.extension = extension;

                        sgln195.epc = epc;
                        // epcPadded is rebuilt from the stored binary, right-padded to a multiple
                        // of 16 bits.
                        sgln195.epcPadded = Utility.Binary2Hex(StringEX.valueOf(sgln195.epcBinary).PadRight(Utility.NearestMultiplesOf(sgln195.epcBinary.length(), 16), '0'));
                        return sgln195;
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
                else
                {
                    throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=EltaLia.RFID.TagData.EPC.BinaryCoding.SGLN195.Decode");
                }
            }
            else
            {
            	throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=EltaLia.RFID.TagData.EPC.BinaryCoding.SGLN195.Decode");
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
            // These asserts run only when assertions are enabled. Otherwise a null prefix or
            // location is concatenated into the URI as the text "null".
            assert gs1CompanyPrefix != null;

            assert locationReference != null;

            assert extension != null;
            // This is the pure identity form prefix.location.extension. The location is used as
            // stored after SetPartition's padding, the extension goes through
            // StringToAlphaNumericCharSet, and the filter is left out.
            return "urn:epc:id:sgln:" + gs1CompanyPrefix + "." + locationReference + "." + StringToAlphaNumericCharSet(extension);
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

            assert extension != null;

            boolean optionalFields = false;
            StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

            // A null ctrlFields adds no bracketed fields and no extra colon.
            if (ctrlFields != null)
            {
                // XPC is validated before anything is appended, so an invalid value throws while
                // the builder still holds only the prefix. The value must be exactly four hex
                // digits.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
                {
                    if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
                    {
                        throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
                    }
                    
                }
                // Bracketed fields are always written in att, umi, xpc order.
                if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None)
                {
                    epcTagUri.append( String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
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
            // The colon separating the control fields from the scheme is written only if at least
            // one field was added, e.g. "urn:epc:tag:[umi=1]:sgln-195:3.1234567.00012.ABC".
            if (optionalFields)
            {
                epcTagUri.append(":");
            }
            epcTagUri.append("sgln-195:");
            epcTagUri.append(Integer.toString(filter) + ".");
            epcTagUri.append(gs1CompanyPrefix + ".");
            // The location is padded again using the partition field, so this relies on partition
            // having been set by SetPartition during Encode or Decode.
            epcTagUri.append(StringEX.valueOf(locationReference).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0') + ".");
            epcTagUri.append(StringToAlphaNumericCharSet(extension));
            return epcTagUri.toString();
        }
}
