/*
 * Holds one GSRN-96 EPC tag URI with its parsed parts, and converts between the two forms. Encode
 * verifies the values through the binary-coding GSRN96 class. It then writes urn:epc:tag:,
 * optional bracketed control fields, the scheme name, and the filter, company prefix and
 * zero-padded extension or serial reference, separated by dots. Decode checks the string against
 * one of two anchored patterns, extracts the control block, splits the three fields after the last
 * colon and re-verifies them. ToURI and ToBinaryCoding hand the stored values to the uri and
 * binarycoding GSRN96 classes.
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
* Class of GSRN 96
*   
*/
public class GSRN96
{
    /**
     * Either the URI built by Encode or the unchanged string passed to Decode.
     */
    private String uri;
    /**
     * Null when Encode got no control fields, or when Decode matched the form without brackets.
     */
    private ControlFields cf;
    private int filter;
    private String gs1CompanyPrefix;
    /**
     * Stored as given or parsed, without the zero padding Encode writes into the URI.
     */
    private String extensionOrSerialReference;

    /**
     *	Filter Value
     */
    public final int getFilter()
    {
        return this.filter;
    }

    /**
     *	GS1 Company Prefix
     */
    public final String getGS1CompanyPrefix()
    {
        return this.gs1CompanyPrefix;
    }

    /**
     *	Extension Or SerialReference
     */
    public final String getExtensionOrSerialReference()
    {
        return this.extensionOrSerialReference;
    }

    /**
     *	URI
     */
    public final String getURI()
    {
        return this.uri;
    }

    /**
     *	Return the object of  ControlFields
     */
    public final ControlFields getOptionalControlFields()
    {
        return this.cf;
    }

    /**
    
         GSRN 96 Coding
    
         @param ctrlFields -  Specifies the control fields
    
     @param filter -  Filter Value
         @param gs1CompanyPrefix -  GS1 Company Prefix
         @param extensionOrSerialReference -  GS1 Extension Or Serial Reference
         @Return Return the object of GSRN96
    */
    public static GSRN96 Encode(ControlFields ctrlFields, int filter, String gs1CompanyPrefix, String extensionOrSerialReference) throws Exception
    {
        //verify input
        //
        try
        {
            // Values are checked before anything is built; the exception propagates unchanged.
            eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Verify(filter, gs1CompanyPrefix, extensionOrSerialReference);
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
            // The XPC is validated before any field is written, so a value that is not exactly
            // four hex digits throws FormatException; null or empty simply omits the xpc field.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                if (!Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$"))
                {
                    throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
                }
            }
            if (ctrlFields.att != ProtocolControl.AttributeBits.None)
            {
                // Field order is fixed as att, umi, xpc, each in square brackets, with att and xpc
                // values prefixed by x.
                epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(ctrlFields.att)));
                optionalFields = true;
            }
            if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None)
            {
                // Any umi other than None and DataPresent is written as 0.
                epcTagUri.append(String.format("[umi=%1$s]", ((ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0)));
                optionalFields = true;
            }
            if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc))
            {
                epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
                optionalFields = true;
            }
        }
        // The colon after the control block appears only if at least one field was written.
        if (optionalFields)
        {
            epcTagUri.append(":");
        }

        // Scheme
        epcTagUri.append("gsrn-96:");

        // Filter Value
        epcTagUri.append(Integer.toString(filter) + ".");

        // GS1 Company Prefix
        epcTagUri.append(gs1CompanyPrefix + ".");

        // Partition
        int partition = eltalia.rfid.tagdata.epc.binarycoding.GSRN96.FindPartition(gs1CompanyPrefix, extensionOrSerialReference);

        // Number
        epcTagUri.append(StringEX.valueOf(extensionOrSerialReference).PadLeft(CodingTable.GSRN_PartitionTable[partition].getPart2Digits(), '0'));

        // Construct GSRN
        //
        GSRN96 gsrn96 = new GSRN96();
        // The last field has been left-padded to the partition's digit count and has no trailing
        // dot: with a count of 10, reference 42 gives urn:epc:tag:gsrn-96:3.1234567.0000000042.
        gsrn96.uri = epcTagUri.toString();
        gsrn96.cf = ctrlFields;
        gsrn96.filter = filter;
        gsrn96.gs1CompanyPrefix = gs1CompanyPrefix;
        // The caller's unpadded value is stored, so it can differ from the URI text.
        gsrn96.extensionOrSerialReference = extensionOrSerialReference;

        return gsrn96;
    }

    /**
    
         GSRN 96 Decoding
    
         @param tagUri -  Specifies the tag uri
    
     @Return Return the object of GSRN96
    */
    public static GSRN96 Decode(String tagUri) throws Exception
    {
        // verify the input
        //
        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
        {
            // Null and empty input fail before any indexing.
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
        }

        // GSRN-96 Regular Expression
        //
        String pattern1 = "^(urn:epc:tag:gsrn-96:[0-7]{1}\\.\\d{6,12}\\.\\d{1,11})$";
        // Both patterns are anchored and allow only digits and dots after the scheme: filter 0-7,
        // a 6 to 12 digit prefix and a 1 to 11 digit reference.
        String pattern2 = "^(urn:epc:tag:\\[.*\\]:gsrn-96:[0-7]{1}\\.\\d{6,12}\\.\\d{1,11})$";

        // Control Fields
        //
        ControlFields cf = null;
        // Nothing after gsrn-96: can contain a colon, so the last colon marks the start of the
        // fields.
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
            // Splits on a literal dot, keeping empty pieces because of the -1 limit; the pattern
            // guarantees exactly three pieces.
            field = components.split("[" + "." + "]", -1);
        }
        int filter = Integer.parseInt(field[0]);
        String gs1CompanyPrefix = field[1];
        String extensionOrSerialReference = field[2];

        // Verify
        //
        try
        {
            // Parsed values pass the same Verify as Encode, so a pattern match alone is not
            // enough.
            eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Verify(filter, gs1CompanyPrefix, extensionOrSerialReference);
        }
        catch (Exception e)
        {
            throw e;
        }

        // Construct GSRN
        //
        GSRN96 gsrn96 = new GSRN96();
        // The input string is stored exactly as given.
        gsrn96.uri = tagUri;
        gsrn96.cf = cf;
        gsrn96.filter = filter;
        gsrn96.gs1CompanyPrefix = gs1CompanyPrefix;
        gsrn96.extensionOrSerialReference = extensionOrSerialReference;

        return gsrn96;
    }

    /**
     *	Return the string of Tag URI
     */
    @Override
    public String toString()
    {
        return this.uri;
    }

    /**
     *	Convert GSRN96 to Gen2 Uri
     *	@return Return Gen2Uri
     */
    public final eltalia.rfid.tagdata.epc.uri.GSRN96 ToURI() throws Exception
    {
        // Only the company prefix and reference are passed; filter and control fields are dropped.
        return eltalia.rfid.tagdata.epc.uri.GSRN96.Encode(this.gs1CompanyPrefix, this.extensionOrSerialReference);
    }

    /**
     * 	Convert GSRN96 to Gen2 Binary
     *	@return Return Gen2Binary
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GSRN96 ToBinaryCoding() throws Exception
    {
        // The filter is passed on, the control fields are not.
        return eltalia.rfid.tagdata.epc.binarycoding.GSRN96.Encode(this.filter, this.gs1CompanyPrefix, this.extensionOrSerialReference);
    }
}
