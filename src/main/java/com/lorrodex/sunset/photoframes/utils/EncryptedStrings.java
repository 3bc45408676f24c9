/*
 * Holds seven encoded string constants as public, non-final static fields, so any class can read
 * or reassign them; nothing here decodes them.
 */
package com.lorrodex.sunset.photoframes.utils;

public class EncryptedStrings {

    public static String encryptedValue1 = "Crd+I+obhJs9ehxyqyq+1b60Wn40fx+8lkPjEIuLIog=";

    public static String encryptedValue2 = "4d2vVEY3FrsQtCXP1WfgqA==";

    public static String encryptedValue3 = "+3G1gyXXcecwbY52iK77Yw==";

    public static String encryptedValue4 = "yPrerV4r6iTCvjrbG7xERw==";

    public static String encryptedValue5 = "BfKDvEsRp86HKby5XgvvkQ==";

    public static String encryptedValue6 = "y8zyZAx3J7kpoZDfPZdJ2A==";

    public static String encryptedValue7 = "vZ0Rv8v9Omj8qbUhqWVwWQ==";
}
