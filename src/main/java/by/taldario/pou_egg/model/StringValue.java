/*
 * Stores a String in the ResKeeper preferences under MD5-derived keys, alongside a guard hash,
 * following the same scheme as LongValue. Every setValue saves the new text with its recomputed
 * hash and flushes. getValue and construction call check, and a mismatch makes reset write the
 * reset string and throw. A value equal to the default is kept with an empty hash and is accepted
 * without comparison.
 */
package by.taldario.pou_egg.model;

import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringValue {
    private String hash;
    private String value;
    /**
     * Default and reset strings are stored in two parts and joined by concatenation when used.
     */
    private final String defaultValue0;
    private final String defaultValue1;
    private final String resetValue0;
    private final String resetValue1;
    private MessageDigest messageDigest;
    private final String valuePrefName;
    private final String hashPrefName;

    /**
     * In this form the default string also serves as the reset string.
     */
    public StringValue(String prefName, String defaultValue0, String defaultValue1){
        this.defaultValue0 = defaultValue0;
        this.defaultValue1 = defaultValue1;
        resetValue0 = defaultValue0;
        resetValue1 = defaultValue1;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // Each key is a digest of the name in fixed wrapping text, so the plain name is not
            // used as a key.
            valuePrefName = URLEncoder.encode(new String(messageDigest.digest(("a" + prefName + "35as").getBytes())), "UTF-8").replace("%","");
            hashPrefName = URLEncoder.encode(new String(messageDigest.digest(("bjbh" + prefName + "231sdv").getBytes())), "UTF-8").replace("%","");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        load();
        check();
    }

    public StringValue(String prefName, String defaultValue0, String defaultValue1,
                       String resetValue0, String resetValue1){
        this.defaultValue0 = defaultValue0;
        this.defaultValue1 = defaultValue1;
        this.resetValue0 = resetValue0;
        this.resetValue1 = resetValue1;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            valuePrefName = URLEncoder.encode(new String(messageDigest.digest(("a" + prefName + "35as").getBytes())), "UTF-8");
            hashPrefName = URLEncoder.encode(new String(messageDigest.digest(("bjbh" + prefName + "231sdv").getBytes())), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        load();
        check();
    }

    public void load(){
        Preferences prefs = ResKeeper.get().getPrefs();
        // A missing entry loads as the default string with an empty hash, which check accepts.
        value = prefs.getString(valuePrefName, getDefaultValue());
        hash = prefs.getString(hashPrefName, "");
    }

    /**
     * Synchronized so that the two puts and the flush of one instance run together.
     */
    private synchronized void save(){
        ResKeeper.get().getPrefs().putString(valuePrefName, value).putString(hashPrefName, hash).flush();
    }

    public void reset(){
        value = getResetValue();
        hash = getHash(value);
        save();
        throw new RuntimeException("Counter hash value not valid! " + value + " : " + hash);
    }

    private void check(){
        String expectedHash = getHash(value);
        // Only a non-default value, whose expected hash is not empty, is compared with the stored
        // hash.
        if (!expectedHash.isEmpty() && !expectedHash.equals(hash)){
            reset();
        }
    }

    public String getValue(){
        check();
        return value;
    }

    public void setValue(String value){
        this.value = value;
        // The field is assigned before hashing because getHash digests this.value.
        hash = getHash(value);
        save();
    }

    /**
     * BoxSlot passes two empty strings here, so its default is the empty string.
     */
    public String getDefaultValue() {
        return defaultValue0 + defaultValue1;
    }

    public String getResetValue() {
        return resetValue0 + resetValue1;
    }

    /**
     * The string is compared with equals against the joined default; a non-default value is
     * digested together with the value key and then URL-encoded.
     */
    private String getHash(String value){
        if (value.equals(getDefaultValue())){
            return "";
        }else{
            return URLEncoder.encode(new String(messageDigest.digest(("a" + this.value + valuePrefName + "35as").getBytes())));
        }
    }
}
