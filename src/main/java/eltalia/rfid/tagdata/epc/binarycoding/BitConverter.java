/*
 * Splits an int's uppercase hex text, padded to at least four digits, into two-digit values; for
 * example, 0x1A2B gives {26, 43}.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

 class BitConverter {


        public static int[] GetBytes(int crc) {
            String hex = String.format("%04X", crc);
            int[] result = new int[hex.length() / 2];
            for(int i = 0, j=0; i < hex.length(); i+=2){
                result[j++] = Integer.parseInt(hex.substring(i, i + 2), 16);
            }
            return result;
        }
    }
