/*
 * Lets a component hand out its ImageFetcher to code that needs one.
 */
package by.alretia.android.common.imagefetcher;

public interface ImageFetcherProvider {

    ImageFetcher getImageFetcher();

}
