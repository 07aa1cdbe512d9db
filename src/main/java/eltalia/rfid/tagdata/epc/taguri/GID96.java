/*
 * Builds and parses the textual EPC Tag URI for GID-96, made of three plain numbers with no filter
 * or company prefix. Encode validates the numbers with the binary-coding class's Verify, writes
 * any attribute, user-memory and XPC control fields as bracketed items before the scheme name,
 * then writes the numbers separated by dots. Decode accepts the plain or bracketed form, hands the
 * bracket block to TagURIHelper, parses the three numbers and runs the same Verify. ToURI and
 * ToBinaryCoding rebuild the other representations from the numbers alone.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.ProtocolControl;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
 * Raw pure identity value is stored in format of EPC Tag URI.
 * 
 */
public class GID96 {

    public final int getGeneralManagerNumber() {
        return generalManagerNumber;
    }

    /**
     * The decode pattern allows at most 9 digits here and 8 for the object class, so both always
     * fit an int (at most 999999999).
     */
    private int generalManagerNumber;
    public final int getObjectClass() {
        return objectClass;
    }

    private int objectClass;
    public final long getSerialNumber() {
        return serialNumber;
    }

    /**
     * Up to 11 digits are allowed, which can exceed the int range; a long holds them.
     */
    private long serialNumber;
    public final String getURI() {
        return uri;
    }

    /**
     * After Decode this is the input text unchanged; after Encode it is the text built from the
     * numbers.
     */
    private String uri;
    public final ControlFields getOptionalControlFields() {
        return cf;
    }

    /**
     * Null when Decode saw no bracket block or when Encode was given null.
     */
    private ControlFields cf;

