/*
 * Snapshot of birthday, gender and interests. The constructor copies the date and the interests,
 * so later changes to the caller's objects do not reach the snapshot.
 */
package com.privito.sdk.user;

import android.support.annotation.Nullable;

import com.privito.sdk.mediation.Gender;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;

/**
 * An unchangeable copy of what the app told about its user.
 */
public final class UserData {
    @Nullable
    private final Date birthday;
    @Nullable
    private final Gender gender;
    @Nullable
    private final Collection<String> interests;

    /**
     * Package-private, so instances are made inside this package, as UserDataStorage does for each
     * change.
     */
    UserData(@Nullable Date birthday, @Nullable Gender gender, @Nullable Collection<String> interests) {
        this.birthday = birthday == null ? null : new Date(birthday.getTime());
        this.gender = gender;
        // LinkedHashSet drops duplicate interests and keeps first-seen order, so [a, b, a] becomes
        // [a, b].
        this.interests = interests == null ? null
                : Collections.unmodifiableSet(new LinkedHashSet<>(interests));
    }

    @Nullable
    public Date getBirthday() {
        return birthday;
    }

    @Nullable
    public Gender getGender() {
        return gender;
    }

    @Nullable
    public Collection<String> getInterests() {
        return interests;
    }

    public boolean hasBirthday() {
        return birthday != null;
    }

    public boolean hasGender() {
        return gender != null;
    }

    public boolean hasInterests() {
        // An empty collection counts as absent, so isEmpty is true both for all-null data and for
        // an empty interest list.
        return interests != null && !interests.isEmpty();
    }

    public boolean isEmpty() {
        return !hasBirthday() && !hasGender() && !hasInterests();
    }
}
