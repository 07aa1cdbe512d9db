/*
 * Builds and parses the textual EPC Tag URI for GIAI-202, whose individual asset reference is a
 * string rather than a number. Encode checks the values with the binary-coding class's Verify,
 * writes any attribute, user-memory and XPC control fields as bracketed items ahead of the scheme
 * name, and converts the reference with SchemeLogic. Decode accepts the plain or bracketed form,
 * parses the bracket block through TagURIHelper, converts the reference back and runs the same
 * Verify. Encode and Decode set every field, and no method here changes them afterwards. ToURI and
 * ToBinaryCoding pass the stored values on, but not the control fields.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.SchemeLogic;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GIAI202 {

    public final int getFilter() {
        return filter;
    }

    private int filter;

    public final String getGS1CompanyPrefix() {
        return gs1CompanyPrefix;
    }

    private String gs1CompanyPrefix;

    public final String getIndividualAssetReference() {
        return individualAssetReference;
    }

    private String individualAssetReference;

    public final String getURI() {
        return uri;
    }

    /**
     * Encode stores the URI it built, while Decode stores the caller's string unchanged, so
     * toString returns whichever of the two was used.
     */
    private String uri;

    public final ControlFields getOptionalControlFields() {
        return cf;
    }

    /**
     * Optional control fields (user memory indicator, attributes and raw XPC_W1/XPC_W2 setting)
     * 
     * @see ControlFields
     * @see ProtocolControl.AttributeBits
     */
    private ControlFields cf;

    /**
     * Encode an EPC Tag URI in GIAI-202 format - read only.
     * 
     * <p>Use method (LLRP), application combine @eltalia.rfid.tagdata.epc.ProtocolControl with uri to fill
     * proper binary coding of tag pure identity.
     * 
     * @param optionalFields OPTIONAL control fields (optional Attribute Bit, UMI setting), refer to EPC TDS specification otherwise null
     * @param filter Filter value 0-7 (null is NOT allowed, Use 0 for All Others)
     * @param gs1CompanyPrefix 6 to 12 digits
     * @return Encoder
     * 
     * @see ControlFields
     * @see ControlFields.UserMemoryIndicator
     * @see ProtocolControl.AttributeBits
     * @see GIAI202
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see eltalia.rfid.tagdata.epc.binarycoding.GIAI202
     * @see eltalia.rfid.tagdata.epc.uri.GIAI202
     */
    public static GIAI202 Encode(ControlFields optionalFields, int filter, String gs1CompanyPrefix, String individualAssetReference) throws Exception
    {
     // Validation runs before any text is built, so a bad filter, prefix or reference throws
     // without producing a URI.
     try {
		eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Verify(filter, gs1CompanyPrefix, individualAssetReference);
	} catch (Exception e) {
		throw e;
	}

        boolean enableInfo = false;
        StringBuilder sb = new StringBuilder("urn:epc:tag:");

        if (optionalFields != null)
        {
          // The XPC is checked before anything is appended, so an XPC that is not exactly four hex
          // digits throws even when att or umi are set; a null or empty XPC is simply omitted.
          if (!DotNetToJavaStringHelper.isNullOrEmpty(optionalFields.xpc) && !Regex.IsMatch(optionalFields.xpc, "^[0-9a-fA-F]{4}$"))
          {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
          }
          // Brackets go in the fixed order att, umi, xpc, and only for values that are set; fields
          // all at None with no XPC give the same URI as passing null.
          if (optionalFields.att != ProtocolControl.AttributeBits.None)
          {
            sb.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(optionalFields.att)));
            enableInfo = true;
          }
          if (optionalFields.umi != ControlFields.UserMemoryIndicator.None)
          {
            // Any indicator other than None and DataPresent is written as umi=0.
            sb.append(String.format("[umi=%1$s]", (optionalFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
            enableInfo = true;
          }
          if (!DotNetToJavaStringHelper.isNullOrEmpty(optionalFields.xpc))
          {
            sb.append(String.format("[xpc=x%1$s]", optionalFields.xpc));
            enableInfo = true;
          }
        }

        // The colon separating the bracket block from the scheme name is added only when at least
        // one bracket was written, as in "urn:epc:tag:[umi=1]:giai-202:..." versus
        // "urn:epc:tag:giai-202:...".
        if (enableInfo) {
			sb.append(":");
		}
        sb.append("giai-202:");
        sb.append(Integer.toString(filter) + ".");
        sb.append(gs1CompanyPrefix + ".");
        // The reference is converted with StringToAlphaNumericCharSet, and Decode applies
        // AlphaNumericCharSetToString to get it back; the field keeps the unconverted string.
        sb.append(SchemeLogic.StringToAlphaNumericCharSet(individualAssetReference));

        GIAI202 giai202 = new GIAI202();

        giai202.uri = sb.toString();
        giai202.filter = filter;
        giai202.gs1CompanyPrefix = gs1CompanyPrefix;
        giai202.individualAssetReference = individualAssetReference;
        giai202.cf = optionalFields;

        return giai202;
    }

    public static GIAI202 Decode(String tagUri)  throws Exception
    {
        GIAI202 giai;

        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri)) {
        	throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");	
		}

        // The reference part is ".+", so it may contain dots and colons; for that reason Decode
        // locates the fields from the scheme name forward instead of using the last colon or
        // splitting on dots.
        String regxPure = "urn:epc:tag:giai-202:[0-7]{1}\\.\\d{6,12}\\..+";
        String regxPureInfo = "urn:epc:tag:\\[.*\\]:giai-202:[0-7]{1}\\.\\d{6,12}\\..+";
        
        ControlFields optionalFields = null;

        // "giai-202:" is nine characters, so adding eight to its start gives the index of its own
        // colon: with no brackets it starts at 12, giving 20.
        int schemeColonIndex = tagUri.indexOf("giai-202:") + 8;
        if (!Regex.IsMatch(tagUri, regxPure))
        {
          if (!Regex.IsMatch(tagUri, regxPureInfo)) {
        	  throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

          // Searching back from just before the scheme finds the colon that ends the bracket
          // block, and one less is the closing bracket; for "urn:epc:tag:[umi=1]:giai-202:..."
          // that colon is at 19, so substring(12, 19) yields "[umi=1]", starting at 12 because
          // "urn:epc:tag:" is twelve characters.
          int ctrlInfoLastChar = tagUri.lastIndexOf(':', schemeColonIndex - 1) - 1;
          String optionalFieldStr = tagUri.substring(12, ctrlInfoLastChar + 1);
          try {
			optionalFields = TagURIHelper.ParseControlInfoString(optionalFieldStr);
		} catch (Exception e) {
			throw e;
		}
        }

        int filter;
        String gs1CompanyPrefix;
        String individualAssetReference;

        // The filter is the single digit after the scheme colon, the prefix runs from the first
        // dot to the second, and the reference is everything after the second dot; for
        // "urn:epc:tag:giai-202:1.0614141.AB" this gives filter 1, prefix "0614141" (indices 23 to
        // 29) and reference "AB".
        int idxFilter = schemeColonIndex + 1;
        int idxCompany = tagUri.indexOf('.', schemeColonIndex) + 1;
        int idxAssetRef = tagUri.indexOf('.', idxCompany) + 1;

        filter = Integer.parseInt(tagUri.substring(idxFilter, idxFilter + 1));
        gs1CompanyPrefix = tagUri.substring(idxCompany, idxAssetRef - 1);
        individualAssetReference = SchemeLogic.AlphaNumericCharSetToString(tagUri.substring(idxAssetRef));

        // The regex checks only the filter digit, a 6 to 12 digit prefix and a non-empty tail, so
        // any limits on the converted reference rest with Verify.
        try {
        	eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Verify(filter, gs1CompanyPrefix, individualAssetReference);
		} catch (Exception e1) {
			throw e1;
		}

        giai = new GIAI202();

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

    /**
     * The filter and control fields are dropped here; only the prefix and reference go into the
     * pure-identity URI.
     */
    public final eltalia.rfid.tagdata.epc.uri.GIAI202 ToURI() throws Exception
    {
        return eltalia.rfid.tagdata.epc.uri.GIAI202.Encode(gs1CompanyPrefix, individualAssetReference);
    }

    /**
     * Applications should use ProtocolControl for low level binary information control.
     * 
     * @return binary coding of this tag URI
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see ProtocolControl.AttributeBits
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GIAI202 ToBinaryCoding() throws Exception
    {
        // The control fields held in cf are not part of this encoding.
        return eltalia.rfid.tagdata.epc.binarycoding.GIAI202.Encode(filter, gs1CompanyPrefix, individualAssetReference);
    }
}
