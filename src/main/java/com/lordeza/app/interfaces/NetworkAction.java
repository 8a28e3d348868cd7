/*
 * Callbacks for a network request: success with a JSON object or a map, failure with a message,
 * and progress as a percentage.
 */
package com.lordeza.app.interfaces;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Network Action Listener
 */
public interface NetworkAction {

    public void onSuccess(JSONObject response, Context context) ;

    public void onSuccess(Map response, Context context) ;
    
    public void onFailure(String error, Context context) ;

    public void onProgress(long percentage, Context context) ;

}
