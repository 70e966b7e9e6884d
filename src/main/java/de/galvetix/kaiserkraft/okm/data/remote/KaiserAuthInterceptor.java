/*
 * Spring request interceptor that writes a basic Authorization header built from the injected
 * configuration, then passes the request on down the execution chain.
 */
package de.galvetix.kaiserkraft.okm.data.remote;

import by.alretia.android.common.worker.tasks.HttpDownloadTask;

import de.galvetix.kaiserkraft.okm.OKMConfigurationImpl;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds the configured basic authentication to every request.
 */
@EBean(scope = EBean.Scope.Singleton)
public class KaiserAuthInterceptor implements ClientHttpRequestInterceptor {

    @Bean
    OKMConfigurationImpl okmConfiguration;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // set replaces any Authorization header already present, and the credentials are read
        // again from the resources on each request.
        request.getHeaders().set("Authorization", "Basic "
                + HttpDownloadTask.encodeCredentials(okmConfiguration.getHttpAuthLogin(), okmConfiguration.getHttpAuthPassword()));
        // The unchanged body is forwarded, and execute's response is handed back to the caller.
        return execution.execute(request, body);
    }
}
