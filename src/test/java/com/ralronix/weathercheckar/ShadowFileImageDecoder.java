/*
 * Lets ImageDecoder open file descriptors under Robolectric by reading the descriptor as a stream
 * and handing it to the inherited stream decoder.
 */
package com.ralronix.weathercheckar;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric 4.18.1 shadows no nCreate(FileDescriptor, long, boolean, Source), the form that
 * ImageView.setImageURI reaches on SDK 35 for the file URIs the screens hand on; it is passed to
 * Robolectric's own decoding of a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        // The length and preferAnimation arguments go unused. The 8192-byte array serves as the
        // stream decoder's read buffer.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
    }
}
