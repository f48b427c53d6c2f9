/*
 * Checks whether a string exactly matches one of the selected tags held in AppGlobals, loading
 * them from preferences on first use; a null or empty string, or an empty list, gives false.
 */
package com.quaderel.news.util;

import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;

public class StringListChecker {
    public static boolean isInList(String str){
            // The list is read once into the shared field, but while preferences yield null it is
            // re-read on every call.
            if(AppGlobals.selectedTags==null){
              AppGlobals.selectedTags = PreferenceUtil.getStringList(BaseApplication.getCurrentApplication());
            }
            if(AppGlobals.selectedTags != null && !AppGlobals.selectedTags.isEmpty()){
                if(!TextUtils.isEmpty(str)){
                    for(String s:AppGlobals.selectedTags){
                        if(str.equals(s)){
                            return true;
                        }
                    }
                }
            }
        return false;
    }
}
