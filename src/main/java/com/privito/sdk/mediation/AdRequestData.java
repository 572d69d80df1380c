/*
 * Gathers what an adapter needs into one immutable holder. The app fills an AdRequestData.Builder,
 * optionally with a UserProfile.Builder. build() turns the profile builder into a profile and
 * refuses to build without server parameters. Maps, collections, dates and locations are stored as
 * given, without copies.
 */
package com.privito.sdk.mediation;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * What a network adapter gets for one request: the server's parameters for that network, the
 * user profile, the banner size and the device location.
 */
public final class AdRequestData {
    /**
     * The same map object that was passed to setServerParameters.
     */
    @NonNull
    public final Map<String, String> serverParameters;
    @NonNull
    public final UserProfile userProfile;
    @Nullable
    public final BannerSize bannerSize;
    @Nullable
    public final Location location;

    private AdRequestData(@NonNull Map<String, String> serverParameters, @NonNull UserProfile userProfile,
                          @Nullable BannerSize bannerSize, @Nullable Location location) {
        this.serverParameters = serverParameters;
        this.userProfile = userProfile;
        this.bannerSize = bannerSize;
        this.location = location;
    }

    /**
     * Every setter accepts null and overwrites the previous value. The builder keeps references,
     * so a change to the map or profile builder made before build() is seen by the result.
     */
    public static final class Builder {
        @Nullable
        private Map<String, String> serverParameters;
        @Nullable
        private UserProfile.Builder userProfile;
        @Nullable
        private BannerSize bannerSize;
        @Nullable
        private Location location;

        @NonNull
        public Builder setUserProfile(@Nullable UserProfile.Builder userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        @NonNull
        public Builder setBannerSize(@Nullable BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable Location location) {
            this.location = location;
            return this;
        }

        @NonNull
        public Builder setServerParameters(@Nullable Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        /**
         * Null when no server parameters were given, since no network can be set up without them.
         */
        @Nullable
        public AdRequestData build() {
            if (serverParameters == null) {
                return null;
            }
            // With no profile builder set, an empty one is built, so userProfile is never null,
            // though its birthday, gender and interests may all be null. Calling build() twice
            // gives two objects that share the same map.
            return new AdRequestData(serverParameters,
                    (userProfile == null ? new UserProfile.Builder() : userProfile).build(),
                    bannerSize, location);
        }
    }

    /**
     * Only code inside AdRequestData can create one, since UserProfile.Builder.build() is private;
     * apps hand over the builder instead.
     */
    public static final class UserProfile {
        @Nullable
        public final Date birthday;
        @Nullable
        public final Gender gender;
        @Nullable
        public final Collection<String> interests;

        private UserProfile(@Nullable Date birthday, @Nullable Gender gender,
                            @Nullable Collection<String> interests) {
            this.birthday = birthday;
            this.gender = gender;
            this.interests = interests;
        }

        /**
         * Holds the profile fields until AdRequestData.Builder.build() reads them; each setter
         * replaces the last value, and null clears it.
         */
        public static final class Builder {
            @Nullable
            private Date birthday;
            @Nullable
            private Gender gender;
            @Nullable
            private Collection<String> interests;

            @NonNull
            public Builder setBirthday(@Nullable Date birthday) {
                this.birthday = birthday;
                return this;
            }

            @NonNull
            public Builder setGender(@Nullable Gender gender) {
                this.gender = gender;
                return this;
            }

            @NonNull
            public Builder setInterests(@Nullable Collection<String> interests) {
                this.interests = interests;
                return this;
            }

            @NonNull
            private UserProfile build() {
                return new UserProfile(birthday, gender, interests);
            }
        }
    }
}
