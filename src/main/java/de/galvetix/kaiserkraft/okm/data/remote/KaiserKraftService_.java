package de.galvetix.kaiserkraft.okm.data.remote;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenu;

import java.util.Collections;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class KaiserKraftService_
    implements KaiserKraftService
{

    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "";
    private RestErrorHandler restErrorHandler;

    /**
     * The custom converter is appended after the defaults, so it is consulted only if no earlier
     * converter claims the response.
     */
    public KaiserKraftService_() {
        restTemplate.getMessageConverters().add(new KaiserMappingJackson2HttpMessageConverter());
    }

    public RestTemplate getTemplate() {
        return restTemplate;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Returns null when the request fails and an error handler is installed; without a handler the
     * RestClientException propagates to the caller.
     */
    public InfoMenu getInfoMenu() {
        InfoMenu result = null;
        HttpHeaders httpHeaders_ = new HttpHeaders();
        // The Accept header must match the text/plain content type the config file is served with,
        // otherwise conversion to InfoMenu is not attempted by the converter.
        httpHeaders_.setAccept(Collections.singletonList(MediaType.parseMediaType("text/plain")));
        HttpEntity<Object> requestEntity_ = new HttpEntity<Object>(httpHeaders_);
        try {
            ResponseEntity<InfoMenu> responseEntity_ = restTemplate.exchange("https://storage.catalog.example/_catalogs/_shop/_doc/config.txt", HttpMethod.GET, requestEntity_, InfoMenu.class);
            // The body may be null if the response has no content, so callers must handle a null
            // InfoMenu either way.
            result = responseEntity_.getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

}
