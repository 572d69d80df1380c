/*
 * Combines the two sources of Baidu settings into one immutable value that every adapter in this
 * package reads. ServerArgs takes app_id and ad_place_id from a server parameter map and rejects
 * blank values. LocalArgs carries an optional birthday converted to a Calendar. Args.Builder holds
 * a ServerArgs.Builder and an optional LocalArgs.Builder, and its build() builds both parts and
 * merges them, so the map is only checked when build() runs, not when it is read.
 */
package com.privito.sdk.mediation.baidu;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.mediation.InvalidConfigurationException;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class Args {

    @NonNull
    final String appId;

    @NonNull
    final String adPlaceId;

    /**
     * Null when no birthday date was supplied to LocalArgs.Builder.
     */
    @Nullable
    final Calendar birthday;

    /**
     * Both parts must already be built; nothing is validated here.
     */
    Args(@NonNull ServerArgs serverArgs, @NonNull LocalArgs localArgs) {
        appId = serverArgs.appId;
        adPlaceId = serverArgs.adPlaceId;
        birthday = localArgs.birthday;
    }

    static class ServerArgs {

        @NonNull
        final String appId;

        @NonNull
        final String adPlaceId;

        private ServerArgs(@NonNull String appId, @NonNull String adPlaceId) {
            this.appId = appId;
            this.adPlaceId = adPlaceId;
        }

        static class Builder {
            @NonNull
            private static final String APP_ID = "app_id";
            @NonNull
            private static final String AD_PLACE_ID = "ad_place_id";
            @Nullable
            private final String appId;
            @Nullable
            private final String adPlaceId;

            /**
             * Missing keys give null here; rejection is left to build().
             */
            Builder(@NonNull Map<String, String> settings) {
                appId = settings.get(APP_ID);
                adPlaceId = settings.get(AD_PLACE_ID);
            }

            @NonNull
            ServerArgs build() throws InvalidConfigurationException {
                // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value
                // both throw. app_id is checked first, so when both are missing only app_id is
                // named, e.g. "Illegal parameter value app_id=[null]".
                if (TextUtils.isEmpty(appId)) {
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", APP_ID, appId));
                } else if (TextUtils.isEmpty(adPlaceId)) {
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", AD_PLACE_ID, adPlaceId));
                }
                return new ServerArgs(appId, adPlaceId);
            }

        }

    }

    static class LocalArgs {

        @Nullable
        final Calendar birthday;

        private LocalArgs(@Nullable Calendar birthday) {
            this.birthday = birthday;
        }

        static class Builder {

            @Nullable
            private Calendar birthday;

            public Builder() {

            }

            @NonNull
            public Builder setBirthday(@Nullable Date birthday) {
                // A null date leaves any birthday set earlier in place rather than clearing it.
                if (birthday != null) {
                    // Calendar.getInstance uses the default time zone and locale, and setTime
                    // copies in the date's instant.
                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(birthday);
                    this.birthday = calendar;
                }
                return this;
            }

            @NonNull
            LocalArgs build() {
                return new LocalArgs(birthday);
            }

        }

    }

    static class Builder {

        @NonNull
        private final ServerArgs.Builder serverArgs;
        @Nullable
        private LocalArgs.Builder localArgs;

        public Builder(@NonNull ServerArgs.Builder serverArgs) {
            this.serverArgs = serverArgs;
        }

        @NonNull
        public Builder setLocalArgs(@Nullable LocalArgs.Builder localArgs) {
            this.localArgs = localArgs;
            return this;
        }

        @NonNull
        Args build() throws InvalidConfigurationException {
            // With no local builder, an empty one stands in so birthday ends up null. The field is
            // assigned, so the builder keeps it for later builds.
            if (localArgs == null) {
                localArgs = new LocalArgs.Builder();
            }
            // Java evaluates arguments left to right, so a server-side
            // InvalidConfigurationException is thrown before the local args are built.
            return new Args(serverArgs.build(), localArgs.build());
        }

    }

}
