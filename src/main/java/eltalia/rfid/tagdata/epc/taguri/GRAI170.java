/*
 * Holds one GRAI-170 EPC tag URI together with its parsed parts, and converts between the two
 * forms. Encode checks the values through the binary-coding GRAI170 class. It then writes the
 * urn:epc:tag: prefix, any bracketed control fields, the scheme name, and the dot-separated
 * filter, company prefix, zero-padded asset type and converted serial. Decode validates the text
 * against one of two regular expressions, cuts out the control block, splits the remaining fields
 * and runs the same Verify before filling an instance. Instances come only from these two
 * factories and nothing here changes them afterwards; ToURI and ToBinaryCoding pass the stored
 * values to the matching uri and binarycoding classes.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
*
* Class of GRAI 170
*   
*/
public class GRAI170
{
    /**
     * The URI text: either the string built by Encode, or the exact string given to Decode, which
     * is kept as passed rather than rebuilt.
     */
    private String uri;
    /**
     * Null when Encode received no control fields, or when Decode matched the form without a
     * bracketed block.
     */
    private ControlFields cf;
    private int filter;
    private String gs1CompanyPrefix;
    /**
     * Kept as supplied or parsed, without the zero padding Encode writes into the URI; Decode may
     * leave it empty, because its pattern allows zero asset-type digits.
     */
    private String assetType;
    /**
     * The plain serial, not the form that StringToAlphaNumericCharSet writes into the URI.
     */
    private String serial;

    /**
     * 	Filter Value 
     */ 
    public final int getFilter()
    {
        return this.filter;
    }

    /**
     * 	GS1 Company Prefix
     */
    public final String getGS1CompanyPrefix()
    {
        return this.gs1CompanyPrefix;
    }

    /**
     * 	Asset Type
     */
    public final String getAssetType()
    {
        return this.assetType;
    }

    /**
     * 	Serial
     */
    public final String getSerial()
    {
        return this.serial;
    }

    /**
     * 	URI
     */
    public final String getURI()
    {
        return this.uri;
    }

    /**
     * 	Return the object of  ControlFields
     */
    public final ControlFields getOptionalControlFields()
    {
        return this.cf;
    }

