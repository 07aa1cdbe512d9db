/*
 * Encodes, decodes and checks the variable-length binary form of an ADI EPC, built from a 6-bit
 * filter, a 5- or 6-character CAGE or DoDAAC code, a part number and a serial number. Encode
 * writes the fields straight into a bit string and derives from it the hex EPC, the bytes and the
 * 16-bit-padded hex held in inherited fields. Decode reverses this from hex and checks each
 * character as it reads it. It then runs Verify on the result and throws if Verify reports an
 * error. Verify itself never throws and returns the negative codes defined here. toURI and
 * toTagURI render the parsed fields as URN strings and rely on the four fields being set, as
 * Encode and Decode do.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import java.util.Hashtable;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
 * Instances get their values only through Encode or Decode, which write the private fields
 * directly; the public constructor leaves them unset.
 */
public class ADI extends SchemeLogic {

    /// <summary>
    /// Filter value
    /// </summary>
    private int filter;

    public final int getFilter() {
        return filter;
    }

    /// <summary>
    /// CAGE or DoDAAC code
    /// </summary>
    private String cageOrDoDAAC;

    public final String getCageOrDoDAAC() {
        return cageOrDoDAAC;
    }

    /// <summary>
    /// Part number
    /// </summary>
    private String partNumber;

    public final String getPartNumber() {
        return partNumber;
    }

    /// <summary>
    /// Serial number
    /// </summary>
    private String serialNumber;

    public final String getSerialNumber() {
        return serialNumber;
    }

    //region Errors

    /// <summary>
    /// No errors found
    /// </summary>
    public static final int NO_ERROR = 0;
    /// <summary>
    /// The filter is less than the minimum allowed
    /// </summary>
    public static final int LESS_FILTER_MINIMUM = -1;
    /// <summary>
    /// The filter is greater than the maximum allowed
    /// </summary>
    public static final int GREATER_FILTER_MAXIMUM = -2;
    /// <summary>
    /// The CAGE or DoDAAC value is empty
    /// </summary>
    public static final int DoDAAC_EMPTY = -3;
    /// <summary>
    /// The CAGE or DoDAAC length is invalid
    /// </summary>
    public static final int DoDAAC_LENGTH_ERR = -4;
    /// <summary>
    /// The CAGE or DoDAAC contains illegal characters
    /// </summary>
    public static final int DoDAAC_ILLEGAL_CHARACTER = -5;
    /// <summary>
    /// The part number is empty
    /// </summary>
    public static final int PARTNUMBER_EMPTY = -6;
    /// <summary>
    /// The part number length is greater than the maximum allowed
    /// </summary>
    public static final int GREATER_PARTNUMBER_MAXIMUM = -7;
    /// <summary>
    /// The part number contains illegal characters
    /// </summary>
    public static final int PARTNUMBER_ILLEGAL_CHARACTER = -8;
    /// <summary>
    /// The serial number is empty
    /// </summary>
    public static final int SERIALNUMBER_EMPTY = -9;
    /// <summary>
    /// The serial number length is greater than the maximum allowed
    /// </summary>
    public static final int GREATER_SERIALNUMBER_MAXIMUM = -10;
    /// <summary>
    /// The serial number contains illegal characters
    /// </summary>
    public static final int SERIALNUMBER_ILLEGAL_CHARACTER = -11;
    //endregion
    /// <summary>
    /// Character set of 6 bits
    /// </summary>
    private static Hashtable<Integer, String> CharacterSet6bit = new Hashtable<Integer, String>() {
        {
            // Keys are char codes and values are their 6-bit strings; toBinary and
            // is6BitCharacters treat any code missing from here as unencodable.
            put(  35, "100011");
            put(  45, "101101"); put(  47, "101111");
            put(  48, "110000"); put(  49, "110001");
            put(  50, "110010"); put(  51, "110011");
            put(  52, "110100"); put(  53, "110101");
            put(  54, "110110"); put(  55, "110111");
            put(  56, "111000"); put(  57, "111001"); put(  65, "000001");
            put(  66, "000010"); put(  67, "000011"); put(  68, "000100");
            put(  69, "000101"); put(  70, "000110"); put(  71, "000111");
            put(  72, "001000"); put(  73, "001001"); put(  74, "001010");
            put(  75, "001011"); put(  76, "001100"); put(  77, "001101");
            put(  78, "001110"); put(  79, "001111"); put(  80, "010000");
            put(  81, "010001"); put(  82, "010010"); put(  83, "010011");
            put(  84, "010100"); put(  85, "010101"); put(  86, "010110");
            put(  87, "010111"); put(  88, "011000"); put(  89, "011001");
            put(  90, "011010");
        }
    };

