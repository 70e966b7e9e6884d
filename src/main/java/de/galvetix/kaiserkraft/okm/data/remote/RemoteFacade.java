package de.galvetix.kaiserkraft.okm.data.remote;

import android.util.Log;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.worker.ExecutionRuntimeException;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenu;

import java.util.Collections;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.client.ClientHttpRequestInterceptor;

/**
 * Reads the info menu from the server's config.txt with basic authentication. A request that fails
 * or gives no menu fails the calling chain step as an ExecutionRuntimeException.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RemoteFacade {

    private static final String TAG = LogUtils.makeLogTag(RemoteFacade.class);

    @RestService
    KaiserKraftService kaiserKraftService;

    @Bean
    KaiserAuthInterceptor authInterceptor;

    @AfterInject
    void init() {
        // Runs after injection, once both fields are set. The list replaces any interceptors the
        // template already had.
        kaiserKraftService.getTemplate().setInterceptors(
                Collections.<ClientHttpRequestInterceptor>singletonList(authInterceptor));
    }

    public InfoMenu loadInfoMenuItems() {
        InfoMenu infoMenu;
        try {
            infoMenu = kaiserKraftService.getInfoMenu();
        } catch (NestedRuntimeException e) {
            // a failed request or a config.txt that cannot be read
            Log.e(TAG, "Info menu request failed", e);
            throw new ExecutionRuntimeException(e);
        }
        // A null menu or a missing item list fails the call. An empty list passes.
        if (infoMenu == null || infoMenu.getInfoMenuItems() == null) {
            Log.e(TAG, "config.txt gives no info menu");
            throw new ExecutionRuntimeException("config.txt gives no info menu");
        }
        return infoMenu;
    }
}
