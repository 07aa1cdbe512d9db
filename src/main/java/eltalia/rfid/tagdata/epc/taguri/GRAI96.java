/*
 * Holds one GRAI-96 EPC tag URI with its parsed parts, and converts between the two forms. Encode
 * verifies the values through the binary-coding GRAI96 class. It then writes the urn:epc:tag:
 * prefix, optional bracketed control fields, the scheme name, and the dot-separated filter,
 * company prefix, zero-padded asset type and decimal serial. Decode checks the text against one of
 * two anchored patterns, extracts the control block, splits the fields after the last colon and
 * re-verifies them. ToURI and ToBinaryCoding pass the stored values to the uri and binarycoding
 * GRAI96 classes.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
*
* Class of GRAI 96
*   
*/
public class GRAI96
{
    /**
     * Either the URI built by Encode or the exact string given to Decode, which is not rebuilt.
     */
    private String uri;
    /**
     * Null when no control fields were given to Encode, or when Decode matched the form without a
     * bracketed block.
     */
    private ControlFields cf;
    private int filter;
    private String gs1CompanyPrefix;
    /**
     * Stored without the zero padding Encode adds in the URI; it can be empty after Decode, since
     * the pattern allows zero asset-type digits.
     */
    private String assetType;
    /**
     * Numeric serial, written into the URI in decimal with no padding.
     */
    private long serial;

    /**
     *  Filter Value
     */
    public final int getFilter()
    {
        return this.filter;
    }

    /**
     *  GS1 Company Prefix
     */
    public final String getGS1CompanyPrefix()
    {
        return this.gs1CompanyPrefix;
    }

    /**
     *  Asset Type
     */
    public final String getAssetType()
    {
        return this.assetType;
    }

    /**
     *  Serial
     */
    public final long getSerial()
    {
        return this.serial;
    }

    /**
     *  URI
     */
    public final String getURI()
    {
        return this.uri;
    }

    /**
     *  Return the object of  ControlFields
     */
    public final ControlFields getOptionalControlFields()
    {
        return this.cf;
    }

