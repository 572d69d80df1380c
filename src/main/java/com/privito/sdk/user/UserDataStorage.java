/*
 * Singleton holding the current UserData. Each setter builds a new snapshot with one field
 * replaced and keeps the other two, so readers always get a whole, consistent object.
 */
package com.privito.sdk.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.Gender;

import java.util.Collection;
import java.util.Date;

/**
 * The process-wide user data. The app writes it on the UI thread; requests read a snapshot on
 * loader threads.
 */
public final class UserDataStorage {
    @NonNull
    private static final UserDataStorage INSTANCE = new UserDataStorage();

    /**
     * Volatile, so getUserData, which takes no lock, sees the latest replacement made on another
     * thread.
     */
    @NonNull
    private volatile UserData userData = new UserData(null, null, null);

    private UserDataStorage() {
    }

    @NonNull
    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public UserData getUserData() {
        return userData;
    }

    /**
     * Synchronized, so two setters cannot both read the old snapshot and lose one of the updates.
     */
    public synchronized void setUserBirthday(@Nullable Date birthday) {
        userData = new UserData(birthday, userData.getGender(), userData.getInterests());
    }

    public synchronized void setUserGender(@Nullable Gender gender) {
        userData = new UserData(userData.getBirthday(), gender, userData.getInterests());
    }

    public synchronized void setUserInterests(@Nullable Collection<String> interests) {
        userData = new UserData(userData.getBirthday(), userData.getGender(), interests);
    }
}
