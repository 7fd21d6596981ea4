/*
 * Relays an OkHttp call's outcome to an Rx subscriber like the unchecked callback, except that a
 * body that cannot be parsed ends the stream with an error instead of emitting null.
 */
package app.serviceinfo;

import com.quavatro.ingkee.mechanism.http.InkeNetworkException;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;

import java.io.IOException;

import rx.Subscriber;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ServiceInfoCheckedCallback implements Callback
{
    public final Subscriber subscriber;

    public ServiceInfoCheckedCallback(Subscriber subscriber)
    {
        this.subscriber = subscriber;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        subscriber.onError(new InkeNetworkException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        // The body can be read only once.
        String body = response.body().string();
        ServiceInfoModel model = ServiceInfoParser.parseServiceInfo(body);

        // A null model means the parser caught an exception, for example on malformed JSON, so the
        // raw body becomes the error message and the caller can see what the server sent.
        if (model == null)
        {
            final String error = new StringBuilder("").append(body).toString();
            subscriber.onError(new InkeNetworkException(error));
        }
        else
        {
            // In this method onCompleted follows only a successful onNext, so a subscriber gets
            // either a value or an error, never both.
            subscriber.onNext(model);
            subscriber.onCompleted();
        }
    }
}
