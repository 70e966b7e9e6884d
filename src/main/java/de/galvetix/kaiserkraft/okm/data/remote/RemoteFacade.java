package de.galvetix.kaiserkraft.okm.data.remote;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenu;

import java.util.Collections;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;

/**
 * Reads the info menu from the server's config.txt with basic authentication.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RemoteFacade {

    @RestService
    KaiserKraftService kaiserKraftService;

    @Bean
    KaiserAuthInterceptor authInterceptor;

    @AfterInject
    void init() {
        kaiserKraftService.getTemplate().setInterceptors(
                Collections.<ClientHttpRequestInterceptor>singletonList(authInterceptor));
    }

    public InfoMenu loadInfoMenuItems() {
        return kaiserKraftService.getInfoMenu();
    }
}
