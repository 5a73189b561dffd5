/*
 * Case-insensitive linear lookup of a string's position in an array.
 */
package com.pelnevex.gwptrial.util;

public class ArrayUtil {

    public static int findElement(String value, String stringArray[]) {
        for(int i=0; i<stringArray.length; i++) {
            if(stringArray[i].equalsIgnoreCase(value))
                return i;
        }
        // The not-found case also returns 0, which looks the same as a match at index 0.
        return 0;
    }
}
