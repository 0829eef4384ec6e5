/*
 * Decodes the real bytes behind a picked Uri, so the sizes and colours of the test pictures
 * survive into the bitmaps the app builds.
 */
package com.pelratec.weddinginvitationvideo;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * MediaStore.Images.Media.getBitmap as Android runs it: decodes what the content resolver opens
 * for the picked image (Robolectric's own gives a blank 100x100 bitmap whatever the Uri).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
        // The stream is opened through the given resolver, so a file Uri reads the test's PNG;
        // try-with-resources closes it after decoding, and undecodable bytes give the null that
        // decodeStream returns.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
