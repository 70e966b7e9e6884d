package de.galvetix.kaiserkraft.okm.data.remote;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import java.util.Arrays;

/**
 * Jackson converter that also reads text/plain, the type config.txt is served with.
 */
public class KaiserMappingJackson2HttpMessageConverter extends MappingJackson2HttpMessageConverter {

    public KaiserMappingJackson2HttpMessageConverter() {
        // This list replaces the default media types, so JSON has to stay in it to keep reading
        // application/json.
        setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN));
    }
}
