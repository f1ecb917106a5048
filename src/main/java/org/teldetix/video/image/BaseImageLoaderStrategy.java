/*
 * Base image-loading strategy whose four setImageURI overloads all do nothing; ImageLoaderUtil
 * forwards every call here, so a subclass must override them to load images.
 */
package org.teldetix.video.image;

public class BaseImageLoaderStrategy {


    public void setImageURI(PlayerDraweView view, String uri) {
    }

    public void setImageURI(PlayerDraweView view, String uri, ImageLoaderListener listener) {
    }

    public void setImageURI(PlayerDraweView view, String uri, PlayerImageConfig config) {
    }

    public void setImageURI(PlayerDraweView view, String uri, ImageLoaderListener listener, PlayerImageConfig config) {
    }
}
