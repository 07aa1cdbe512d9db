/*
 * Holds an SSCC pure-identity URI of the form urn:epc:id:sscc:prefix.reference together with its
 * two fields. Encode builds the URI from the fields, and Decode checks a URI against a pattern and
 * splits it. Both run the binary-coding class's Verify with filter 0 before storing anything. The
 * conversion overloads pass the stored strings to the tag-URI and binary-coding encoders, and they
 * default filter to 0 and control fields to null.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class SSCC96
{
    private String uri;
    private String gs1CompanyPrefix;
    private String extensionOrSerialReference;
    public final String getGS1CompanyPrefix()
    {
        return gs1CompanyPrefix;
    }

    public final String getExtensionOrSerialReference()
    {
        return extensionOrSerialReference;
    }

    public final String getURI()
    {
        return uri;
    }

    public static SSCC96 Encode(String gs1CompanyPrefix, String extensionOrSerialReference) throws Exception
    {
        try
        {
            eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Verify(0, gs1CompanyPrefix, extensionOrSerialReference);
        }
        catch (Exception e)
        {
            throw e;
        }

        SSCC96 sscc96 = new SSCC96();
        // Both parts stay strings, so leading zeros survive. A URI built here has the same text
        // that Decode would accept and keep.
        sscc96.uri = "urn:epc:id:sscc:" + gs1CompanyPrefix + "." + extensionOrSerialReference;
        sscc96.gs1CompanyPrefix = gs1CompanyPrefix;
        sscc96.extensionOrSerialReference = extensionOrSerialReference;
        return sscc96;
    }

    public static SSCC96 Decode(String uri) throws Exception
    {
        if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
        {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
        }

        // The prefix must be 6–12 digits and the second part 5–11 digits, and each part allows
        // digits only. The match therefore guarantees exactly one dot, and the split below always
        // yields two elements.
        String pattern = "^(urn:epc:id:sscc:\\d{6,12}\\.\\d{5,11})$";

        if (Regex.IsMatch(uri, pattern))
        {
            // This skips the 16-character urn:epc:id:sscc: prefix. For example,
            // "urn:epc:id:sscc:0614141.1234567890" gives prefix 0614141 and reference 1234567890.
            String elements = uri.substring(16);
            String[] field = elements.split("[.]", -1);
            String gs1CompanyPrefix = field[0];
            String extensionOrSerialReference = field[1];

            try
            {
                // Verify runs after the pattern match, so a URI that is well formed but fails
                // Verify's own rules still throws its exception instead of returning an object.
                eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Verify(0, gs1CompanyPrefix, extensionOrSerialReference);
            }
            catch (Exception e)
            {
                throw e;
            }

            SSCC96 sscc96 = new SSCC96();
            sscc96.uri = uri;
            sscc96.gs1CompanyPrefix = gs1CompanyPrefix;
            sscc96.extensionOrSerialReference = extensionOrSerialReference;
            return sscc96;
        }
        else
        {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
        }
    }

    @Override
    public String toString()
    {
        return uri;
    }

    public final eltalia.rfid.tagdata.epc.taguri.SSCC96 ToTagURI(ControlFields ctrlFields) throws Exception
    {
        return ToTagURI(ctrlFields, 0);
    }

    public final eltalia.rfid.tagdata.epc.taguri.SSCC96 ToTagURI(int filter) throws Exception
    {
        return ToTagURI(null, filter);
    }

    /**
     * The shorter ToTagURI overloads end here with filter 0 or null control fields.
     */
    public final eltalia.rfid.tagdata.epc.taguri.SSCC96 ToTagURI(ControlFields ctrlFields, int filter) throws Exception
    {
        return eltalia.rfid.tagdata.epc.taguri.SSCC96.Encode(ctrlFields, filter, gs1CompanyPrefix, extensionOrSerialReference);
    }

    public final eltalia.rfid.tagdata.epc.binarycoding.SSCC96 ToBinaryCoding() throws Exception
    {
        return ToBinaryCoding(0);
    }

    public final eltalia.rfid.tagdata.epc.binarycoding.SSCC96 ToBinaryCoding(int filter) throws Exception
    {
        return eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Encode(filter, gs1CompanyPrefix, extensionOrSerialReference);
    }
}
