package be.cr.adloader;

import com.fast.clean.modules.feedback.jsonbean.FeedBackInfo;
import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;
import com.fast.clean.net.jsonbean.ApiResult;
import com.fast.common.config.ConfigFacade;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the app's api server (AppConfig consts.api_server_host, read at every call so a fetched
 * config takes effect). Each call returns a Single that runs the request on the io scheduler and
 * delivers its result on the main thread; an HTTP status other than 2xx or a network failure
 * arrives as the error.
 */
public class ApiManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private final FeedbackApi feedbackApi = new FeedbackApi();
    private final WeatherApi weatherApi = new WeatherApi();

    private ApiManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .dns(new DnsResolver())
                .build();
    }

    public static ApiManager getInstance() {
        return Holder.INSTANCE;
    }

    public FeedbackApi getFeedbackApi() {
        return feedbackApi;
    }

    public WeatherApi getWeatherApi() {
        return weatherApi;
    }

    /**
     * A path like "feedback" is taken relative to the api host; a full URL is used as it is.
     */
    private HttpUrl resolve(String path) {
        HttpUrl base = HttpUrl.get(ConfigFacade.getInstance().getAppConfig().getConsts().getApiServerHost());
        HttpUrl url = base.resolve(path);
        if (url == null) {
            throw new IllegalArgumentException("bad url: " + path);
        }
        return url;
    }

    private String execute(Request request) throws IOException {
        Logger2.debug("OkHttp", "-->" + request.method() + ":" + request.url());
        Response response = client.newCall(request).execute();
        try {
            String body = response.body() == null ? "" : response.body().string();
            Logger2.debug("OkHttp", "Response:" + body);
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return body;
        } finally {
            response.close();
        }
    }

    private <T> Single<T> call(Callable<T> callable) {
        return Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public class FeedbackApi {

        /**
         * POSTs the feedback as JSON to url (relative to the api host, or absolute, as the config's
         * protocol url is); the answer is {code, error, data}.
         */
        public Single<ApiResult<String>> submitFeedback(final String url, final FeedBackInfo.Feedback feedback) {
            return call(new Callable<ApiResult<String>>() {
                @Override
                public ApiResult<String> call() throws Exception {
                    Request request = new Request.Builder()
                            .url(resolve(url))
                            .post(RequestBody.create(JSON, gson.toJson(feedback)))
                            .build();
                    Type type = new TypeToken<ApiResult<String>>() {
                    }.getType();
                    return gson.fromJson(execute(request), type);
                }
            });
        }
    }

    public class WeatherApi {

        /**
         * GET weather/location?lat=&longt= : the place nearest to the coordinates.
         */
        public Single<ApiResult<WeatherEntity.WeatherLocation>> getLocation(final Map<String, String> headers,
                                                                            final String latitude, final String longitude,
                                                                            final String authorization) {
            return call(new Callable<ApiResult<WeatherEntity.WeatherLocation>>() {
                @Override
                public ApiResult<WeatherEntity.WeatherLocation> call() throws Exception {
                    HttpUrl url = resolve("weather/location").newBuilder()
                            .addQueryParameter("lat", latitude)
                            .addQueryParameter("longt", longitude)
                            .build();
                    Request request = withHeaders(new Request.Builder().url(url), headers, authorization).get().build();
                    Type type = new TypeToken<ApiResult<WeatherEntity.WeatherLocation>>() {
                    }.getType();
                    return gson.fromJson(execute(request), type);
                }
            });
        }

        /**
         * GET weather/forecast with params as the query; the raw answer {code, error, data} is
         * returned, data being the weather JSON.
         */
        public Single<String> getWeather(final Map<String, String> headers, final Map<String, String> params,
                                         final String authorization) {
            return call(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    HttpUrl.Builder url = resolve("weather/forecast").newBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getValue() != null) {
                            url.addQueryParameter(entry.getKey(), entry.getValue());
                        }
                    }
                    Request request = withHeaders(new Request.Builder().url(url.build()), headers, authorization).get().build();
                    return execute(request);
                }
            });
        }

        private Request.Builder withHeaders(Request.Builder builder, Map<String, String> headers, String authorization) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (authorization != null) {
                builder.header("Authorization", authorization);
            }
            return builder;
        }
    }

    private static class Holder {
        static final ApiManager INSTANCE = new ApiManager();
    }
}