    /**
    
         GRAI 96 Coding
    
         @param ctrlFields -  Specifies the control fields
    
     @param filter -  Filter Value
         @param gs1CompanyPrefix -  GS1 Company Prefix
         @param assetType -  Asset Type
         @param serial -  Serial
         @Return Return the object of GRAI96
    */
    public static GRAI96 Encode(ControlFields ctrlFields, int filter, String gs1CompanyPrefix, String assetType, long serial) throws Exception
    {
        //verify input
        //
        try
        {
            // Verification comes first, so invalid values never produce a URI; the exception is
            // passed on unchanged.
            eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Verify(filter, gs1CompanyPrefix, assetType, serial);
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
            // The XPC is validated before anything is appended, so a value that is not exactly
            // four hex digits throws FormatException regardless of att and umi; null or empty
            // simply omits the xpc field.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
                {
                    throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
                }
            }

            if (ctrlFields.att != ProtocolControl.AttributeBits.None)
            {
                // Fields always appear in the order att, umi, xpc, each bracketed, with the att
                // and xpc values prefixed by x.
                epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(ctrlFields.att)));
                optionalFields = true;
            }

            if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
            {
                // Every umi value other than None and DataPresent is written as 0.
                epcTagUri.append(String.format("[umi=%1$s]", ((ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0)));
                optionalFields = true;
            }

            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
                optionalFields = true;
            }
        }

        // The separating colon is written only if some field was written; otherwise the URI goes
        // straight to the scheme name.
        if (optionalFields)
        {
            epcTagUri.append(":");
        }

        // Scheme
        epcTagUri.append("grai-96:");

        // Filter Value
        epcTagUri.append(Integer.toString(filter) + ".");

        // GS1 Company Prefix
        epcTagUri.append(gs1CompanyPrefix + ".");

        // Partition
        int partition = eltalia.rfid.tagdata.epc.binarycoding.GRAI96.FindPartition(gs1CompanyPrefix, assetType);

        // Asset Type
        epcTagUri.append(StringEX.valueOf(assetType).PadLeft(CodingTable.GRAI_PartitionTable[partition].getPart2Digits(), '0') + ".");

        // Serial
        //
        epcTagUri.append(Long.toString(serial));

        // Construct GRAI
        //
        GRAI96 grai96 = new GRAI96();
        // The asset type has been left-padded to the partition's digit count: with a count of 5
        // and serial 400, asset type 12 gives urn:epc:tag:grai-96:3.1234567.00012.400.
        grai96.uri = epcTagUri.toString();
        grai96.cf = ctrlFields;
        grai96.filter = filter;
        grai96.gs1CompanyPrefix = gs1CompanyPrefix;
        // The caller's unpadded asset type is stored, so it can differ from the URI text.
        grai96.assetType = assetType;
        grai96.serial = serial;

        return grai96;
    }

    /**
    
         GRAI 96 Decoding
    
         @param tagUri -  Specifies the tag uri
    
     @Return Return the object of GRAI96
    */
    public static GRAI96 Decode(String tagUri) throws Exception
    {
        // verify the input
        //
        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
        {
            // Null and empty input are rejected before any indexing.
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
        }

        // GRAI-96 Regular Expression
        //
        String pattern1 = "^(urn:epc:tag:grai-96:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,12})$";
        // Both patterns are anchored and allow only digits and dots after the scheme name: filter
        // 0-7, a 6 to 12 digit prefix, 0 to 6 asset-type digits and a 1 to 12 digit serial.
        String pattern2 = "^(urn:epc:tag:\\[.*\\]:grai-96:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,12})$";

        // Control Fields
        //
        ControlFields cf = null;
        // Since nothing after the scheme name contains a colon, the last colon is the one ending
        // grai-96:.
        int lastColonIndex = tagUri.lastIndexOf(':');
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
            int index = tagUri.lastIndexOf(':', lastColonIndex - 1) - 1;
            int length = index - 12 + 1;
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

        String[] field = null;
        {
            // resovle the string parameters
            //
            String components = tagUri.substring(0,0) + tagUri.substring((0 + (lastColonIndex + 1)));
            // Splits on a literal dot; the limit of -1 keeps empty pieces, so an empty asset type
            // yields an empty string in its slot rather than shifting the serial.
            field = components.split("[" + "." + "]", -1);
        }
        // The patterns guarantee exactly four pieces here.
        int filter = Integer.parseInt(field[0]);
        String gs1CompanyPrefix = field[1];
        String assetType = field[2];
        // At most 12 digits, so the value always fits in a long.
        long serial = Long.parseLong(field[3]);

        // Verify
        //
        try
        {
            // The same Verify as Encode, so a URI that matches the pattern may still be rejected
            // here.
            eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Verify(filter, gs1CompanyPrefix, assetType, serial);
        }
        catch (Exception e)
        {
            throw e;
        }

        // Construct GRAI
        //
        GRAI96 grai96 = new GRAI96();
        // The input string is stored exactly as given.
        grai96.uri = tagUri;
        grai96.cf = cf;
        grai96.filter = filter;
        grai96.gs1CompanyPrefix = gs1CompanyPrefix;
        grai96.assetType = assetType;
        grai96.serial = serial;

        return grai96;
    }

    /**
     *  Return the string of Tag URI
     */
    @Override
    public String toString()
    {
        return this.uri;
    }

    /**
     * 	Convert GRAI96 to Gen2 Uri
     *	@return Return Gen2Uri
     */
    public final eltalia.rfid.tagdata.epc.uri.GRAI96 ToURI() throws Exception
    {
        // The filter and control fields are not passed on.
        return eltalia.rfid.tagdata.epc.uri.GRAI96.Encode(this.gs1CompanyPrefix, this.assetType, this.serial);
    }

    /**
     *	Convert GRAI96 to Gen2 Binary
     *	@return Return Gen2Binary
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GRAI96 ToBinaryCoding() throws Exception
    {
        // The filter is carried over but the control fields are not.
        return eltalia.rfid.tagdata.epc.binarycoding.GRAI96.Encode(this.filter, this.gs1CompanyPrefix, this.assetType, this.serial);
    }
}
