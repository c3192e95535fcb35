/*
 * Initialises Firebase once, when the application process starts.
 */
package com.mirivio.mininews;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
    }
}
