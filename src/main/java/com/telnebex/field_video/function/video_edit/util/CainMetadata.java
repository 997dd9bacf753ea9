/*
 * Wraps a string-to-string map and reads its entries as strings, numbers, bytes or dates. An
 * absent key yields null for object results and 0 for numeric ones. The map passed in is stored by
 * reference, so later changes to it show through.
 */
package com.telnebex.field_video.function.video_edit.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class  CainMetadata {
    private HashMap<String, String> mParcelMetadata;

    public CainMetadata(HashMap<String, String> data) {
        mParcelMetadata = data;
    }

    /**
     * Checks if the parcel has the indicated key.
     *
     * @param key
     * @return true if the metadata contains the indicated key.
     */
    public boolean containsKey(String key) {
        return mParcelMetadata.containsKey(key);
    }

    /**
     * Returns the value associated with the key, if there is one. Otherwise it returns null.
     *
     * @param key the metadata key
     * @return a String containing the value or null
     */
    public String getString(String key) {
        String val = null;
        // A key that is present but mapped to null yields the text "null", because
        // String.valueOf(Object) is used.
        if (containsKey(key))
            val = String.valueOf(mParcelMetadata.get(key));
        return val;
    }

    public int getInt(String key) {
        int val = 0;
        if (containsKey(key)) {
            // Text that is not a decimal integer, such as "12.5", throws NumberFormatException. A
            // missing key and a stored "0" both return 0.
            val = Integer.valueOf(mParcelMetadata.get(key));
        }

        return val;
    }

    public long getLong(String key) {
        long val = 0;
        if (containsKey(key)) {
            // Parses like getInt but over the long range, so a value such as "5000000000" fits
            // here and would throw in getInt.
            val = Long.valueOf(mParcelMetadata.get(key));
        }

        return val;
    }

    public double getDouble(String key) {
        double val = 0;
        if (containsKey(key)) {
            // Accepts decimal and exponent forms such as "1.5e3", which gives 1500.0.
            val = Double.valueOf(mParcelMetadata.get(key));
        }

        return val;
    }

    public byte[] getByteArray(String key) {
        byte[] val = null;
        if (containsKey(key)) {
            // The bytes come from String.getBytes(), so they use the platform default charset.
            val = mParcelMetadata.get(key).getBytes();
        }

        return val;
    }

    public Date getDate(String key) {
        Date val = null;
        if (containsKey(key)) {
            Long millis = Long.valueOf(mParcelMetadata.get(key));
            String timezone = mParcelMetadata.get(key);
            if (timezone.length() == 0) {
                val = new Date(millis);
            } else {
                val = null;
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
                cal.setTimeInMillis(millis);
                val = cal.getTime();
            }
        }

        return val;
    }


    @Override
    public String toString() {
        // Prints the whole backing map through its own toString.
        StringBuffer result = new StringBuffer();
        result.append("MediaMetadata{ \n");
        result.append("mParcelMetadata = ").append(mParcelMetadata.toString()).append("\n");

        result.append("}");
        return result.toString();
    }
}
