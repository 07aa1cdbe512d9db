/*
 * Holds a USDOD pure-identity URI of the form urn:epc:id:usdod:identifier.serial together with its
 * fields. Encode builds the URI from the identifier and a numeric serial, and Decode parses a URI
 * and keeps it as given. Both call the binary-coding class's Verify with filter 0 before creating
 * an object. The ToTagURI and ToBinaryCoding overloads forward the stored identifier and serial to
 * the matching encoders, with filter 0 and null control fields as defaults.
 */
package eltalia.rfid.tagdata.epc.uri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class USDoD96
{
    private String uri;
    private String governmentManagedIdentifier;
    private long serial;
    public final String getGovernmentManagedIdentifier()
    {
        return governmentManagedIdentifier;
    }

    public final long getSerial()
    {
        return serial;
    }

    public final String getURI()
    {
        return uri;
    }

    public static USDoD96 Encode(String governmentManagedIdentifier, long serial) throws Exception
    {
        try
        {
            eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Verify(0, governmentManagedIdentifier, serial);
        }
        catch (Exception e)
        {
            throw e;
        }

        USDoD96 usdod96 = new USDoD96();
        // The serial is written by Long.toString, so leading zeros are dropped. A decoded URI with
        // leading zeros in its serial keeps them in uri, though getSerial returns the same number.
        usdod96.uri = "urn:epc:id:usdod:" + governmentManagedIdentifier + "." + Long.toString(serial);
        usdod96.governmentManagedIdentifier = governmentManagedIdentifier;
        usdod96.serial = serial;
        return usdod96;
    }

    public static USDoD96 Decode(String uri) throws Exception
    {
        if (DotNetToJavaStringHelper.isNullOrEmpty(uri))
        {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC URI format");
        }

        String pattern = "^(urn:epc:id:usdod:[A-HJ-NP-Z0-9]{5}\\.\\d{1,11})$";

        if (Regex.IsMatch(uri, pattern))
        {
            // This skips the 17-character urn:epc:id:usdod: prefix. For example,
            // "urn:epc:id:usdod:ABC12.42" gives identifier ABC12 and serial 42.
            String elements = uri.substring(17);
            String[] field = elements.split("[.]", -1);
            String governmentManagedIdentifier = field[0];
            long serial = Long.parseLong(field[1]);

            try
            {
                eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Verify(0, governmentManagedIdentifier, serial);
            }
            catch (Exception e)
            {
                throw e;
            }

            USDoD96 usdod96 = new USDoD96();
            usdod96.uri = uri;
            usdod96.governmentManagedIdentifier = governmentManagedIdentifier;
            usdod96.serial = serial;
            return usdod96;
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

    public final eltalia.rfid.tagdata.epc.taguri.USDoD96 ToTagURI(ControlFields ctrlFields) throws Exception
    {
        return ToTagURI(ctrlFields, 0);
    }

    public final eltalia.rfid.tagdata.epc.taguri.USDoD96 ToTagURI(int filter) throws Exception
    {
        return ToTagURI(null, filter);
    }

    /**
     * This overload does the work for both shorter ToTagURI variants.
     */
    public final eltalia.rfid.tagdata.epc.taguri.USDoD96 ToTagURI(ControlFields ctrlFields, int filter) throws Exception
    {
        return eltalia.rfid.tagdata.epc.taguri.USDoD96.Encode(ctrlFields, filter, governmentManagedIdentifier, serial);
    }

    public final eltalia.rfid.tagdata.epc.binarycoding.USDoD96 ToBinaryCoding() throws Exception
    {
        return ToBinaryCoding(0);
    }

    public final eltalia.rfid.tagdata.epc.binarycoding.USDoD96 ToBinaryCoding(int filter) throws Exception
    {
        return eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Encode(filter, governmentManagedIdentifier, serial);
    }
}
