/*
 * Holds an SGTIN pure-identity URI of the form urn:epc:id:sgtin:prefix.reference.serial together
 * with its three fields. Instances are created only by Encode, which builds the URI from the
 * fields, or by Decode, which parses a given URI and keeps it. Both first pass the fields to the
 * binary-coding class's Verify with filter 0, so every object has passed that check. The ToTagURI
 * and ToBinaryCoding overloads forward the stored fields to the tag-URI and binary-coding Encode
 * methods, using filter 0 and null control fields when these are not given.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class SGTIN96
{
    private String uri;
    private String gs1CompanyPrefix;
    private String indicatorOrItemReference;
    private long serialNumber;
    public final String getGS1CompanyPrefix()
    {
        return gs1CompanyPrefix;
    }

    public final String getIndicatorOrItemReference()
    {
        return indicatorOrItemReference;
    }

    public final long getSerialNumber()
    {
        return serialNumber;
    }

    public final String getURI()
    {
        return uri;
    }

    public static SGTIN96 Encode(String gs1CompanyPrefix, String indicatorOrItemReference, long serialNumber) throws Exception
    {
        try
        {
            eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Verify(0, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
        }
        catch (Exception e)
        {
            throw e;
        }

        SGTIN96 sgtin96 = new SGTIN96();
        sgtin96.uri = "urn:epc:id:sgtin:" + gs1CompanyPrefix + "." + indicatorOrItemReference + "." + Long.toString(serialNumber);
        sgtin96.gs1CompanyPrefix = gs1CompanyPrefix;
        sgtin96.indicatorOrItemReference = indicatorOrItemReference;
        sgtin96.serialNumber = serialNumber;
        return sgtin96;
    }

    public static SGTIN96 Decode(String uri) throws Exception
    {
        if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
        {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
        }

        // The pattern limits field lengths before any parsing: 6–12 digit prefix, 1–7 digit
        // reference and 1–12 digit serial. Twelve digits always fit in a long, so parseLong below
        // cannot overflow.
        String pattern = "^(urn:epc:id:sgtin:\\d{6,12}\\.\\d{1,7}\\.\\d{1,12})$";

        if (Regex.IsMatch(uri, pattern))
        {
            // This skips the 17-character urn:epc:id:sgtin: prefix. For example,
            // "urn:epc:id:sgtin:0614141.812345.6789" leaves "0614141.812345.6789", which splits
            // into prefix 0614141, reference 812345 and serial 6789.
            String elements = uri.substring(17);
            String[] field = elements.split("[.]", -1);
            String gs1CompanyPrefix = field[0];
            String indicatorOrItemReference = field[1];
            long serialNumber = Long.parseLong(field[2]);

            try
            {
                eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Verify(0, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
            }
            catch (Exception e)
            {
                throw e;
            }

            SGTIN96 sgtin96 = new SGTIN96();
            sgtin96.uri = uri;
            sgtin96.gs1CompanyPrefix = gs1CompanyPrefix;
            sgtin96.indicatorOrItemReference = indicatorOrItemReference;
            sgtin96.serialNumber = serialNumber;
            return sgtin96;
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

    public final eltalia.rfid.tagdata.epc.taguri.SGTIN96 ToTagURI(ControlFields ctrlFields) throws Exception
    {
        return ToTagURI(ctrlFields, 0);
    }

    public final eltalia.rfid.tagdata.epc.taguri.SGTIN96 ToTagURI(int filter) throws Exception
    {
        return ToTagURI(null, filter);
    }

    /**
     * The two shorter overloads pass filter 0 or null control fields here, so this overload is the
     * single path to the tag-URI encoder.
     */
    public final eltalia.rfid.tagdata.epc.taguri.SGTIN96 ToTagURI(ControlFields ctrlFields, int filter) throws Exception
    {
        return eltalia.rfid.tagdata.epc.taguri.SGTIN96.Encode(ctrlFields, filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
    }

    public final eltalia.rfid.tagdata.epc.binarycoding.SGTIN96 ToBinaryCoding() throws Exception
    {
        return ToBinaryCoding(0);
    }

    public final eltalia.rfid.tagdata.epc.binarycoding.SGTIN96 ToBinaryCoding(int filter) throws Exception
    {
        return eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Encode(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
    }
}
