package app.dispatch;

import com.zentenia.app.activityclass.VersionCheckTask;
import com.zentenia.app.activityclass.WelcomeActivity;
import com.zentenia.app.activityclass.WelcomeNavTask;
import com.zentenia.app.apiclass.ApiUrls;
import com.zentenia.app.shareprefclass.ServerManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Step posted by the splash screen. Kind 20 asks the server for the live app version; the answer
 * goes on through VersionCheckTask, and a failed request through WelcomeNavTask. Both run on the
 * splash screen's handler and read the screen back from target.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        WelcomeActivity activity = (WelcomeActivity) target;
        Request request = new Request.Builder()
                .url(ServerManager.getApiController() + ApiUrls.appLiveStatus)
                .post(RequestBody.create(null, new byte[0]))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.handler.post(new WelcomeNavTask(DelayedAction.this, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    activity.handler.post(new VersionCheckTask(DelayedAction.this,
                            data.optString("version"), data.optBoolean("force_update"),
                            data.optString("update_url")));
                } catch (Exception e) {
                    // An unreadable reply counts as a failed request.
                    activity.handler.post(new WelcomeNavTask(DelayedAction.this, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
