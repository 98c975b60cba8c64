/*
 * Wraps one named private SharedPreferences file with typed reads and writes for strings, ints,
 * the gem count and the ad-free flag. Each put commits at once. Each read falls back to the
 * caller's default, or to 0 gems and not ad-free.
 */
package com.fenreno.realskate;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper
{
    Context mContext;
    SharedPreferences mSp;
    SharedPreferences.Editor mEditor;

    public SharedPreferencesHelper(Context c, String name)
    {
        mContext = c;
        // Private to the app. Renaming the file drops stored gems and the ad-free flag.
        mSp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    public void putValue(String key,String value)
    {
    	// Takes a fresh editor for each write and commits it synchronously, so the value is stored
    	// when the method returns.
    	mEditor = mSp.edit();
    	mEditor.putString(key, value);
    	mEditor.commit();
    }
    
    public String getValue(String key,String value)
    {
    	
        return mSp.getString(key, value); 
    }
    
    public void putInt(String key,int value)
    {
    	mEditor = mSp.edit();
    	mEditor.putInt(key, value);
    	mEditor.commit();
    }
    
    public int getInt(String key,int value)
    {
    	
        return mSp.getInt(key, value); 
    }
    
    public boolean isAdFree() {
    	return mSp.getBoolean("adFree", false);
    }
    
    public void setAdFree() {
    	// Reuses the editor held in mEditor; this is the only place the flag is written, and it
    	// can only be set to true.
    	mEditor.putBoolean("adFree", true);
    	mEditor.commit();
    }
    
    public int getGem() {
    	return mSp.getInt("gem", 0);
    }
    
    public void setGem(int gem) {
    	putInt("gem", gem);
    }

}
