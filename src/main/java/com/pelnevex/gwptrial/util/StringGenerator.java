/*
 * Builds random strings from a fixed 36-character alphabet.
 */
package com.pelnevex.gwptrial.util;

public class StringGenerator {

    /**
     * Filled once by the static block: ten consecutive characters from code 48, then twenty-six
     * from code 97.
     */
    private static char[] ELEMENTS = new char[36];

    static {

        for(int i=0; i<10; i++)
            ELEMENTS[i]=(char)(i+48);

        for(int i=0; i<26; i++)
            ELEMENTS[i+10]=(char)(i+97);

    }

    public static String generateString(int n) {

        String returnString = "";

        // A zero or negative n skips the loop and returns the empty string.
        if(n>0) {

            for(int i=0; i<n; i++) {
                // Picks an index in 0..35, since the random value is below 1.
                int random = (int)(Math.random()*ELEMENTS.length);
                returnString = returnString.concat(ELEMENTS[random]+"");
            }

            return returnString;
        }

        return returnString;

    }

}
