package com.zalsavo.faar.service;

import android.content.Context;

import com.ralrelix.android.util.SystemWrapper;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.user.RemoteUserService;
import com.zalsavo.faar.service.user.TimeZoneChangeLimiter;
import com.zalsavo.faar.service.user.organization.InvalidApplicationCache;
import com.zalsavo.faar.service.user.organization.OrganizationServiceImpl;
import com.zalsavo.faar.service.user.organization.UserApplicationCache;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.dorrizo.usercontext.internal.TimeZonePreferences;
import com.dorrizo.usercontext.internal.core.DefaultCoreHandler;

import org.robolectric.RuntimeEnvironment;

/**
 * The server-mode user and organization services as ServiceContainer wires them, for user 5
 * already registered, against a loopback server (or a stand-in server at the URL).
 */
public class ServerWiring {
    public final Context app = RuntimeEnvironment.getApplication();
    public final UserCache userCache = new UserCache(app);
    public final FaarAuthHttpClientFactory auth;
    public final RestCall restCall;
    public final UrlBuilder urls;
    public final RemoteUserService users;
    public final OrganizationServiceImpl organizations;

    public ServerWiring(LoopbackServer server) {
        this(server.url());
    }

    public ServerWiring(String serverUrl) {
        User user = new User();
        user.setId(5L);
        user.setEmail("u@usercontext.local");
        user.setPassword("p");
        user.setRole("ANONYMOUS");
        userCache.put(user);
        UserCredentialsImpl credentials = new UserCredentialsImpl(userCache, "x", "usercontext.local");
        auth = new FaarAuthHttpClientFactory("127.0.0.1", 0, credentials);
        restCall = new RestTemplateWrapperFactoryImpl(auth.getHttpClient(), new UserAgentBuilder(app)).getRestCall();
        urls = new UrlBuilder(serverUrl);
        TimeZonePreferences timeZones = new TimeZonePreferences(app, new SystemWrapper());
        users = new RemoteUserService(restCall, userCache, urls, credentials, timeZones, new SystemWrapper(),
                new TimeZoneChangeLimiter(timeZones, new SystemWrapper()));
        urls.setUserService(users);
        organizations = new OrganizationServiceImpl(users, new UserApplicationCache(app), new InvalidApplicationCache(app),
                restCall, urls, null, new DefaultCoreHandler(), timeZones, new RestGetWorker<UserApplication[]>(restCall));
        users.addListener(organizations);
    }

    /** Caches application 11 of organization 3, with subscription permission. */
    public void registerApplication() {
        UserApplication application = new UserApplication();
        application.setApplicationId(11L);
        application.setOrganizationId(3L);
        application.setSubscriptionPermission(true);
        application.setValid(true);
        new UserApplicationCache(app).cacheApplication(application);
    }
}
