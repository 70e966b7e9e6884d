/*
 * Callback interface with a single method that receives an int id.
 */
package by.alretia.android.common.imagefetcher;

public interface ImageLoadListener {

    void onImageLoaded(int id);

}
