package com.zentenia.app;

import static org.junit.Assert.assertEquals;

import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.ServerManager;

import java.util.List;

import org.junit.Test;

/** The server URL setting is what every request goes to. */
public class ServerUrlSettingTest extends AppTestBase {

    @Test
    public void savedUrlGetsATrailingSlashAndCarriesEveryRequestAfterRefresh() throws Exception {
        // calls() lists, in order, the API names of the requests that passed through it.
        RecordingProxy other = new RecordingProxy(server.baseUrl());
        try {
            // Builds and uses the client before the URL changes, so there is an earlier client to
            // outlast the save.
            ApiClass.getClient().getAppInfo("").execute(); // a client on the stand-in's URL is in use

            // Saved without "/": stored with one, and the API paths build on it.
            ServerManager.saveServerUrl(other.baseUrlWithoutSlash());
            assertEquals(other.baseUrlWithoutSlash() + "/", ServerManager.getServerUrl());
            assertEquals(other.baseUrlWithoutSlash() + "/api/ApiController/", ServerManager.getApiController());

            // The client made before the change goes on to the old server until refresh().
            ApiClass.getClient().getAppInfo("").execute();
            assertEquals(0, other.calls().size());

            ApiClass.refresh();
            String mobile = newMobile();
            ApiClass.getClient().sendLoginOtp(mobile, "").execute();
            ApiClass.getClient().resendOtp(mobile).execute();
            ApiClass.getClient().getAppInfo("").execute();
            // Exactly these three, in this order: nothing went through before refresh().
            assertEquals(List.of("send_login_otp", "resend_otp", "app_details"), other.calls());

            // Back to the stand-in itself: requests no longer pass the other server.
            ServerManager.saveServerUrl(server.baseUrl());
            assertEquals(server.baseUrl(), ServerManager.getServerUrl());
            ApiClass.refresh();
            ApiClass.getClient().getAppInfo("").execute();
            // Still three: after the second refresh() requests go straight to the server.
            assertEquals(3, other.calls().size());
        } finally {
            other.stop();
        }
    }
}
