/*
 * Groups media-file handling for Linear creatives. It offers a public selector interface for
 * picking one file, bindMediaFiles, which rebuilds files with a back-reference to their Linear,
 * and a builder that reads a <MediaFiles> element or copies a list and later builds only the
 * complete files.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.model.MediaFile.MediaFileBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class MediaFiles {

    /**
     * Implementations get the candidate files and may return null when none fits.
     */
    public interface MediaFileSelector {
        @Nullable
        MediaFile select(@NonNull List<MediaFile> mediaFiles);
    }

    // Rebuilds each media file so that it refers to the given Linear
    @NonNull
    static List<MediaFile> bindMediaFiles(@NonNull List<MediaFile> mediaFiles, @NonNull Linear linear) {
        // Each file is copied through its builder with the Linear set; a copy whose build returns
        // null is left out.
        final List<MediaFile> result = new ArrayList<>(mediaFiles.size());
        for (MediaFile mediaFile : mediaFiles) {
            final MediaFile file = mediaFile.newBuilder().setLinear(linear).build();
            if (file != null) {
                result.add(file);
            }
        }
        return result;
    }

    static class MediaFilesBuilder {

        /**
         * Null until the first <MediaFile> child; getMediaFiles treats null and empty alike.
         */
        @Nullable private List<MediaFile.MediaFileBuilder> mediaFiles;

        MediaFilesBuilder(@NonNull List<MediaFile> mediaFiles) {
            this.mediaFiles = new ArrayList<>(mediaFiles.size());
            for (MediaFile mediaFile : mediaFiles) {
                this.mediaFiles.add(mediaFile.newBuilder());
            }
        }

        /**
         * Each MediaFileBuilder finishes on its own end tag, so this loop stops only at
         * </MediaFiles>.
         */
        MediaFilesBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "MediaFiles");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("MediaFile".equalsIgnoreCase(parser.getName())) {
                    if (mediaFiles == null) {
                        mediaFiles = new ArrayList<>();
                    }
                    mediaFiles.add(new MediaFileBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * Returns null, never an empty list, when nothing builds; LinearBuilder.buildLinear uses
         * this to refuse the Linear. Example: two MediaFile children, one lacking a type
         * attribute, give a one-element list.
         */
        @Nullable
        List<MediaFile> getMediaFiles() {
            List<MediaFile> result = null;
            if (mediaFiles != null && !mediaFiles.isEmpty()) {
                final List<MediaFile> list = new ArrayList<>(mediaFiles.size());

                for (MediaFileBuilder builder : mediaFiles) {
                    final MediaFile mediaFile = builder.build();
                    if (mediaFile != null) {
                        list.add(mediaFile);
                    }
                }

                if (!list.isEmpty()) {
                    result = list;
                }
            }
            return result;
        }
    }
}
