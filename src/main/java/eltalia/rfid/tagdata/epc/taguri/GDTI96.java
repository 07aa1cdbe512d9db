package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class GDTI96 {

    public final int getFilter() {
        return filter;
    }

    private int filter;
    public final String getGS1CompanyPrefix() {
        return gs1CompanyPrefix;
    }

    private String gs1CompanyPrefix;

    public final String getDocumentType() {
        return documentType;
    }

    private String documentType;

    public final long getSerial() {
        return serial;
    }

    private long serial;

    public final String getURI() {
        return uri;
    }

    private String uri;

    /**
     * Fetch optional control fields (user memory indicator attributes).
     * 
     * @return optional control fields
     * @see ControlFields
     * @see ProtocolControl.AttributeBits
     */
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
     * Encode an EPC Tag URI in GDTI-96 format - read only.
     * 
     * <p>Use method (LLRP), application combine @eltalia.rfid.tagdata.epc.ProtocolControl with uri to fill
     * proper binary coding of tag pure identity.
     * 
     * @param optionalFields
     *            OPTIONAL control fields (optional Attribute Bit, UMI setting), refer to EPC TDS specification otherwise null
     * @param filter
     *            Filter value 0-7 (null is NOT allowed, Use 0 for All Others)
     * @param gs1CompanyPrefix
     *            6 to 12 digits
     * @param documentType
     *            0 to 6 digits
     * @param serial
     *            1 to 13 digits
     * @return Encoder
     * @see ControlFields
     * @see ProtocolControl.AttributeBits
     * @see eltalia.rfid.tagdata.epc.taguri.GDTI96
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see eltalia.rfid.tagdata.epc.binarycoding.GDTI96
     * @see eltalia.rfid.tagdata.epc.uri.GDTI96
     */
    public static GDTI96 Encode(ControlFields optionalFields, int filter, String gs1CompanyPrefix, String documentType, long serial) throws Exception
    {
        try {
			eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Verify(filter, gs1CompanyPrefix, documentType, serial);
		} catch (Exception e) {
			throw e;
		}

        boolean enableInfo = false;
        StringBuilder sb = new StringBuilder("urn:epc:tag:");

        if (optionalFields != null)
        {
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
            sb.append(String.format("[umi=%1$s]", (optionalFields.umi == ControlFields.UserMemoryIndicator.DataPresent) ? 1 : 0));
            enableInfo = true;
          }
          if (!DotNetToJavaStringHelper.isNullOrEmpty(optionalFields.xpc))
          {
            sb.append(String.format("[xpc=x%1$s]", optionalFields.xpc));
            enableInfo = true;
          }
        }

        if (enableInfo) {
			sb.append(":");
		}
        sb.append("gdti-96:");
        sb.append(Integer.toString(filter) + ".");
        sb.append(gs1CompanyPrefix + ".");
        int partition = eltalia.rfid.tagdata.epc.binarycoding.GDTI96.FindPartition(gs1CompanyPrefix, documentType);
        sb.append((StringEX.valueOf(documentType).PadLeft(CodingTable.GDTI_PartitionTable[partition].getPart2Digits(), '0')) + ".");
        sb.append(Long.toString(serial));
       
        GDTI96 gdti96 = new GDTI96();

        gdti96.filter = filter;
        gdti96.gs1CompanyPrefix = gs1CompanyPrefix;
        gdti96.documentType = documentType;
        gdti96.serial = serial;
        
        gdti96.cf = optionalFields;
        gdti96.uri = sb.toString();

        return gdti96;
    }

    public static GDTI96 Decode(String tagUri)  throws Exception
    {
        GDTI96 gdti;

        if (DotNetToJavaStringHelper.isNullOrEmpty(tagUri)) {
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

        String regxPure = "^(urn:epc:tag:gdti-96:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,13})$";
        String regxPureInfo = "^(urn:epc:tag:\\[.*\\]:gdti-96:[0-7]{1}\\.\\d{6,12}\\.\\d{0,6}\\.\\d{1,13})$";
        ControlFields optionalFields = null;

        int lastColonIndex = tagUri.lastIndexOf(':');
        if (!Regex.IsMatch(tagUri, regxPure))
        {
          if (!Regex.IsMatch(tagUri, regxPureInfo))
          {
            throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
          }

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
        String documentType;
        long serial;

        String components = tagUri.substring(lastColonIndex + 1);

        
        String[] field = components.split("[.]",-1);

        filter = Integer.parseInt(field[0]);
        gs1CompanyPrefix = field[1];
        documentType = field[2];
        serial = Long.parseLong(field[3]);

        try {
			eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Verify(filter, gs1CompanyPrefix, documentType, serial);
		} catch (Exception e1) {
			throw e1;
		}

        gdti = new GDTI96();
        
        gdti.uri = tagUri;
        gdti.filter = filter;
        gdti.gs1CompanyPrefix = gs1CompanyPrefix;
        gdti.documentType = documentType;
        gdti.serial = serial;
        gdti.cf = optionalFields;

        return gdti;
    }

    @Override
    public String toString()
    {
        return uri;
    }

    public final eltalia.rfid.tagdata.epc.uri.GDTI96 ToURI() throws Exception
    {
        return eltalia.rfid.tagdata.epc.uri.GDTI96.Encode(gs1CompanyPrefix, documentType, serial);
    }

    /**
     * Applications should use ProtocolControl for low level binary information control.
     * 
     * @return binary coding of this tag URI
     * @see eltalia.rfid.tagdata.epc.ProtocolControl
     * @see ProtocolControl.AttributeBits
     * 
     */
    public final eltalia.rfid.tagdata.epc.binarycoding.GDTI96 ToBinaryCoding() throws Exception
    {
        return eltalia.rfid.tagdata.epc.binarycoding.GDTI96.Encode(filter, gs1CompanyPrefix, documentType, serial);
    }
}
