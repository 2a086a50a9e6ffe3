/*
 * Loads junk-cleaning rules from an AES-encrypted rule file into in-memory collections that
 * callers read through the JunkRuleSource getters. load() gets a file from getRuleFile, parses it
 * line by line and deletes the decrypted copy. The file comes from one of two places: the bundled
 * asset, which is decrypted and unzipped, or an internal file named cleanrule, which is only
 * decrypted. Lines are tab-separated and grouped into sections by 'table' header lines, and each
 * section fills one of four collections. load and recycle are synchronized on the reader, and the
 * loaded flag makes load run once until recycle clears every collection.
 */
package com.fast.clean.junk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import be.cr.adloader.AppJunk;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ResidualJunk;

import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FileAES;
import com.fast.clean.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudRuleReader implements JunkRuleManager.JunkRuleSource {

    /**
     * Package name to app cache rule, from the 'app' section; a later row for the same package
     * replaces the earlier one.
     */
    private ConcurrentHashMap<String, AppJunk> appCaches  = new ConcurrentHashMap<>();
    /**
     * Package name to ad path, from the 'ad' section.
     */
    private ConcurrentHashMap<String, String> adCaches  = new ConcurrentHashMap<>();
    /**
     * Package name to residual-junk rule, from the 'junk' section; duplicates keep the last row.
     */
    private ConcurrentHashMap<String, ResidualJunk> residualJunks = new ConcurrentHashMap<>();
    /**
     * Raw lines of the 'apk' section, in file order and not deduplicated.
     */
    private CopyOnWriteArrayList<String> uselessApks = new CopyOnWriteArrayList<>();
    private boolean loaded = false;
    private Context context;

    public CloudRuleReader(Context context){
        this.context = context;
    }

    protected void loadRules(){

        // When EventTracker reports disabled nothing is read, but load() still sets loaded, so
        // there is no retry before recycle.
        if (!EventTracker.isEnabled()) return;

        Log.i("gamebooster","junkclean reader start load");

        File ruleFile = null;
        // Any exception is logged here and ends the parse, leaving whatever rows were already
        // stored. This includes a number or index error from a malformed line, which escapes
        // parseRules because it only catches IOException.
        try {
            ruleFile = getRuleFile(context);
            parseRules(ruleFile);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs on success and on failure, so the decrypted plaintext does not stay in app
            // storage; parseRules also deletes it after a complete parse.
            if(ruleFile != null) ruleFile.delete();
        }

        Log.i("gamebooster","junkclean reader end load");

    }

    /**
     * Chooses the rule source by comparing the stored version with the bundled constant, which is
     * also the default when nothing is stored. May return null when decryption fails.
     */
    public static File getRuleFile(Context context) throws IOException {
        File ruleFile = null;

        int curVersion = PrefUtil.getInt("cleanRule_current_version", 20171011);
        // At or below the constant, the bundled asset is used, and a lower stored value is raised
        // to the constant. With nothing stored, the default equals the constant, so the asset is
        // used and nothing is written.
        if (curVersion <= 20171011) {
            ruleFile = decryptAndUnzip(context, context.getResources().getAssets().open("cleanrule"));
            if(curVersion < 20171011) {
                PrefUtil.putInt("cleanRule_current_version",20171011);
            }
        }else {
            // Above the constant, the internal file is preferred. If it is missing, the asset is
            // used and the stored value is reset to the constant, so later calls go straight to
            // the asset branch.
            File internalRuleFile = context.getFileStreamPath("cleanrule");
            if(internalRuleFile.exists()){
                ruleFile = copyDecrypted(context,new FileInputStream(internalRuleFile));
            }else{
                ruleFile = decryptAndUnzip(context, context.getResources().getAssets().open("cleanrule"));
                PrefUtil.putInt("cleanRule_current_version",20171011);
            }

        }
        return ruleFile;
    }

    /**
     * Returns null, after deleting the target file, when decryption throws.
     */
    private static File copyDecrypted(Context context, FileInputStream decryptRuleFileInputStream){
        // The output has a fixed name in the app files directory, so each call overwrites the
        // previous plaintext.
        File decryptRuleFile = context.getFileStreamPath("cloudrule.disk.xml");
        try {
            // The internal rule file is decrypted straight to rule text, with no unzip step,
            // unlike the bundled asset.
            FileAES.decrypt(FileAES.getKey(),
                    decryptRuleFileInputStream,
                    new FileOutputStream(decryptRuleFile));
        }catch (Exception e){
            e.printStackTrace();
            decryptRuleFile.delete();
            return null;
        }

        return decryptRuleFile;

    }

    /**
     * A line starting with 'table' switches the current section to its second tab field; any other
     * line goes to the parser for the current section. Lines before the first header, or under an
     * unknown section name, match no case and are dropped.
     */
    private void parseRules(File ruleFile){

        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(ruleFile));
            BufferedReader br = new BufferedReader(isr);
            String lineStr;
            String tableName = "";
            try {
            while ((lineStr = br.readLine()) != null){

                if(lineStr.startsWith("table")){
                    // StringTokenizer collapses runs of tabs, so a header needs at least two
                    // non-empty fields or token[1] throws.
                    StringTokenizer st = new StringTokenizer(lineStr,"\t");
                    String[] token = new String[st.countTokens()];
                    int index = 0;
                    while(st.hasMoreTokens()){
                        token[index++] = st.nextToken();
                    }
                    tableName = token[1];
                    continue;
                }

                switch (tableName){
                    case "app":
                        parseAppCache(lineStr);
                        break;
                    case "ad":
                        parseAdCache(lineStr);
                        break;
                    case "junk":
                        parseResidualJunk(lineStr);
                        break;
                    case "apk":
                        uselessApks.add(lineStr);
                }

            }
            } finally {
                br.close();
            }
            ruleFile.delete();

            Logger2.log("JUNK","cloudrule parse result:");
            Logger2.log("JUNK","app cache:"+appCaches.size());
            Logger2.log("JUNK","residual junk:"+residualJunks.size());
            Logger2.log("JUNK","ad cache:"+adCaches.size());
            Logger2.log("JUNK","useless apk:"+uselessApks.size());

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the collections in place, so maps and lists already handed out by the getters become
     * empty too. Clearing loaded lets the next load() reread the file, and being synchronized with
     * load keeps a clear from landing mid-parse.
     */
    @Override
    public synchronized void recycle(){

        Log.i("gamebooster","junkclean reader recycle begin");

        appCaches.clear();
        residualJunks.clear();
        adCaches.clear();
        uselessApks.clear();
        loaded = false;

        Log.i("gamebooster","junkclean reader recycle end");
    }

    /**
     * Decrypts the stream into a temporary rule.zip, unzips it asking for result.xml, then removes
     * the zip. The exception is only logged, so this returns null if decryption or unzip throws.
     */
    public static File decryptAndUnzip(Context context,InputStream inputStream){
        Logger2.trace("doDecryptAndUnzipFile");
        File resultFile = null;
        try {
            File zippedRuleFile = context.getFileStreamPath("rule.zip");
            FileAES.decrypt(FileAES.getKey(),
                    inputStream,
                    new FileOutputStream(zippedRuleFile));
            resultFile = ZipUtils.unzip(context,zippedRuleFile,"result.xml");
            zippedRuleFile.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
        return resultFile;
    }

    private void parseAppCache(String lineStr){

        // Split with limit -1 keeps empty and trailing fields, which StringTokenizer would drop.
        // The columns are package, name, level, primary dir, secondary dir, then primary/secondary
        // pairs, and an empty dir column means "Cache", so positions must not shift.
        String[] token = lineStr.split("\t", -1);
        int index = token.length;

        String pkg = token[0];
        String appName = token[1];
        // A non-numeric level throws NumberFormatException, which ends the whole parse back in
        // loadRules.
        int level = Integer.valueOf(token[2]);
        String blackDir = TextUtils.isEmpty(token[3])?"Cache":token[3];
        String secondaryBlackDir = token[4];
        AppJunk junk = new AppJunk(context
                ,pkg
                ,appName
                ,blackDir
                ,secondaryBlackDir
                ,1
                ,level);

        // Pairs are read while both halves exist. With 9 columns i takes 5 and 7, adding (5,6) and
        // (7,8); with 8 columns the lone column 7 is ignored.
        for(int i = 5;i + 1 < index;i+=2){

            String p = TextUtils.isEmpty(token[i])?"Cache":token[i];
            String sp = token[i + 1];

            junk.primaryPaths.add(p);
            junk.secondaryPaths.add(sp);
        }

        appCaches.put(pkg,junk);

    }

    private void parseResidualJunk(String lineStr){

        // Columns are package, app name, path, then any number of file entries. StringTokenizer
        // skips blank fields, so at least three non-empty fields are required.
        StringTokenizer st = new StringTokenizer(lineStr,"\t");
        String[] token = new String[st.countTokens()];
        int index = 0;
        while (st.hasMoreTokens()){
            token[index++] = st.nextToken();
        }

        String pkg = token[0];
        String appName = token[1];
        String path = token[2];

        ResidualJunk junk = new ResidualJunk(context,pkg,appName,path);
        // With exactly three fields the sublist is empty and no files are added.
        List<String> files = Arrays.asList(token).subList(3,index);
        junk.files.addAll(files);

        residualJunks.put(pkg,junk);

    }

    private void parseAdCache(String lineStr){

        // Ad rows put the package first and the ad path second; extra fields are ignored.
        StringTokenizer st = new StringTokenizer(lineStr,"\t");
        String[] token = new String[st.countTokens()];
        int index = 0;
        while (st.hasMoreTokens()){
            token[index++] = st.nextToken();
        }

        String adPath = token[1];
        String pkg = token[0];
        adCaches.put(pkg,adPath);

    }

    /**
     * loaded is set even when loadRules failed or returned early, so a failed load is not retried
     * until recycle.
     */
    @Override
    public synchronized void load() {
        if(loaded) return;
        loadRules();
        loaded = true;
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Each getter returns the live collection rather than a copy, so callers see later clears made
     * by recycle.
     */
    @Override
    public synchronized ConcurrentHashMap<String, AppJunk> getAppCaches() {
        return appCaches;
    }

    @Override
    public synchronized ConcurrentHashMap<String, String> getAdCaches() {
        return adCaches;
    }

    @Override
    public synchronized ConcurrentHashMap<String, ResidualJunk> getResidualJunks() {
        return residualJunks;
    }

    @Override
    public synchronized CopyOnWriteArrayList<String> getUselessApks() {
        return uselessApks;
    }

}