    /**
    
     	GRAI 170 Coding
    
     	@param ctrlFields -  Specifies the control fields
    
     @param filter -  Filter Value
     	@param gs1CompanyPrefix -  GS1 Company Prefix
     	@param assetType -  Asset Type
     	@param serial -  Serial
     	@return Return the object of GRAI170
    */
    public static GRAI170 Encode(ControlFields ctrlFields, int filter, String gs1CompanyPrefix, String assetType, String serial) throws Exception
    {
        //verify input
        //
        try
        {
            // Runs before anything is built, so rejected values never reach the URI; the exception
            // is passed on unchanged.
            eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Verify(filter, gs1CompanyPrefix, assetType, serial);
        }
        catch (Exception e)
        {
            throw e;
        }

        StringBuilder epcTagUri = new StringBuilder();

        // URI Scheme
        //
        boolean optionalFields = false;
        epcTagUri.append("urn:epc:tag:");

        // Optional Fields
        //
        if (ctrlFields != null)
        {
            // The XPC value is checked before any field is appended, so a value that is not
            // exactly four hex digits fails with FormatException whatever att and umi hold; a null
            // or empty xpc just leaves the xpc field out.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
                {
                    throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
                }
            }

            if (ctrlFields.att != ProtocolControl.AttributeBits.None)
            {
                // Fields are written in the fixed order att, umi, xpc, each in its own square
                // brackets, with the att and xpc values prefixed by x.
                epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(ctrlFields.att)));
                optionalFields = true;
            }

            if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
            {
                // Any umi value other than None and DataPresent is written as 0.
                epcTagUri.append(String.format("[umi=%1$s]", ((ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0)));
                optionalFields = true;
            }

            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
                optionalFields = true;
            }
        }

        // The colon between the control block and the scheme is added only if at least one field
        // was written, so control fields that are all None or empty give the plain URI form.
        if (optionalFields)
        {
            epcTagUri.append(":");
        }

        // Scheme
        epcTagUri.append("grai-170:");

        // Filter Value
        epcTagUri.append(Integer.toString(filter) + ".");

        // GS1 Company Prefix
        epcTagUri.append(gs1CompanyPrefix + ".");

        // Partition
        int partition = eltalia.rfid.tagdata.epc.binarycoding.GRAI170.FindPartition(gs1CompanyPrefix, assetType);

        // Asset Type
        epcTagUri.append(StringEX.valueOf(assetType).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart2Digits(), '0') + ".");

        // Serial
        epcTagUri.append(SchemeLogic.StringToAlphaNumericCharSet(serial));

        // Construct GRAI
        GRAI170 grai170 = new GRAI170();
        // The asset type in the URI was left-padded with zeros to the digit count of the partition
        // found for this prefix and asset type: with a count of 5, asset type 12 becomes 00012,
        // giving urn:epc:tag:grai-170:3.1234567.00012. followed by the converted serial.
        grai170.uri = epcTagUri.toString();
        grai170.cf = ctrlFields;
        grai170.filter = filter;
        grai170.gs1CompanyPrefix = gs1CompanyPrefix;
        // The unpadded asset type is stored, so getAssetType can differ from the text in the URI.
        grai170.assetType = assetType;
        grai170.serial = serial;

        return grai170;
    }

    /**
    
     	GRAI 170 Decoding
    
     	@param tagUri -  Specifies the tag uri
    
     @return Return the object of GRAI170
    */
    public static GRAI170 Decode(String tagUri) throws Exception
    {
        // verify the input
        //
        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
        {
            // Null and empty input are rejected before any index is computed.
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
        }

        // GRAI-170 Regular Expression
        //
        String pattern1 = "urn:epc:tag:grai-170:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\..+";
        // Pattern1 is the form without control fields and pattern2 the bracketed form; both
        // require one filter digit 0-7, a 6 to 12 digit company prefix, up to 6 asset-type digits
        // and a serial of at least one character of any kind.
        String pattern2 = "urn:epc:tag:\\[.*\\]:grai-170:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\..+";

        // Control Fields
        //
        ControlFields cf = null;
        // Index of the colon that ends the scheme name, since grai-170 is eight characters long;
        // the code anchors on the scheme name rather than the last colon because the serial may
        // itself contain colons.
        int schemeColonIndex = tagUri.indexOf("grai-170:") + 8;
        if (!Regex.IsMatch(tagUri, pattern1))
        {
            // Regular expression validation
            //
            if (!Regex.IsMatch(tagUri, pattern2))
            {
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
            }

            // parse string of control fields
            //
            int ctrlInfoLastChar = tagUri.lastIndexOf(':', schemeColonIndex - 1) - 1;
            int length = ctrlInfoLastChar - 12 + 1;
            String ctrlInfo = tagUri.substring(12, 12 + length);
            try
            {
                cf = TagURIHelper.ParseControlInfoString(ctrlInfo);
            }
            catch (Exception e)
            {
                throw e;
            }
        }

        // resolve the string parameters
        //
        int idxFilter = schemeColonIndex + 1;
        // Only the first three dots after the scheme are located, so dots inside the serial stay
        // in it; for 3.1234567.00012.A.B the serial text is A.B.
        int idxCompany = tagUri.indexOf('.', schemeColonIndex) + 1;
        int idxAssetType = tagUri.indexOf('.', idxCompany) + 1;
        int idxSerial = tagUri.indexOf('.', idxAssetType) + 1;
        // The filter is exactly one character, which both patterns limit to 0-7.
        int filter = Integer.parseInt(tagUri.substring(idxFilter, idxFilter + 1));
        String gs1CompanyPrefix = tagUri.substring(idxCompany, idxAssetType - 1);
        String assetType = tagUri.substring(idxAssetType, idxSerial - 1);
        // The serial text is converted back with AlphaNumericCharSetToString, so Verify and the
        // stored field see the plain form.
        String serial = SchemeLogic.AlphaNumericCharSetToString(tagUri.substring(idxSerial));

        // Verify
        //
        try
        {
            // Parsed values go through the same Verify as Encode, so a URI that fits the patterns
            // can still be rejected here.
            eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Verify(filter, gs1CompanyPrefix, assetType, serial);
        }
        catch (Exception e)
        {
            throw e;
        }

        // Construct GRAI
        GRAI170 grai170 = new GRAI170();
        // The input string is stored verbatim, padding and control block included.
        grai170.uri = tagUri;
        grai170.cf = cf;
        grai170.filter = filter;
        grai170.gs1CompanyPrefix = gs1CompanyPrefix;
        grai170.assetType = assetType;
        grai170.serial = serial;

        return grai170;
    }

    /**
     * 	Return the string of Tag URI
     */
    @Override
    public String toString()
    {
        return this.uri;
    }

    /**
     *	Convert GRAI170 to Gen2 Uri
     *	@return Return Gen2Uri
     */
    public final eltalia.rfid.tagdata.epc.uri.GRAI170 ToURI() throws Exception
    {
        // Only the company prefix, asset type and serial are passed on; filter and control fields
        // are dropped.
        return eltalia.rfid.tagdata.epc.uri.GRAI170.Encode(this.gs1CompanyPrefix, this.assetType, this.serial);
    }

    /**
     * 	Convert GRAI170 to Gen2 Binary
     *	@return Return Gen2Binary
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GRAI170 ToBinaryCoding() throws Exception
    {
        // The filter is passed on but the control fields are not.
        return eltalia.rfid.tagdata.epc.binarycoding.GRAI170.Encode(this.filter, this.gs1CompanyPrefix, this.assetType, this.serial);
    }
}