    /**
     * Encode an EPC Tag URI in GID-96 format - read only.
     * 
     * <p>Use method (LLRP), application combine @eltalia.rfid.tagdata.epc.ProtocolControl with uri to fill
     * proper binary coding of tag pure identity.
     * 
     * @param optionalFields
     *            OPTIONAL control fields (optional Attribute Bit, UMI setting), refer to EPC TDS specification otherwise null
     * @param generalManagerNumber
     *            1 to 9 digits
     * @param objectClass
     *            1 to 8 digits
     * @param serialNumber
     *            1 to 11 digits
     * @return Encoder
     * 
     * @see ControlFields
     * @see ProtocolControl.AttributeBits
     * @see GID96
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see eltalia.rfid.tagdata.epc.binarycoding.GID96
     * @see eltalia.rfid.tagdata.epc.uri.GID96
     */
    public static GID96 Encode(ControlFields optionalFields, int generalManagerNumber, int objectClass, long serialNumber) throws Exception
    {
        // Validation comes first, so invalid numbers throw before any text is built.
        try {
			eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify(generalManagerNumber, objectClass, serialNumber);
		} catch (Exception e) {
			throw e;
		}

        boolean enableInfo = false;
        StringBuilder sb = new StringBuilder("urn:epc:tag:");

        if (optionalFields != null)
        {
          // A non-empty XPC must be exactly four hex digits, and because this check precedes all
          // appending, a bad XPC throws even when att or umi are set.
          if (!DotNetToJavaStringHelper.isNullOrEmpty(optionalFields.xpc) && !Regex.IsMatch(optionalFields.xpc, "^[0-9a-fA-F]{4}$"))
          {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
          }
          if (optionalFields.att != ProtocolControl.AttributeBits.None)
          {
            sb.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(optionalFields.att)));
            enableInfo = true;
          }
          if (optionalFields.umi != ControlFields.UserMemoryIndicator.None)
          {
            // Any indicator other than None is written as 1 for DataPresent and 0 otherwise.
            sb.append(String.format("[umi=%1$s]", (optionalFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
            enableInfo = true;
          }
          if (!DotNetToJavaStringHelper.isNullOrEmpty(optionalFields.xpc))
          {
            sb.append(String.format("[xpc=x%1$s]", optionalFields.xpc));
            enableInfo = true;
          }
        }

        // The colon is added only when a bracket was written; with att None, umi DataPresent, no
        // XPC and numbers 95100000, 12345, 400 the result is
        // "urn:epc:tag:[umi=1]:gid-96:95100000.12345.400".
        if (enableInfo) {
			sb.append(":");
		}
        sb.append("gid-96:");
        sb.append(Integer.toString(generalManagerNumber) + ".");
        sb.append(objectClass + ".");
        // Numbers are written in decimal without padding, so leading zeros from a decoded URI are
        // not reproduced.
        sb.append(Long.toString(serialNumber));

        GID96 gid96 = new GID96();

        gid96.uri = sb.toString();
        gid96.generalManagerNumber = generalManagerNumber;
        gid96.objectClass = objectClass;
        gid96.serialNumber = serialNumber;
        gid96.cf = optionalFields;

        return gid96;
    }

    public static GID96 Decode(String tagUri) throws Exception
    {
        GID96 gid;

        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri)) {
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

        // The patterns limit each field's digit count, and the numeric values are then checked by
        // Verify.
        String regxPure = "^(urn:epc:tag:gid-96:\\d{1,9}\\.\\d{1,8}\\.\\d{1,11})$";
        String regxPureInfo = "^(urn:epc:tag:\\[.*\\]:gid-96:\\d{1,9}\\.\\d{1,8}\\.\\d{1,11})$";
        ControlFields optionalFields = null;

        // Only digits and dots follow the scheme name in either pattern, so the last colon is the
        // one after "gid-96".
        int lastColonIndex = tagUri.lastIndexOf(':');
        if (!Regex.IsMatch(tagUri, regxPure))
        {
          if (!Regex.IsMatch(tagUri, regxPureInfo)) {
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

          // For "urn:epc:tag:[umi=1]:gid-96:1.2.3" the last colon is at 26 and the one before it
          // at 19, so substring(12, 19) gives "[umi=1]", the whole bracket block including its
          // brackets.
          int ctrlInfoLastChar = tagUri.lastIndexOf(':', lastColonIndex - 1) - 1;
          String optionalFieldStr = tagUri.substring(12, ctrlInfoLastChar + 1);
          try {
			optionalFields = TagURIHelper.ParseControlInfoString(optionalFieldStr);
		} catch (Exception e) {
			throw e;
		}
        }

        int generalManagerNumber;
        int objectClass;
        long serialNumber;

        String components = tagUri.substring(lastColonIndex + 1);

        

        // After the regex check there are exactly three fields, and the digit limits keep each
        // parse within int or long range.
        String[] field = components.split("[.]",-1);

        generalManagerNumber = Integer.parseInt(field[0]);
        objectClass = Integer.parseInt(field[1]);
        serialNumber = Long.parseLong(field[2]);

        // The same Verify as in Encode, so a decoded URI must meet the same rules as an encoded
        // one.
        try {
			eltalia.rfid.tagdata.epc.binarycoding.GID96.Verify(generalManagerNumber, objectClass, serialNumber);
		} catch (Exception e1) {
			throw e1;
		}

        gid = new GID96();

        gid.uri = tagUri;
        gid.cf = optionalFields;
        
        gid.generalManagerNumber = generalManagerNumber;
        gid.objectClass = objectClass;
        gid.serialNumber = serialNumber;

        return gid;
    }

    @Override
    public String toString()
    {
        return uri;
    }

    public final eltalia.rfid.tagdata.epc.uri.GID96 ToURI() throws Exception
    {
        // The control fields are not part of the pure-identity URI.
        return eltalia.rfid.tagdata.epc.uri.GID96.Encode(generalManagerNumber, objectClass, serialNumber);
    }

    /**
     * Applications should use ProtocolControl for low level binary information control.
     * 
     * @return binary coding of this tag URI
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see ProtocolControl.AttributeBits
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GID96 ToBinaryCoding() throws Exception
    {
        // cf is not passed on; only the three numbers are encoded.
        return eltalia.rfid.tagdata.epc.binarycoding.GID96.Encode(generalManagerNumber, objectClass, serialNumber);
    }
}
