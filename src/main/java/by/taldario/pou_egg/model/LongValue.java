/*
 * Stores a long in the ResKeeper preferences together with a guard hash, so that edits made
 * outside the app can be detected. Both preference keys are MD5 digests of the given name, and
 * every write recomputes the hash and flushes both entries. Reads go through check, which
 * recomputes the hash and calls reset if it does not match; reset stores the reset value and then
 * throws. The default value is stored with an empty hash, so a key that was never written passes
 * check.
 */
package by.taldario.pou_egg.model;

import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LongValue {
    private String mHash;
    private long mValue;
    /**
     * Default and reset values are each kept as two parts and added together when used.
     */
    private final long mDefaultValue0;
    private final long mDefaultValue1;
    private final long mResetValue0;
    private final long mResetValue1;
    private MessageDigest messageDigest;
    private final String mValuePrefName;
    private final String mHashPrefName;

    /**
     * In this form the default value also serves as the reset value.
     */
    public LongValue(String prefName, long defaultValue0, long defaultValue1){
        mDefaultValue0 = defaultValue0;
        mDefaultValue1 = defaultValue1;
        mResetValue0 = defaultValue0;
        mResetValue1 = defaultValue1;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // Key names are MD5 digests of the name wrapped in fixed text, URL-encoded with
            // percent signs removed, so the plain name is not used as a key.
            mValuePrefName = URLEncoder.encode(new String(messageDigest.digest(("a" + prefName + "35as").getBytes())), "UTF-8").replace("%","");
            mHashPrefName = URLEncoder.encode(new String(messageDigest.digest(("bjbh" + prefName + "231sdv").getBytes())), "UTF-8").replace("%","");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Loading and then checking at once means a stored value that fails the hash is found
        // during construction.
        load();
        check();
    }

    public LongValue(String prefName, long defaultValue0, long defaultValue1, long resetValue0, long resetValue1){
        mDefaultValue0 = defaultValue0;
        mDefaultValue1 = defaultValue1;
        mResetValue0 = resetValue0;
        mResetValue1 = resetValue1;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            mValuePrefName = URLEncoder.encode(new String(messageDigest.digest(("a" + prefName + "35as").getBytes())), "UTF-8");
            mHashPrefName = URLEncoder.encode(new String(messageDigest.digest(("bjbh" + prefName + "231sdv").getBytes())), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        load();
        check();
    }

    public void load(){
        Preferences prefs = ResKeeper.get().getPrefs();
        // A missing key yields the default value and an empty hash, which check accepts.
        mValue = prefs.getLong(mValuePrefName, getDefaultValue());
        mHash = prefs.getString(mHashPrefName, "");
    }

    /**
     * Synchronized so that the two puts and the flush of one instance run together.
     */
    private synchronized void save(){
        ResKeeper.get().getPrefs().putLong(mValuePrefName, mValue).putString(mHashPrefName, mHash).flush();
    }

    public void reset(){
        mValue = getResetValue();
        mHash = getHash(mValue);
        save();
        throw new RuntimeException("Counter hash value not valid! " + mValue + " : " + mHash);
    }

    private void check(){
        String expectedHash = getHash(mValue);
        // An empty expected hash means the value equals the default, so no stored hash is
        // compared.
        if (!expectedHash.isEmpty() && !expectedHash.equals(mHash)){
            reset();
        }
    }

    public long getValue(){
        check();
        return mValue;
    }

    public void setValue(long value){
        mValue = value;
        mHash = getHash(mValue);
        save();
    }

    /**
     * Adds value and keeps the result at least min; for example 500 appended with -800 and min 0
     * gives 0.
     */
    public long append (long value, long min){
        check();
        mValue = Math.max(mValue + value, min);
        mHash = getHash(mValue);
        save();
        return mValue;
    }

    /**
     * Adds value and clamps the result to the range min to max.
     */
    public long append (long value, long min, long max){
        check();
        mValue = MathUtils.clamp(mValue + value, min, max);
        mHash = getHash(mValue);
        save();
        return mValue;
    }

    /**
     * BoxSlot passes 0 and 0 here, so its default is 0.
     */
    public long getDefaultValue() {
        return mDefaultValue0 + mDefaultValue1;
    }

    public long getResetValue() {
        return mResetValue0 + mResetValue1;
    }

    /**
     * Returns an empty string for the default value; otherwise it returns a URL-encoded MD5 digest
     * of mValue and the value key, and every caller assigns mValue first.
     */
    private String getHash(long value){
        if (value == getDefaultValue()){
            return "";
        }else{
            return URLEncoder.encode(new String(messageDigest.digest(("a" + mValue + mValuePrefName + "35as").getBytes())));
        }
    }
}
