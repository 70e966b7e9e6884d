package de.galvetix.kaiserkraft.okm.data.remote;

import android.content.Context;

import java.io.IOException;
import java.net.URI;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * The network's part: sends the info-menu requests, whose host is fixed in KaiserKraftService, to
 * the catalogue server stand-in on this machine.
 */
public final class ServerRedirect {

    private ServerRedirect() {
    }

    public static void install(Context context, final String baseUrl) {
        RemoteFacade_.getInstance_(context).kaiserKraftService.getTemplate().setRequestFactory(new SimpleClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
                // Only the raw path of the request is kept and put after baseUrl. The fixed host,
                // the port and any query string are dropped, so "/info/AGB.pdf" goes to baseUrl +
                // "/info/AGB.pdf".
                return super.createRequest(URI.create(baseUrl + uri.getRawPath()), httpMethod);
            }
        });
    }
}
