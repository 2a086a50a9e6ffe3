/*
 * A singleton that reads the "whitelist" asset line by line into one shared list. loadWhitelist
 * clears and refills that same list object on every call and returns it, so a reference returned
 * earlier sees the new contents. On an IOException the stack trace is printed, and the list holds
 * only the lines read before the failure.
 */
package com.fast.clean.modules.powerOptimize.manager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WhitelistLoader {
    
    private static WhitelistLoader instance;
    private final String whitelistAssetName = "whitelist";
    List<String> whitelist = new ArrayList<>();
    
    private WhitelistLoader() {
    }
    
    public static WhitelistLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (WhitelistLoader.class) {
            if (instance == null) {
                instance = new WhitelistLoader();
            }
            return instance;
        }
    }
    
    public List<String> loadWhitelist(Context context) {
        // Clearing first keeps repeated calls from duplicating lines.
        whitelist.clear();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        
        try {
            is = context.getAssets().open(whitelistAssetName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            // readLine strips line terminators, and each line is added as is, including empty
            // ones.
            while ((line = br.readLine()) != null) {
                whitelist.add(line);
            }
            
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return whitelist;
    }
}
