/*
 * Joins static key fragments into a key, hands a ciphertext and key to TextCipher for decryption,
 * and checks whether any network is connected. The fragment fields must be assigned before either
 * key builder runs, because both builders read them at call time. decrypt works on its own once it
 * is given a key, for example one from buildFullKey.
 */
package com.lorrodex.sunset.photoframes.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cipher.util.TextCipher;

import java.security.GeneralSecurityException;

public class AppController extends Application {

    // Parts that are joined together to form the key
    public static String keyPart1;
    public static String keyPart2;
    public static String keyPart3;
    public static String keyPart4;
    public static String keyPart5;

    /**
     * Concatenates the first four fragments in order; buildFullKey returns this same text with
     * keyPart5 appended.
     */
    public static String buildKeyPrefix()
    {
        String decryptedKey = null;

        try{
            decryptedKey =  keyPart1+keyPart2+keyPart3+keyPart4;
        }catch (Exception ex){}

        return decryptedKey;
    }

    /**
     * On any exception this logs an error and returns null rather than throwing, so callers must
     * check for null before using the result.
     */
    public static String decrypt(String encryptedData, String key){

        String decryptedData = null;
        try {
            decryptedData = TextCipher.decrypt(encryptedData,key);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            Log.e("AppController : ","GeneralSecurityException: ");
        } catch (Exception e){
            Log.e("AppController : ","Exception: ");
        }
        return decryptedData;

    }

    /**
     * Returns true at the first network whose state is CONNECTED; returns false when the service
     * is missing, the list is null, or the list is empty.
     */
    public static boolean isNetworkConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null)
        {
            NetworkInfo finfo[] = cm.getAllNetworkInfo();
            if (finfo != null)
            {
                for (int i=0;i<finfo.length;i++)
                {
                    if (finfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }

        return false;


    }

    public static String buildFullKey(){
        String decryptedKey = null;
        try {
            decryptedKey = keyPart1 + keyPart2 +keyPart3 + keyPart4 + keyPart5;
        }catch (Exception e){}
        return decryptedKey;
    }
}
