/*
 * Builds a string of the requested length whose characters are drawn one at a time and uniformly
 * from the ten decimal digits with java.util.Random.
 */
package com.braletra.android.other;

import java.util.Random;

public class Random_Number {
    /**
     * Generates a random number with the specified length random number.
     * 
     * @param length
     *            the length
     * @return the random number
     */
    public static final String randomNumber(int length) {
        boolean useLetters = false;
        boolean useNumbers = false;
        char[] numbersAndLetters = null;
        Random randGen = null;
        
        // A length of zero or below returns null rather than an empty string.
        if (length < 1) {
            return null;
        }
        // Every branch yields the same ten digits.
        if (useLetters && useNumbers) {
            numbersAndLetters = ("0123456789").toCharArray();
        }
        else if (useLetters) {
            numbersAndLetters = ("0123456789").toCharArray();
        }
        else if (useNumbers) {
            numbersAndLetters = ("0123456789").toCharArray();
        }
        else {
            numbersAndLetters = ("0123456789").toCharArray();
        }
        
        if (randGen == null) {
            randGen = new Random();
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            // Example: length 4 makes four nextInt(10) draws, such as "0472". Leading zeros are
            // kept, so the result is a digit string, not a number of that size.
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }
}
