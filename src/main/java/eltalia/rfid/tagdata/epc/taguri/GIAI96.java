/*
 * Builds and parses the textual EPC Tag URI for GIAI-96, where the individual asset reference is a
 * number held in a long. Encode validates the filter, company prefix and reference with the
 * binary-coding class's Verify, writes any attribute, user-memory and XPC control fields as
 * bracketed items ahead of the scheme name, then writes the filter, prefix and reference separated
 * by dots. Decode matches either the plain or the bracketed form with anchored patterns, parses
 * the bracket block through TagURIHelper, splits the numeric tail and runs the same Verify. ToURI
 * and ToBinaryCoding pass the stored values on without the control fields.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.ProtocolControl;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GIAI96 {

    public final int getFilter() {
        return filter;
    }

    private int filter;

    public final String getGS1CompanyPrefix() {
        return gs1CompanyPrefix;
    }

    private String gs1CompanyPrefix;

    public final long getIndividualAssetReference() {
        return individualAssetReference;
    }

    /**
     * Because the reference is kept as a number, leading zeros in a decoded URI are lost:
     * "...0614141.0012" gives 12, and re-encoding writes "12", though uri still holds the original
     * text.
     */
    private long individualAssetReference;

    public final String getURI() {
        return uri;
    }

    private String uri;

    /**
     * Null when Decode saw no bracket block or when Encode was given null.
     */
    public final ControlFields getOptionalControlFields() {
        return cf;
    }

    /**
     * Optional control fields (user memory indicator, attributes and raw XPC_W1/XPC_W2 setting)
     * 
     */
    private ControlFields cf;

    /**
     * Encode an EPC Tag URI in GIAI-96 format - read only.
     * 
     * <p>Use method (LLRP), application combine @eltalia.rfid.tagdata.epc.ProtocolControl with uri to fill
     * proper binary coding of tag pure identity.
     * 
     * @param optionalFields OPTIONAL control fields (optional Attribute Bit, UMI setting), refer to EPC TDS specification otherwise null
     * @param filter Filter value 0-7 (null is NOT allowed, Use 0 for All Others)
     * @param gs1CompanyPrefix 6 to 12 digits
     * @param individualAssetReference 1-19 digits
     * @return Encoder
     * @see ControlFields
     * @see ControlFields.UserMemoryIndicator
     * @see ProtocolControl.AttributeBits
     * @see GIAI96
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see eltalia.rfid.tagdata.epc.binarycoding.GIAI96
     * @see eltalia.rfid.tagdata.epc.uri.GIAI96
     */
    public static GIAI96 Encode(ControlFields optionalFields, int filter, String gs1CompanyPrefix, long individualAssetReference) throws Exception
    {
        // Runs first, so invalid values throw before any URI text is built.
        try {
			eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Verify(filter, gs1CompanyPrefix, individualAssetReference);
		} catch (Exception e) {
			throw e;
		}

        boolean enableInfo = false;
        StringBuilder sb = new StringBuilder("urn:epc:tag:");

        if (optionalFields != null)
        {
          // When an XPC is given, it must be exactly four hex digits; the check comes before
          // anything is appended.
          if (!DotNetToJavaStringHelper.isNullOrEmpty(optionalFields.xpc) && !Regex.IsMatch(optionalFields.xpc, "^[0-9a-fA-F]{4}$")) {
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

        // For example, Encode(null, 3, "0614141", 12345) yields
        // "urn:epc:tag:giai-96:3.0614141.12345", and with umi DataPresent, att None and no XPC it
        // yields "urn:epc:tag:[umi=1]:giai-96:3.0614141.12345".
        if (enableInfo) {
			sb.append(":");
		}
        sb.append("giai-96:");
        sb.append(Integer.toString(filter) + ".");
        sb.append(gs1CompanyPrefix + ".");
        // The long is appended in decimal with no padding.
        sb.append(individualAssetReference);

        GIAI96 giai96 = new GIAI96();

        giai96.uri = sb.toString();
        giai96.filter = filter;
        giai96.gs1CompanyPrefix = gs1CompanyPrefix;
        giai96.individualAssetReference = individualAssetReference;
        giai96.cf = optionalFields;

        return giai96;
    }

    public static GIAI96 Decode(String tagUri)  throws Exception
    {
        GIAI96 giai;

        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri)) {
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

        // Both patterns are anchored and allow only digits and dots after the scheme name, so the
        // last colon in a matching string is the one after "giai-96".
        String regxPure = "^(urn:epc:tag:giai-96:[0-7]{1}\\.\\d{6,12}\\.\\d{1,19})$";
        String regxPureInfo = "^(urn:epc:tag:\\[.*\\]:giai-96:[0-7]{1}\\.\\d{6,12}\\.\\d{1,19})$";
        ControlFields optionalFields = null;

        int lastColonIndex = tagUri.lastIndexOf(':');
        if (!Regex.IsMatch(tagUri, regxPure))
        {
          if (!Regex.IsMatch(tagUri, regxPureInfo)) {
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

          // Searching back from before that colon finds the colon closing the bracket block; for
          // "urn:epc:tag:[umi=1]:giai-96:3.0614141.12345" the last colon is at 27, the previous
          // one at 19, and substring(12, 19) is "[umi=1]".
          int ctrlInfoLastChar = tagUri.lastIndexOf(':', lastColonIndex - 1) - 1;
          String optionalFieldStr = tagUri.substring(12, ctrlInfoLastChar + 1);
          try {
			optionalFields = TagURIHelper.ParseControlInfoString(optionalFieldStr);
		} catch (Exception e) {
			throw e;
		}
        }

        int filter;
        String gs1CompanyPrefix;
        long individualAssetReference;

        String components = tagUri.substring(lastColonIndex + 1);

        // After the regex check the tail holds exactly two dots, so the split yields three fields.
        String[] field = components.split("[.]",-1);

        filter = Integer.parseInt(field[0]);
        gs1CompanyPrefix = field[1];
        // The pattern admits 19 digits, but Long.parseLong throws NumberFormatException, not
        // FormatException, for values above 9223372036854775807.
        individualAssetReference = Long.parseLong(field[2]);

        // The parsed values go through the same Verify as in Encode, so a decoded URI must meet
        // the same rules as an encoded one.
        try {
        	eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Verify(filter, gs1CompanyPrefix, individualAssetReference);
		} catch (Exception e1) {
			throw e1;
		}

        giai = new GIAI96();

        giai.filter = filter;
        giai.gs1CompanyPrefix = gs1CompanyPrefix;
        giai.individualAssetReference = individualAssetReference;
        giai.cf = optionalFields;
        giai.uri = tagUri;

        return giai;
    }

    @Override
    public String toString()
    {
        return uri;
    }

    public final eltalia.rfid.tagdata.epc.uri.GIAI96 ToURI() throws Exception
    {
        // The filter and control fields are not part of the pure-identity URI.
        return eltalia.rfid.tagdata.epc.uri.GIAI96.Encode(gs1CompanyPrefix, individualAssetReference);
    }

    /**
     * Applications should use ProtocolControl for low level binary information control.
     * 
     * @return binary coding of this tag URI
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see ProtocolControl.AttributeBits
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GIAI96 ToBinaryCoding() throws Exception
    {
        // cf is not passed on; only the filter, prefix and reference are encoded.
        return eltalia.rfid.tagdata.epc.binarycoding.GIAI96.Encode(filter, gs1CompanyPrefix, individualAssetReference);
    }
}