    /// <summary>
    /// Converts the String to a Binary representation in the 6-bit character set
    /// </summary>
    /// <param name="data">String to convert</param>
    /// <returns>Binary representation in the 6-bit character set</returns>
    public static String toBinary(String data) {
        // Starts empty, so an empty input yields an empty string rather than null.
        String binary = "";

        for (int i = 0; i < data.length(); i++) {
            int ch = data.charAt(i);

            // The first character without an entry makes the whole result null and discards the
            // bits gathered so far, so callers must check for null.
            if (true != CharacterSet6bit.containsKey(ch)) {
                binary = null;
                break;
            } else {
                String charBinary = CharacterSet6bit.get(ch);
                binary += charBinary;
            }
        }

        return binary;
    }

    /// <summary>
    /// Returns if a value's characters are included in the 6-bit character set
    /// </summary>
    /// <param name="data"></param>
    /// <returns>true if the value's characters are included in the 6-bit character set; otherwise false</returns>
    public static boolean is6BitCharacters(String data) {
        // An empty input returns true, since the loop never runs.
        boolean ret = true;

        for (int i = 0; i < data.length(); i++) {
            int ch = data.charAt(i);

            if (false == CharacterSet6bit.containsKey(ch)) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    public ADI() {
        // 59 is the header value this scheme writes and expects: Encode's leading "00111011" is
        // 32+16+8+2+1 = 59, and Decode compares the first two hex digits against it.
        super(59);
    }

    //region Verify

    /// <summary>
    /// Verifies the logical values
    /// </summary>
    /// <param name="filter">Filter value</param>
    /// <param name="cageOrDoDAAC">CAGE or DoDAAC code (5 or 6 characters)</param>
    /// <param name="partNumber">Part Number</param>
    /// <param name="serialNumber">Serial number</param>
    /// <returns>If any errors are found. Negative values, otherwise zero</returns>
    public static int Verify(int filter, String cageOrDoDAAC, String partNumber, String serialNumber) {

        //Filter
        if (filter < 0) return LESS_FILTER_MINIMUM;
        // Six bits hold the filter in Encode, so 63 is the largest value that fits. Checks run in
        // field order and stop at the first failure, so only one code comes back even when several
        // fields are bad.
        if (filter > 63) return GREATER_FILTER_MAXIMUM;

        //CAGE or DoDAAC
        if (DotNetToJavaStringHelper.isNullOrEmpty(cageOrDoDAAC)) return DoDAAC_EMPTY;
        // Length is tested before characters, so a 7-character code reports DoDAAC_LENGTH_ERR even
        // if it also holds bad characters.
        if (cageOrDoDAAC.length() != 5 && cageOrDoDAAC.length() != 6)
            return DoDAAC_LENGTH_ERR;
        // This field is checked against the 6-bit table, not against the range tests used for the
        // other two fields.
        if (!is6BitCharacters(cageOrDoDAAC)) return DoDAAC_ILLEGAL_CHARACTER;

        //Part number
        if (DotNetToJavaStringHelper.isNullOrEmpty(partNumber)) return PARTNUMBER_EMPTY;
        if (partNumber.length() > 32) return GREATER_PARTNUMBER_MAXIMUM;

        // Allowed codes are 45, 47–57 and 65–90; anything else, lowercase letters included, fails.
        for (char ascii : partNumber.toCharArray())
            if (ascii != 45 && (ascii < 47 || ascii > 57) &&
                    (ascii < 65 || ascii > 90))
                return PARTNUMBER_ILLEGAL_CHARACTER;

        //Serial number
        if (DotNetToJavaStringHelper.isNullOrEmpty(serialNumber)) return SERIALNUMBER_EMPTY;
        if (serialNumber.length() > 30) return GREATER_SERIALNUMBER_MAXIMUM;

        // Uses the same set as the part number, plus code 35 but only at index 0; for example, a
        // 35 at index 2 returns SERIALNUMBER_ILLEGAL_CHARACTER.
        for (int i = 0; i < serialNumber.length(); i++)
            if ((serialNumber.charAt(i) != 35 || i != 0) &&
                    serialNumber.charAt(i) != 45 && (serialNumber.charAt(i) < 47 || serialNumber.charAt(i) > 57) &&
                    (serialNumber.charAt(i) < 65 || serialNumber.charAt(i) > 90))
                return SERIALNUMBER_ILLEGAL_CHARACTER;

        return NO_ERROR;
    }
    //endregion

    //region Encode

    /// <summary>
    /// Generates an ADI from the specified parameters
    /// </summary>
    /// <param name="filter">Filter value</param>
    /// <param name="cageOrDoDAAC">CAGE or DoDAAC code (5 or 6 characters)</param>
    /// <param name="partNumber">Part Number</param>
    /// <param name="serialNumber">Serial number</param>
    /// <returns>ADI object</returns>
    /// <exception cref="FormatException">Exceptions of eltalia.rfid.tagdata namespace</exception>
    public static ADI Encode(int filter, String cageOrDoDAAC, String partNumber,
                             String serialNumber) throws Exception {
        // Encode does not call Verify; its only check on the inputs is the total-length test
        // below.
        ADI adi = new ADI();

        adi.filter = filter;
        adi.cageOrDoDAAC = cageOrDoDAAC;
        adi.partNumber = partNumber;
        adi.serialNumber = serialNumber;

        //Builds the ADI

        String cageBinary = adi.getCageOrDoDAAC().length() == 5 ? "100000" : "";

        // Each character keeps the last six digits of its base-2 text: 'A' (65) is 1000001 and
        // becomes 000001, and '5' (53) is 110101 and stays as it is. A 5-character code gets a
        // leading 100000 group, so this field is always 36 bits, which Decode relies on.
        for (char ascii : adi.getCageOrDoDAAC().toCharArray()) {
            String binary = StringEX.valueOf(ascii, 2).toString();
            binary = binary.substring(binary.length() - 6,
                    binary.length() - 6 + 6);
            cageBinary += binary;
        }

        String partNumBinary = "";

        // The part number uses the same last-six-digits rule with no padding, so it takes 6 bits
        // per character; its end is marked by the 000000 appended after it.
        for (char ascii : adi.getPartNumber().toCharArray()) {
            String binary = StringEX.valueOf(ascii, 2).toString();
            binary = binary.substring(binary.length() - 6,
                    binary.length() - 6 + 6);
            partNumBinary += binary;
        }

        String serialNumBinary = "";

        for (int i = 0; i < adi.getSerialNumber().length(); i++) {
            String binary = StringEX.valueOf(adi.getSerialNumber().charAt(i), 2).toString();
            binary = binary.substring(binary.length() - 6,
                    binary.length() - 6 + 6);
            serialNumBinary += binary;
        }

        // Layout: 8-bit header, 6-bit filter, 36-bit CAGE/DoDAAC, part number, 000000 terminator,
        // serial number, 000000 terminator. For example, filter 3 is written as 000011 right after
        // the header.
        String epcBinary = "00111011";
        epcBinary += StringEX.valueOf(adi.getFilter(), 2).PadLeft(6, '0');
        epcBinary += cageBinary;
        epcBinary += partNumBinary;
        epcBinary += "000000";
        epcBinary += serialNumBinary;
        epcBinary += "000000";

        // The total must lie in 68..434 bits. For example, a 5-character code with 2-character
        // part and serial numbers gives 8+6+36+12+6+12+6 = 86 bits.
        if (epcBinary.length() < 68 || epcBinary.length() > 434)
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total",
                    "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Encode");

        // nBits comes from Utility.NearestMultiplesOf with 4, and the string is right-padded with
        // '0' to that length before the bytes and the hex epc are built from it.
        int nBits = Utility.NearestMultiplesOf(epcBinary.length(),  4);
        adi.epcBinary = StringEX.valueOf(epcBinary).PadRight(nBits, '0');

        //Builds the EPC code

        adi.epcBytes = Utility.GetBytes(adi.epcBinary);
        adi.epc = Utility.Binary2Hex(adi.epcBinary.toString());

        //Builds the EPC code padded

        nBits = Utility.NearestMultiplesOf(adi.epcBinary.length(), 16);
        adi.epcPadded = Utility.Binary2Hex(StringEX.valueOf(adi.epcBinary).PadRight(nBits, '0'));

        return adi;
    }

    //endregion

    //region Decode

    /// <summary>
    /// Makes an ADI object from a EPC code
    /// </summary>
    /// <param name="epc">Electronic Product Code</param>
    /// <returns>ADI object</returns>
    /// <exception cref="FormatException">Exceptions of eltalia.rfid.tagdata namespace</exception>
    /// <exception cref="ArgumentException">Parse error and exceptions that occur when a null reference (Nothing in Visual Basic) is passed to a method that does not accept it as a valid argument</exception>
    public static ADI Decode(String epc) throws Exception {
        String epcBinary;
        int filter;
        String cageOrDoDAAC;
        String partNumber;
        String serialNumber;

        // Only the first two hex digits are read to identify the scheme. A non-hex pair makes
        // parseInt throw NumberFormatException, and an epc shorter than two characters makes
        // substring throw.
        if (Integer.parseInt(epc.substring(0, 2), 16) != 59) {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized",
                    "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");
        } else {
            epcBinary = Utility.Hex2Binary(epc);

            // The lower bound of 68 guarantees the fixed 50-bit prefix plus at least three more
            // 6-bit groups before any slicing.
            if (epcBinary.length() < 68 || epcBinary.length() > 436)
                throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");

            //Filter

            filter = Integer.parseInt(epcBinary.substring(8, 14), 2);

            //CAGE or DoDAAC code (5 or 6 characters)

            String cageBinary = epcBinary.substring(14, 50);
            String cageCode = "";
            String cageCharBinary;
            int ascii;

            // Reads six groups at bit offsets 0 to 30 of the 36-bit field. Only the first group is
            // skipped, and only when it is 100000, the marker Encode adds for 5-character codes.
            for (int i = 0; i <= 30; i += 6) {
                cageCharBinary = cageBinary.substring(i, i + 6);
                if (i != 0 || (!cageCharBinary.equals("100000"))) {
                    ascii = Integer.parseInt(cageBinary.substring(i, i + 6), 2);
                    // 6-bit values 1–26 are shifted by 64 to codes 65–90, undoing Encode's
                    // truncation for those characters; values 32 and 48–57 already equal their
                    // char codes.
                    if (ascii >= 1 && ascii <= 26) ascii += 64;

                    // Accepts code 32, 48–57, and 65–90 except 73 and 79; any other group throws
                    // FormatException.
                    if (ascii == 32 || (ascii >= 48 && ascii <= 57) ||
                            (ascii >= 65 && ascii <= 90 && ascii != 73 && ascii != 79))
                        cageCode += ((char) (ascii));
                    else
                        throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded",
                                "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");
                }
            }

            cageOrDoDAAC = cageCode;

            //Part number & serial number

            String partNumberAndSerialNumberBinary = epcBinary.substring(50);
            // idx walks the remainder in 6-bit steps across both fields. If the bits end before a
            // 000000 terminator, substring throws StringIndexOutOfBoundsException.
            int idx = 0;

            //Part number

            partNumber = "";
            String charBinary;
            int count = 0;

            // Reads groups until the 000000 terminator; the terminator itself is not consumed in
            // this loop.
            while (!(charBinary = partNumberAndSerialNumberBinary.substring(idx, idx + 6)).equals("000000")) {
                ascii = Integer.parseInt(charBinary, 2);
                if (ascii >= 1 && ascii <= 26) ascii += 64;

                // This is the same set Verify allows for part numbers, applied after the 1–26
                // shift.
                if (ascii == 45 || (ascii >= 47 && ascii <= 57) || (ascii >= 65 && ascii <= 90))
                    partNumber += ((char) (ascii));
                else
                    throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");

                idx += 6;
                count += 6;

                // 198 bits is 33 groups, so reading a 33rd character with no terminator yet
                // throws.
                if (count == 198) throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");
            }

            //Skips the terminator of the part number

            idx += 6;
            // count restarts so that the serial limit and the first-position rule for code 35
            // apply from the serial number's own start.
            count = 0;

            //Serial number

            serialNumber = "";

            while (!(charBinary = partNumberAndSerialNumberBinary.substring(idx, idx + 6)).equals("000000")) {
                ascii = Integer.parseInt(charBinary, 2);
                if (ascii >= 1 && ascii <= 26) ascii += 64;

                // Code 35 is accepted only while count is 0, matching Verify's index-0 rule.
                if (ascii == 35 && count == 0 || ascii == 45 || (ascii >= 47 && ascii <= 57) ||
                        (ascii >= 65 && ascii <= 90))
                    serialNumber += ((char) (ascii));
                else
                    throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");

                idx += 6;
                count += 6;

                // 186 bits is 31 groups, so the 31st character read without a terminator throws.
                if (count == 186)
                    throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded", "Method=eltalia.rfid.tagdata.epc.binarycoding.ADI.Decode");
            }

            //Verifies the logical values extracted

            int verification = Verify(filter, cageOrDoDAAC, partNumber, serialNumber);

            // Any negative Verify code becomes an IllegalArgumentException with no message, so the
            // caller does not see which field failed.
            if (verification < 0) throw new IllegalArgumentException();

            //Load & return values
            try {
                ADI adi = new ADI();
                adi.filter = filter;
                adi.cageOrDoDAAC = cageOrDoDAAC;
                adi.partNumber = partNumber;
                adi.serialNumber = serialNumber;
                // Keeps the full bit string converted from the hex, and the caller's epc text
                // exactly as passed in.
                adi.epcBinary = epcBinary;
                adi.epcBytes = Utility.GetBytes(epcBinary);
                adi.epc = epc;

                // epcPadded is rebuilt from the decoded bits in the same way Encode builds it.
                int nBits = Utility.NearestMultiplesOf(epcBinary.length(), 16);
                adi.epcPadded = Utility.Binary2Hex(StringEX.valueOf(epcBinary).PadRight(nBits, '0'));

                return adi;
            } catch (Exception e) {
                throw e;
            }
        }
    }


    //endregion

    @Override
    public String toString() {
        return super.toString();
    }

    public String toURI() {

        // These checks run only when assertions are enabled; Encode and Decode always set all
        // three fields.
        assert (cageOrDoDAAC != null);
        assert (partNumber != null);
        assert (serialNumber != null);

        // Omits the filter; the part and serial numbers pass through
        // StringToSixBitAlphaNumericCharSet from SchemeLogic.
        return "urn:epc:id:adi:" + cageOrDoDAAC + "." + StringToSixBitAlphaNumericCharSet(partNumber) + "." + StringToSixBitAlphaNumericCharSet(serialNumber);
    }

    public String toTagURI(ControlFields ctrlFields) {

        assert (cageOrDoDAAC != null);
        assert (partNumber != null);
        assert (serialNumber != null);

        // Records whether any bracketed control field was written, which decides whether a colon
        // precedes the scheme name.
        boolean optionalFields = false;

        StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

        if (ctrlFields != null) {

            // xpc is validated before anything is appended, so a bad value throws with the builder
            // untouched; a non-empty xpc must be exactly four hex digits.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");

            // Fields are written in the fixed order att, umi, xpc; for example, att set and umi
            // DataPresent give urn:epc:tag:[att=x<hex>][umi=1]:adi-var:...
            if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None) {

                epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));

                optionalFields = true;
            }

            if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None) {

                // Any umi other than None or DataPresent is written as 0.
                epcTagUri.append(String.format("[umi=%1$s]", ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));

                optionalFields = true;
            }

            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc)) {

                epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));

                optionalFields = true;
            }
        }

        if (optionalFields) epcTagUri.append(":");

        // Unlike toURI, the tag URI keeps the filter; like it, it escapes the part and serial numbers
        // with StringToSixBitAlphaNumericCharSet.
        epcTagUri.append("adi-var:");
        epcTagUri.append(Integer.toString(filter) + ".");
        epcTagUri.append(cageOrDoDAAC + ".");
        epcTagUri.append(StringToSixBitAlphaNumericCharSet(partNumber) + ".");
        epcTagUri.append(StringToSixBitAlphaNumericCharSet(serialNumber));

        return epcTagUri.toString();
    }




}
