package com.cyledor.anekausahaabadi;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Lets Robolectric's legacy graphics decode a picture opened from a content Uri on SDK 35, whose
 * native ImageDecoder.nCreate takes the file's length too: it decodes from a stream on that file.
 */
@Implements(ImageDecoder.class)
public class CameraPictureShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
