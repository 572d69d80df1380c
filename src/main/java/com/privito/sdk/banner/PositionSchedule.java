/*
 * Decides which list positions get ads from a JSON spec of start positions and an optional repeat
 * period. ScheduleBuilder parses the JSON and fills defaults in build(). The constructor stores
 * the starts sorted, so isAdPosition can binary-search them and apply the period after the last
 * one.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionSchedule implements PositionPredicate {

    @NonNull
    @VisibleForTesting
    /*pkg.*/ final int[] startPositions;

    @VisibleForTesting
    /*pkg.*/ final int period;

    /**
     * Inserting at ~d, the index binarySearch reports, keeps the list ascending and free of
     * repeats, which isAdPosition needs.
     */
    private PositionSchedule(@NonNull Set<Integer> startPositions, int period) {
        final ArrayList<Integer> list = new ArrayList<>();

        for (Integer i : startPositions) {
            final int d = Collections.binarySearch(list, i);
            if (d < 0) {
                list.add(~d, i);
            }
        }

        int[] array = new int[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            array[i] = list.get(i);
        }

        this.startPositions = array;
        this.period = period;
    }

    @Override
    public boolean isAdPosition(int position) {
        boolean enabled = false;

        // With starts {2, 5} and period 4, positions 2, 5, 9 and 13 match but 3 and 7 do not; with
        // no starts nothing matches.
        if (startPositions.length != 0 && position >= startPositions[0]) {
            final int i = Arrays.binarySearch(startPositions, position);
            if (i >= 0) {
                enabled = true;
            } else if (position >= startPositions[startPositions.length - 1] && period > 0) {
                enabled = (position - startPositions[startPositions.length - 1]) % period == 0;
            }
        }

        return enabled;
    }

    public static class ScheduleBuilder {
        @Nullable
        private Set<Integer> startPositions;

        @Nullable
        private Integer period;

        public ScheduleBuilder(@NonNull JSONObject json) {
            final JSONArray array = json.optJSONArray("startPositions");
            if (array != null && array.length() > 0) {
                startPositions = new HashSet<>();
                for (int i = 0; i < array.length(); ++i) {
                    // Non-numeric or negative entries are skipped; if every entry is skipped, the
                    // set stays empty and the schedule matches nothing.
                    final int n = array.optInt(i, -1);
                    if (n >= 0) {
                        startPositions.add(n);
                    }
                }
            }

            if (json.optInt("period", -1) != -1) {
                period = json.optInt("period");
            }
        }

        @Nullable
        public PositionSchedule build() {
            PositionSchedule schedule = null;

            // Returns null only when neither key was given; a missing start list defaults to {0}
            // and a missing or negative period to 0, so {"period":3} yields 0, 3, 6 and so on.
            if (startPositions != null || period != null) {
                final Set<Integer> startPositions = this.startPositions != null ? this.startPositions : Collections.singleton(0);
                final Integer period = this.period != null && this.period >= 0 ? this.period : 0;

                schedule = new PositionSchedule(startPositions, period);
            }

            return schedule;
        }
    }
}
