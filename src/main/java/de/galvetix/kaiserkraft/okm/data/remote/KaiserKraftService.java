/*
 * Declares the REST client that AndroidAnnotations generates for fetching the info menu
 * configuration. Responses are converted by KaiserMappingJackson2HttpMessageConverter into an
 * InfoMenu.
 */
package de.galvetix.kaiserkraft.okm.data.remote;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenu;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

/**
 *  REST-Remote-Schnittstelle mit AndroidAnnotations
 */
@Rest(
        converters = {KaiserMappingJackson2HttpMessageConverter.class}
)
public interface KaiserKraftService {
    // Exposes the underlying Spring RestTemplate so callers can adjust it.
    RestTemplate getTemplate();

    String getRootUrl();

    void setRootUrl(String rootUrl);

    // Requests config.txt with a text/plain Accept header and maps the body onto InfoMenu, whose
    // unknown properties are ignored.
    @Get("https://storage.catalog.example/_catalogs/_shop/_doc/config.txt")
    @Accept("text/plain")
    InfoMenu getInfoMenu();
}
